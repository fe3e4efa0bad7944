<%@ include file="/WEB-INF/header.jspf" %><%
long day = System.currentTimeMillis();
try {
	day = Long.parseLong(request.getParameter("date"));
} catch (Exception e) {
}
pageContext.setAttribute("day", new Long(day));
%>
<h1>My effort on <%= java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, java.util.Locale.ENGLISH).format(new java.util.Date(day)) %></h1>
<p><a href="my_effort.jsp?sid=${sid}&amp;date=${day - 86400000}">Previous day</a>
 | <a href="my_effort.jsp?sid=${sid}&amp;date=${day + 86400000}">Next day</a>
 | <a href="add_effort.jsp?sid=${sid}&amp;date=${day}">Log effort on this day</a></p>
<table>
<tr><th>Project</th><th>Entry</th><th>Description</th><th>Work category</th><th>Effort</th></tr>
<s:ListSpentEffort><tr><td>${effortistotal ? "Total" : effortprojectname}</td>
<td>${effortistotal ? "" : effortrelatedentrytype} <a href="${effortrelatedentrytype == "self" ? "view_effort.jsp?noteid=" : (effortrelatedentrytype == "task" ? "view_task.jsp?taskid=" : "view_bug.jsp?bugid=")}${effortrelatedentry}&amp;sid=${sid}">${effortrelatedentrytitle}</a></td>
<td>${effortshortdescription}</td><td>${effortcategory}</td><td>${efforteffort}</td></tr>
</s:ListSpentEffort></table>
</body>
</html>
