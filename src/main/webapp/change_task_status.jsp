<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><s:GetTaskInformation/>
<h1>Change the status of task ${param.taskid}: ${tasktitle}</h1>
<p>The status is now: ${taskstatustext}. <a href="view_task.jsp?sid=${sid}&taskid=${param.taskid}">Back to the task</a></p>
<form method="post" action="change_task_status_result.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="taskid" value="${param.taskid}">
<table>
<tr><th>New status</th><td><select name="tasknewstatus"><option value="0">(no change: a comment only)</option>
<%@ include file="/WEB-INF/task_statuses.jspf" %></select></td></tr>
<tr><th>Comment</th><td><textarea name="taskcomment" rows="6" cols="60"></textarea></td></tr>
<tr><th>Effort</th><td><input type="text" name="taskefforthours" size="4"> h <input type="text" name="taskeffortminutes" size="4"> min
 of work <select name="taskworkcategory"><option value="0">(no category)</option><s:ListCategories option="work"><option value="${categoryid}">${categoryname}</option></s:ListCategories></select></td></tr>
<tr><th>Responsibles</th><td><s:EnumRepeating option="taskresponsible"><select name="taskresponsible${repeatingindex}"><option value="">(none)</option>
<s:ListStaff option="${taskprojectid}"><option value="${staffmemberuserid}" ${staffmemberuserid == repeatingvalue ? 'selected' : ''}>${staffmembername}</option></s:ListStaff></select>
 as <select name="taskresponsibleextrainfo${repeatingindex}"><option value="0">Head responsible</option>
<s:ListRoles><option value="${roleid}" ${roleid == repeatingextrainfo ? 'selected' : ''}>${rolename}</option></s:ListRoles></select><br>
</s:EnumRepeating><c:forEach var="n" begin="${repeatingindex + 1}" end="${repeatingindex + 2}"><select name="taskresponsible${n}"><option value="">(none)</option>
<s:ListStaff option="${taskprojectid}"><option value="${staffmemberuserid}">${staffmembername}</option></s:ListStaff></select>
 as <select name="taskresponsibleextrainfo${n}"><option value="0">Head responsible</option>
<s:ListRoles><option value="${roleid}">${rolename}</option></s:ListRoles></select><br>
</c:forEach></td></tr>
<tr><th>Also notify</th><td><input type="text" name="taskextraemails" size="60"> (e-mail addresses)</td></tr>
</table>
<p><input type="submit" value="Save"></p>
</form>
</body></html>
