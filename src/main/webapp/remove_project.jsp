<%@ include file="/WEB-INF/header.jspf" %>
<s:GetProjectInformation/>
<h1>Remove the project ${projectname}</h1>
<s:RemoveProject/><p class="error">${errorstring}</p>
<p>${empty errorstring ? 'The project was removed.' : ''}</p>
<p><a href="projects.jsp?sid=${sid}">Projects</a></p>
</body></html>
