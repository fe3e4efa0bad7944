<%@ include file="/WEB-INF/header.jspf" %><s:ModifyTask/>
<h1>Modify task ${param.taskid}</h1>
<p class="error">${errorstring}</p>
<p>${empty errorstring ? 'The task was saved.' : ''} <a href="view_task.jsp?sid=${sid}&taskid=${param.taskid}">Back to the task</a></p>
</body></html>
