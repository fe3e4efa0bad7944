<%@ include file="/WEB-INF/header.jspf" %><%
// The version's project: the links below carry it, for the pickers of the add page.
try {
	com.jalterix.sirid.dbapi.eb.Projectversion version = com.jalterix.sirid.util.NethraHelper.getDbApi()
		.getProjectVersion(new Integer(request.getParameter("versionid")));
	pageContext.setAttribute("projectid", version.getProjectid());
	pageContext.setAttribute("versionname", version.getVersion());
} catch (Exception e) {}
%><s:GetProjectInformation option="${projectid}"/>
<h1>Tasks: ${projectname} ${versionname}</h1>
<p><a href="add_task.jsp?sid=${sid}&projectid=${projectid}&versionid=${param.versionid}">Add a task</a>
 | <a href="requests.jsp?sid=${sid}&projectid=${projectid}">Feature requests</a>
 | <a href="tasks.jsp?sid=${sid}&versionid=${param.versionid}">Open tasks</a>
 | <a href="tasks.jsp?sid=${sid}&versionid=${param.versionid}&showdone=true">All tasks, done ones too</a></p>
<table>
<tr><th>Id</th><th>Title</th><th>Type</th><th>Status</th><th>Importance</th><th>Category</th><th>Added</th><th>Deadline</th><th>Head responsibles</th></tr>
<s:ListVersionTasks fixed="${param.showdone == 'true'}"><tr><td>${taskid}</td><td><a href="view_task.jsp?sid=${sid}&taskid=${taskid}">${tasktitle}</a></td>
<td>${tasktype == 1 ? 'Deliverable' : 'Task'}</td><td>${taskstatustext}</td><td>${taskimportancetext}</td><td>${taskcategory}</td>
<td>${taskadddate}</td><td>${taskdeadline}</td><td>${taskheadresponsibles}</td></tr>
</s:ListVersionTasks></table>
</body></html>
