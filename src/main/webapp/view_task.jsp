<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><s:GetTaskInformation/>
<h1>Task ${param.taskid}: ${tasktitle}</h1>
<c:if test="${tasknoaccess}"><p class="error">You have no access to this task.</p></c:if>
<c:if test="${taskprojectid == -1 && !tasknoaccess}"><p class="error">There is no such task.</p></c:if>
<c:if test="${taskprojectid != -1}">
<p><a href="tasks.jsp?sid=${sid}&versionid=${taskprojectversionid}">Tasks of the version</a>
 | <a href="change_task_status.jsp?sid=${sid}&taskid=${taskid}">Change the status, comment or log effort</a>
 | <a href="modify_task.jsp?sid=${sid}&taskid=${taskid}">Modify</a>
 | <a href="add_attachment.jsp?sid=${sid}&object=task&objectid=${taskid}">Attach a file</a>
 | <a href="add_link.jsp?sid=${sid}&object=task&objectid=${taskid}">Attach a link</a></p>
<table>
<tr><th>Project</th><td>${taskprojectname}</td></tr>
<tr><th>Version</th><td>${taskprojectversion}</td></tr>
<tr><th>Type</th><td>${tasktype == 1 ? 'Deliverable' : 'Task'}</td></tr>
<tr><th>Status</th><td>${taskstatustext}</td></tr>
<tr><th>Importance</th><td>${taskimportancetext}</td></tr>
<tr><th>Category</th><td>${taskcategoryname}</td></tr>
<tr><th>Reported by</th><td>${taskreportername}</td></tr>
<tr><th>Added</th><td>${taskadddate}</td></tr>
<tr><th>Modified</th><td>${taskmodifydate}</td></tr>
<tr><th>Start</th><td>${taskstartdate}</td></tr>
<tr><th>Deadline</th><td>${taskdeadline}</td></tr>
<tr><th>Estimated duration</th><td>${taskestimatedduration}</td></tr>
<tr><th>Effort so far</th><td>${taskeffort}</td></tr>
<tr><th>Description</th><td>${taskdescription_brs}</td></tr>
</table>
<h2>Responsibles</h2>
<ul><s:ListTaskResponsibles><li>${taskresponsiblename} (${taskresponsiblerole})</li>
</s:ListTaskResponsibles></ul>
<h2>Related tasks and bugs</h2>
<ul><s:ListTaskRelatedTasks><li>Task <a href="view_task.jsp?sid=${sid}&taskid=${taskrelatedtaskid}">${taskrelatedtaskid}: ${taskrelatedtasktitle}</a></li>
</s:ListTaskRelatedTasks><s:ListTaskRelatedBugs><li>Bug <a href="view_bug.jsp?sid=${sid}&bugid=${taskrelatedbugid}">${taskrelatedbugid}: ${taskrelatedbugtitle}</a></li>
</s:ListTaskRelatedBugs></ul>
<h2>Attachments</h2>
<table>
<tr><th>Description</th><th>File or link</th><th>Version</th><th>Size</th><th>Added</th><th>By</th></tr>
<s:ListAtts type="task"><tr><td><a href="view_attachment.jsp?sid=${sid}&attid=${attid}">${attdescription}</a></td>
<td>${attisexternal ? attfilename : attdownloadname}</td><td>${attversion}</td><td>${attsize}</td><td>${attadddate}</td><td>${attaddername}</td></tr>
</s:ListAtts></table>
<h2>History</h2>
<table>
<tr><th>Date</th><th>By</th><th>New status</th><th>Effort</th><th>Comment</th><th></th></tr>
<s:ListTaskHistory><tr><td>${taskhistorydate}</td><td>${taskhistorymodifiername}</td><td>${taskhistorystatus == 0 ? '' : taskhistorystatustext}</td>
<td>${taskhistoryeffort}</td><td>${taskhistorycomment_brs}</td><td><a href="task_note.jsp?sid=${sid}&noteid=${taskhistoryid}">Modify or remove</a></td></tr>
</s:ListTaskHistory></table>
<form method="post" action="remove_task_result.jsp" onsubmit="return confirm('Remove the task?')">
<p><input type="hidden" name="sid" value="${sid}"><input type="hidden" name="taskid" value="${taskid}">
<input type="hidden" name="versionid" value="${taskprojectversionid}"><input type="submit" value="Remove the task"></p>
</form>
</c:if>
</body></html>
