<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><s:GetTaskInformation/><s:GetSettings/>
<h1>Modify task ${param.taskid}: ${tasktitle}</h1>
<p><a href="view_task.jsp?sid=${sid}&taskid=${param.taskid}">Back to the task</a></p>
<form method="post" action="modify_task_result.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="taskid" value="${param.taskid}">
<table>
<tr><th>Version</th><td><select name="taskprojectversionid"><s:ListProjectVersions option="${taskprojectid}"><option value="${projectversionid}" ${projectversionid == taskprojectversionid ? 'selected' : ''}>${projectversion}</option></s:ListProjectVersions></select></td></tr>
<tr><th>Title</th><td><input type="text" name="tasktitle" size="60" value="${tasktitle}"></td></tr>
<tr><th>Description</th><td><textarea name="taskdescription" rows="6" cols="60">${taskdescription}</textarea></td></tr>
<tr><th>Type</th><td><select name="tasktype"><option value="0">Task</option><option value="1" ${tasktype == 1 ? 'selected' : ''}>Deliverable</option></select></td></tr>
<tr><th>Importance</th><td><select name="taskimportance"><option value="1">High</option><option value="2" ${taskimportance == 2 ? 'selected' : ''}>Medium</option><option value="3" ${taskimportance == 3 ? 'selected' : ''}>Low</option></select></td></tr>
<tr><th>Category</th><td><select name="taskcategory"><option value="-1">(none)</option><s:ListCategories option="task" projectid="${taskprojectid}"><option value="${categoryid}" ${categoryid == taskcategoryid ? 'selected' : ''}>${categoryname}</option></s:ListCategories></select></td></tr>
<tr><th>Added</th><td><input type="text" name="taskadddate" value="${taskadddate}"> (${dateformat} HH:mm)</td></tr>
<tr><th>Estimated duration</th><td><input type="text" name="taskestimateddurationhours" size="4" value="${taskestimateddurationhours}"> h
 <input type="text" name="taskestimateddurationminutes" size="4" value="${taskestimateddurationminutes}"> min</td></tr>
<tr><th>Start</th><td><input type="text" name="startdate" value="${hasdependencytask ? '' : taskstartdate}"> (${dateformat}) or after task
 <select name="startdatetask"><option value="-1">(none)</option><s:ListTasksMinimal option="${taskprojectid}" fixed="true"><option value="${taskid}" ${taskid == dependencytaskid ? 'selected' : ''}>${taskid}: ${tasktitle}</option></s:ListTasksMinimal></select></td></tr>
<tr><th>Deadline</th><td><input type="text" name="deadline" value="${taskdeadlinedays > 0 ? '' : taskdeadline}"> (${dateformat})
 or <input type="text" name="deadlinedays" size="4" value="${taskdeadlinedays > 0 ? taskdeadlinedays : ''}"> days after the start</td></tr>
<tr><th>Responsibles</th><td><s:EnumRepeating option="taskresponsible"><select name="taskresponsible${repeatingindex}"><option value="">(none)</option>
<s:ListStaff option="${taskprojectid}"><option value="${staffmemberuserid}" ${staffmemberuserid == repeatingvalue ? 'selected' : ''}>${staffmembername}</option></s:ListStaff></select>
 as <select name="taskresponsibleextrainfo${repeatingindex}"><option value="0">Head responsible</option>
<s:ListRoles><option value="${roleid}" ${roleid == repeatingextrainfo ? 'selected' : ''}>${rolename}</option></s:ListRoles></select><br>
</s:EnumRepeating><c:forEach var="n" begin="${repeatingindex + 1}" end="${repeatingindex + 2}"><select name="taskresponsible${n}"><option value="">(none)</option>
<s:ListStaff option="${taskprojectid}"><option value="${staffmemberuserid}">${staffmembername}</option></s:ListStaff></select>
 as <select name="taskresponsibleextrainfo${n}"><option value="0">Head responsible</option>
<s:ListRoles><option value="${roleid}">${rolename}</option></s:ListRoles></select><br>
</c:forEach></td></tr>
<tr><th>Related tasks</th><td><s:EnumRepeating option="taskrelatedtask"><select name="taskrelatedtask${repeatingindex}"><option value="">(none)</option>
<s:ListTasksMinimal option="${taskprojectid}" fixed="true"><option value="${taskid}" ${taskid == repeatingvalue ? 'selected' : ''}>${taskid}: ${tasktitle}</option></s:ListTasksMinimal></select><br>
</s:EnumRepeating><c:forEach var="n" begin="${repeatingindex + 1}" end="${repeatingindex + 2}"><select name="taskrelatedtask${n}"><option value="">(none)</option>
<s:ListTasksMinimal option="${taskprojectid}" fixed="true"><option value="${taskid}">${taskid}: ${tasktitle}</option></s:ListTasksMinimal></select><br>
</c:forEach></td></tr>
<tr><th>Related bugs</th><td><s:EnumRepeating option="taskrelatedbug"><select name="taskrelatedbug${repeatingindex}"><option value="">(none)</option>
<s:ListBugsMinimal option="${taskprojectid}" fixed="true"><option value="${bugid}" ${bugid == repeatingvalue ? 'selected' : ''}>${bugid}: ${bugtitle}</option></s:ListBugsMinimal></select><br>
</s:EnumRepeating><c:forEach var="n" begin="${repeatingindex + 1}" end="${repeatingindex + 2}"><select name="taskrelatedbug${n}"><option value="">(none)</option>
<s:ListBugsMinimal option="${taskprojectid}" fixed="true"><option value="${bugid}">${bugid}: ${bugtitle}</option></s:ListBugsMinimal></select><br>
</c:forEach></td></tr>
<tr><th>Notify</th><td><input type="text" name="taskextraemails" size="60"> (e-mail addresses)
 <input type="checkbox" name="taskdontsendtoresponsibles"> not the responsibles</td></tr>
</table>
<p><input type="submit" value="Save"></p>
</form>
</body></html>
