<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><s:GetTaskNoteInformation/><s:GetSettings/>
<h1>Note ${param.noteid} of task ${tasknotetaskid}: ${tasknotetasktitle}</h1>
<p><a href="view_task.jsp?sid=${sid}&taskid=${tasknotetaskid}">Back to the task</a></p>
<table>
<tr><th>Project</th><td>${tasknoteprojectname} ${tasknoteprojectversion}</td></tr>
<tr><th>Added</th><td>${tasknoteadddate}</td></tr>
<tr><th>New status</th><td>${tasknotestatus == 0 ? '(none: a comment only)' : tasknotestatustext}</td></tr>
<tr><th>Effort</th><td>${tasknoteeffort} ${tasknoteworkcategory}</td></tr>
<tr><th>Comment</th><td>${tasknotecomment_brs}</td></tr>
</table>
<h2>Modify</h2>
<form method="post" action="modify_task_note_result.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="tasknoteid" value="${param.noteid}">
<input type="hidden" name="taskid" value="${tasknotetaskid}">
<table>
<tr><th>Added</th><td><input type="text" name="tasknoteadddate" value="${tasknoteadddate}"> (${dateformat} HH:mm)</td></tr>
<tr><th>New status</th><td><c:set var="selectedstatus" value="${tasknotestatus}"/><select name="taskstatus"><option value="0">(none: a comment only)</option>
<%@ include file="/WEB-INF/task_statuses.jspf" %></select></td></tr>
<tr><th>Comment</th><td><textarea name="tasknotecomment" rows="6" cols="60">${tasknotecomment}</textarea></td></tr>
<tr><th>Effort</th><td><input type="text" name="tasknoteefforthours" size="4" value="${tasknoteefforthours}"> h
 <input type="text" name="tasknoteeffortminutes" size="4" value="${tasknoteeffortminutes}"> min
 of work <select name="tasknoteworkcategory"><option value="0">(no category)</option><s:ListCategories option="work"><option value="${categoryid}" ${categoryid == tasknoteworkcategoryid ? 'selected' : ''}>${categoryname}</option></s:ListCategories></select></td></tr>
</table>
<p><input type="submit" value="Save"></p>
</form>
<form method="post" action="remove_task_note_result.jsp" onsubmit="return confirm('Remove the note?')">
<p><input type="hidden" name="sid" value="${sid}"><input type="hidden" name="noteid" value="${param.noteid}">
<input type="hidden" name="notetype" value="tasknote"><input type="hidden" name="taskid" value="${tasknotetaskid}">
<input type="submit" value="Remove the note"></p>
</form>
</body></html>
