<%@ include file="/WEB-INF/header.jspf" %><s:ChangeTaskStatus/>
<h1>Change the status of task ${param.taskid}</h1>
<p class="error">${errorstring}</p>
<p>${empty errorstring ? 'The change was saved.' : ''}
 <a href="view_task.jsp?sid=${sid}&taskid=${param.taskid}">Back to the task</a></p>
</body></html>
