<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><s:AddTask/>
<h1>Add a task</h1>
<p class="error">${errorstring}</p>
<c:if test="${not empty id}"><p>The task was added: <a href="view_task.jsp?sid=${sid}&taskid=${id}">task ${id}</a>.</p></c:if>
<p><a href="tasks.jsp?sid=${sid}&versionid=${param.versionid}">Tasks of the version</a></p>
</body></html>
