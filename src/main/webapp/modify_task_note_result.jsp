<%@ include file="/WEB-INF/header.jspf" %><s:ModifyTaskNote/>
<h1>Modify note ${param.tasknoteid}</h1>
<p class="error">${errorstring}</p>
<p>${empty errorstring ? 'The note was saved.' : ''} <a href="view_task.jsp?sid=${sid}&taskid=${param.taskid}">Back to the task</a></p>
</body></html>
