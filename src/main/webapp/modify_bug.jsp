<%@ include file="/WEB-INF/header.jspf" %>
<%-- Modify a bug (modify_bug.jsp?sid=..&bugid=..); the form posts back here. --%>
<% if ("POST".equals(request.getMethod())) { %><s:ModifyBug/><% } %>
<s:GetBugInformation/>
<% if (Boolean.TRUE.equals(pageContext.getAttribute("bugnoaccess")) || ((Integer) pageContext.getAttribute("bugid")).intValue() < 0) { %>
<p class="error">You have no access to this bug, or it does not exist.</p>
<% } else { %>
<h1>Modify bug ${bugid}</h1>
<p class="error">${errorstring}</p>
<% if ("POST".equals(request.getMethod()) && "".equals(pageContext.getAttribute("errorstring"))) { %><p>The bug was saved.</p><% } %>
<p><a href="view_bug.jsp?sid=${sid}&amp;bugid=${bugid}">View the bug</a></p>
<s:GetSettings/>
<form method="post" action="modify_bug.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="bugid" value="${bugid}">
<table>
<tr><th>Title</th><td><input type="text" name="bugtitle" size="60" value="${bugtitle}"></td></tr>
<tr><th>Version</th><td><select name="bugprojectversionid">
<s:ListProjectVersions option="${bugprojectid}"><option value="${projectversionid}" ${projectversionid == bugprojectversionid ? 'selected' : ''}>${projectversion}</option>
</s:ListProjectVersions></select></td></tr>
<tr><th>Priority</th><td><select name="bugpriority">
<option value="1" ${bugpriority == 1 ? 'selected' : ''}>Critical</option>
<option value="2" ${bugpriority == 2 ? 'selected' : ''}>High</option>
<option value="3" ${bugpriority == 3 ? 'selected' : ''}>Medium</option>
<option value="4" ${bugpriority == 4 ? 'selected' : ''}>Low</option>
</select></td></tr>
<tr><th>Category</th><td><select name="bugcategory"><option value="-1">(none)</option>
<s:ListCategories option="bug" projectid="${bugprojectid}"><option value="${categoryid}" ${categoryid == bugcategoryid ? 'selected' : ''}>${categoryname}</option>
</s:ListCategories></select></td></tr>
<tr><th>Reported (${dateformat} HH:mm)</th><td><input type="text" name="bugadddate" value="${bugadddate}"></td></tr>
<tr><th>Deadline (${dateformat})</th><td><input type="text" name="deadline" value="${bugdeadline}"></td></tr>
<tr><th>Description</th><td><textarea name="bugdescription" rows="5" cols="60">${bugdescription}</textarea></td></tr>
<tr><th>How to repeat</th><td><textarea name="bughowtorepeat" rows="3" cols="60">${bughowtorepeat}</textarea></td></tr>
<tr><th>Environment</th><td><textarea name="bugenvironment" rows="2" cols="60">${bugenvironment}</textarea></td></tr>
<tr><th>Suggested fix</th><td><textarea name="bugsuggestedfix" rows="3" cols="60">${bugsuggestedfix}</textarea></td></tr>
<% pageContext.setAttribute("pickerprojectid", pageContext.getAttribute("bugprojectid")); %><%@ include file="/WEB-INF/bug_pickers.jspf" %>
<tr><th>Also mail to</th><td><input type="text" name="bugextraemails" size="60"> (addresses, separated by ;)</td></tr>
<tr><th></th><td><label><input type="checkbox" name="bugdontsendtoresponsibles"> Do not mail the head responsibles</label></td></tr>
</table>
<p><input type="submit" value="Save"></p>
</form>
<% } %>
</body>
</html>
