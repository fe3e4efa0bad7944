<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><s:GetProjectInformation/><s:GetSettings/>
<h1>Add a task to ${projectname}</h1>
<c:if test="${not empty param.requestid}"><p>The task is made from <a href="view_request.jsp?sid=${sid}&requestid=${param.requestid}">feature request ${param.requestid}</a>:
 adding it approves the request.</p></c:if>
<form method="post" action="add_task_result.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="requestid" value="${param.requestid}">
<table>
<tr><th>Version</th><td><select name="versionid"><s:ListProjectVersions><option value="${projectversionid}" ${projectversionid == param.versionid ? 'selected' : ''}>${projectversion}</option></s:ListProjectVersions></select></td></tr>
<tr><th>Title</th><td><input type="text" name="tasktitle" size="60"></td></tr>
<tr><th>Description</th><td><textarea name="taskdescription" rows="6" cols="60"></textarea></td></tr>
<tr><th>Type</th><td><select name="tasktype"><option value="0">Task</option><option value="1">Deliverable</option></select></td></tr>
<tr><th>Importance</th><td><select name="taskimportance"><option value="1">High</option><option value="2">Medium</option><option value="3" selected>Low</option></select></td></tr>
<tr><th>Category</th><td><select name="taskcategory"><option value="-1">(none)</option><s:ListCategories option="task"><option value="${categoryid}">${categoryname}</option></s:ListCategories></select></td></tr>
<tr><th>Estimated duration</th><td><input type="text" name="taskestimateddurationhours" size="4"> h <input type="text" name="taskestimateddurationminutes" size="4"> min</td></tr>
<tr><th>Start</th><td><input type="text" name="startdate"> (${dateformat}) or after task
 <select name="startdatetask"><option value="-1">(none)</option><s:ListTasksMinimal fixed="true"><option value="${taskid}">${taskid}: ${tasktitle}</option></s:ListTasksMinimal></select></td></tr>
<tr><th>Deadline</th><td><input type="text" name="deadline"> (${dateformat}) or <input type="text" name="deadlinedays" size="4"> days after the start</td></tr>
<tr><th>Responsibles</th><td><c:forEach var="n" begin="1" end="3"><select name="taskresponsible${n}"><option value="">(none)</option>
<s:ListStaff><option value="${staffmemberuserid}">${staffmembername}</option></s:ListStaff></select>
 as <select name="taskresponsibleextrainfo${n}"><option value="0">Head responsible</option>
<s:ListRoles><option value="${roleid}">${rolename}</option></s:ListRoles></select><br>
</c:forEach></td></tr>
<tr><th>Related tasks</th><td><c:forEach var="n" begin="1" end="3"><select name="taskrelatedtask${n}"><option value="">(none)</option>
<s:ListTasksMinimal fixed="true"><option value="${taskid}">${taskid}: ${tasktitle}</option></s:ListTasksMinimal></select><br>
</c:forEach></td></tr>
<tr><th>Related bugs</th><td><c:forEach var="n" begin="1" end="3"><select name="taskrelatedbug${n}"><option value="">(none)</option>
<s:ListBugsMinimal fixed="true"><option value="${bugid}">${bugid}: ${bugtitle}</option></s:ListBugsMinimal></select><br>
</c:forEach></td></tr>
<tr><th>Also notify</th><td><input type="text" name="taskextraemails" size="60"> (e-mail addresses)</td></tr>
</table>
<p><input type="submit" value="Add"></p>
</form>
</body></html>
