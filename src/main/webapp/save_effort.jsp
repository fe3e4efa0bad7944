<%@ include file="/WEB-INF/header.jspf" %><s:AddSpentEffort/>
<h1>Log effort</h1>
<p class="error">${errorstring}</p>
<h2>My effort on that day</h2>
<table>
<tr><th>Project</th><th>Entry</th><th>Description</th><th>Work category</th><th>Effort</th></tr>
<s:ListSpentEffort><tr><td>${effortistotal ? "Total" : effortprojectname}</td>
<td>${effortistotal ? "" : effortrelatedentrytype} <a href="${effortrelatedentrytype == "self" ? "view_effort.jsp?noteid=" : (effortrelatedentrytype == "task" ? "view_task.jsp?taskid=" : "view_bug.jsp?bugid=")}${effortrelatedentry}&amp;sid=${sid}">${effortrelatedentrytitle}</a></td>
<td>${effortshortdescription}</td><td>${effortcategory}</td><td>${efforteffort}</td></tr>
</s:ListSpentEffort></table>
<p><a href="my_effort.jsp?sid=${sid}&amp;date=${param.date}">My effort</a></p>
</body>
</html>
