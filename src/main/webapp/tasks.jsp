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
<% String columnPage = "tasks.jsp";
String defaultColumns = "taskid=1;tasktitle=1;taskstatus=1;taskimportance=1;taskcategory=0;taskadddate=1;taskmodifydate=0;taskdeadline=0;taskheadresponsibles=1"; %>
<%@ include file="/WEB-INF/bug_columns.jspf" %>
<p><a href="add_task.jsp?sid=${sid}&projectid=${projectid}&versionid=${fn:escapeXml(param.versionid)}">Add a task</a>
 | <a href="requests.jsp?sid=${sid}&projectid=${projectid}">Feature requests</a>
 | <a href="tasks.jsp?sid=${sid}&versionid=${fn:escapeXml(param.versionid)}">Open tasks</a>
 | <a href="tasks.jsp?sid=${sid}&versionid=${fn:escapeXml(param.versionid)}&showdone=true">All tasks, done ones too</a></p>
<table width="${columntotalwidthtwenty}">
<%@ include file="/WEB-INF/bug_columns_head.jspf" %>
<s:ListVersionTasks fixed="${param.showdone == 'true'}">
<%@ include file="/WEB-INF/bug_columns_row.jspf" %>
</s:ListVersionTasks></table>
<h2>Columns and order</h2>
<form method="post" action="tasks.jsp">
<input type="hidden" name="versionid" value="${fn:escapeXml(param.versionid)}"><input type="hidden" name="showdone" value="${fn:escapeXml(param.showdone)}">
<%@ include file="/WEB-INF/bug_columns_form.jspf" %>
</form>
</body></html>
