<%@ include file="/WEB-INF/header.jspf" %>
<h1>My tasks</h1>
<p><a href="my_tasks.jsp?sid=${sid}">Open tasks</a> | <a href="my_tasks.jsp?sid=${sid}&showclosed=true">Closed tasks too</a></p>
<table>
<tr><th>Id</th><th>Title</th><th>Project</th><th>Version</th><th>Status</th><th>Importance</th><th>Category</th><th>Added</th><th>Deadline</th></tr>
<s:ListUserTasks option="${param.showclosed}"><tr><td>${taskid}</td><td><a href="view_task.jsp?sid=${sid}&taskid=${taskid}">${tasktitle}</a></td>
<td>${taskprojectname}</td><td><a href="tasks.jsp?sid=${sid}&versionid=${taskprojectversionid}">${taskprojectversion}</a></td><td>${taskstatustext}</td>
<td>${taskimportancetext}</td><td>${taskcategory}</td><td>${taskadddate}</td><td>${taskdeadline}</td></tr>
</s:ListUserTasks></table>
</body></html>
