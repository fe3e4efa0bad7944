<%@ include file="/WEB-INF/header.jspf" %>
<h1>Effort report</h1>
<table>
<tr><th>Date</th><th>User</th><th>Project</th><th>Entry</th><th>New status</th><th>Description</th><th>Work category</th><th>Effort</th></tr>
<s:TrackSpentEffort><tr><td>${effortistotal ? "Total" : effortadddate}</td><td>${effortusername}</td><td>${effortprojectname}</td>
<td>${effortrelatedentrytype} <a href="${effortrelatedentrytype == "self" ? "view_effort.jsp?noteid=" : (effortrelatedentrytype == "task" ? "view_task.jsp?taskid=" : "view_bug.jsp?bugid=")}${effortrelatedentry}&amp;sid=${sid}">${effortrelatedentrytitle}</a></td>
<td>${effortnewstatus}</td><td>${effortshortdescription}</td><td>${effortcategory}</td><td>${efforteffort}</td></tr>
</s:TrackSpentEffort></table>
<p><a href="track.jsp?sid=${sid}">New report</a></p>
</body>
</html>
