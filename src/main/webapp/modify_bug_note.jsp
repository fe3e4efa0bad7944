<%@ include file="/WEB-INF/header.jspf" %>
<%-- Modify a note of a bug's history (modify_bug_note.jsp?sid=..&noteid=..); the form posts back here. --%>
<s:ModifyBugNote/>
<p class="error">${errorstring}</p>
<% if (request.getParameter("bugnoteid") != null && "".equals(pageContext.getAttribute("errorstring"))) { %><p>The note was saved.</p><% } %>
<s:GetBugNoteInformation/>
<% if (((Integer) pageContext.getAttribute("bugnoteid")).intValue() < 0) { %>
<p class="error">You have no access to this note, or it does not exist.</p>
<% } else { %>
<h1>Modify note ${bugnoteid} on bug ${bugnotebugid}: ${bugnotebugtitle}</h1>
<p><a href="view_bug.jsp?sid=${sid}&amp;bugid=${bugnotebugid}">View the bug</a></p>
<s:GetSettings/>
<form method="post" action="modify_bug_note.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="noteid" value="${bugnoteid}"><input type="hidden" name="bugnoteid" value="${bugnoteid}">
<table>
<tr><th>Added (${dateformat} HH:mm)</th><td><input type="text" name="bugnoteadddate" value="${bugnoteadddate}"></td></tr>
<tr><th>New status</th><td><select name="bugstatus">${bugnotestatus == 0 ? '<option value="0" selected>(no change, comment only)</option>' : ''}
<% pageContext.setAttribute("selectedstatus", pageContext.getAttribute("bugnotestatus")); %><%@ include file="/WEB-INF/bug_statuses.jspf" %></select></td></tr>
<tr><th>Comment</th><td><textarea name="bugnotecomment" rows="5" cols="60">${bugnotecomment}</textarea></td></tr>
<tr><th>Effort</th><td><input type="text" name="bugnoteefforthours" size="4" value="${bugnoteefforthours}"> h <input type="text" name="bugnoteeffortminutes" size="4" value="${bugnoteeffortminutes}"> min</td></tr>
<tr><th>Work category</th><td><select name="bugnoteworkcategory"><option value="0">(none)</option>
<s:ListCategories option="work"><option value="${categoryid}" ${categoryid == bugnoteworkcategoryid ? 'selected' : ''}>${categoryname}</option>
</s:ListCategories></select></td></tr>
</table>
<p><input type="submit" value="Save"></p>
</form>
<% } %>
</body>
</html>
