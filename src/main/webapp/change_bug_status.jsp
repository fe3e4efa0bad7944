<%@ include file="/WEB-INF/header.jspf" %>
<%-- Change a bug's status or add a note to it (change_bug_status.jsp?sid=..&bugid=..); the form posts back here. --%>
<% if ("POST".equals(request.getMethod())) { %><s:ChangeBugStatus/><% } %>
<p class="error">${errorstring}</p>
<s:GetBugInformation/>
<% if (Boolean.TRUE.equals(pageContext.getAttribute("bugnoaccess")) || ((Integer) pageContext.getAttribute("bugid")).intValue() < 0) { %>
<p class="error">You have no access to this bug, or it does not exist.</p>
<% } else { %>
<h1>Bug ${bugid}: ${bugtitle}</h1>
<% if (pageContext.getAttribute("id") != null) { %><p>The note was added.</p><% } %>
<p>Status: ${bugstatustext}. <a href="view_bug.jsp?sid=${sid}&amp;bugid=${bugid}">View the bug</a></p>
<form method="post" action="change_bug_status.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="bugid" value="${bugid}">
<table>
<tr><th>New status</th><td><select name="bugnewstatus"><option value="0">(no change, comment only)</option>
<%@ include file="/WEB-INF/bug_statuses.jspf" %></select></td></tr>
<tr><th>Comment</th><td><textarea name="bugcomment" rows="5" cols="60"></textarea></td></tr>
<tr><th>Effort</th><td><input type="text" name="bugefforthours" size="4"> h <input type="text" name="bugeffortminutes" size="4"> min</td></tr>
<tr><th>Work category</th><td><select name="bugworkcategory"><option value="0">(none)</option>
<s:ListCategories option="work"><option value="${categoryid}">${categoryname}</option>
</s:ListCategories></select></td></tr>
<tr><th>Also mail to</th><td><input type="text" name="bugextraemails" size="60"> (addresses, separated by ;)</td></tr>
</table>
<p><input type="submit" value="Save"></p>
</form>
<% } %>
</body>
</html>
