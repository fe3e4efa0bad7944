<%@ include file="/WEB-INF/header.jspf" %><s:RemoveNote/>
<h1>Remove note ${param.noteid}</h1>
<p class="error">${errorstring}</p>
<p>${empty errorstring ? 'The note was removed.' : ''} <a href="view_task.jsp?sid=${sid}&taskid=${param.taskid}">Back to the task</a></p>
</body></html>
