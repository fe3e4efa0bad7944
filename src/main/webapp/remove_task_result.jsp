<%@ include file="/WEB-INF/header.jspf" %><s:RemoveTask/>
<h1>Remove task ${param.taskid}</h1>
<p class="error">${errorstring}</p>
<p>${empty errorstring ? 'The task was removed.' : ''} <a href="tasks.jsp?sid=${sid}&versionid=${param.versionid}">Tasks of the version</a></p>
</body></html>
