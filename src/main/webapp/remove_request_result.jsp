<%@ include file="/WEB-INF/header.jspf" %><s:RemoveFeatureRequest/>
<h1>Remove feature request ${param.requestid}</h1>
<p class="error">${errorstring}</p>
<p>${empty errorstring ? 'The feature request was removed.' : ''} <a href="requests.jsp?sid=${sid}&projectid=${param.projectid}">Requests of the project</a></p>
</body></html>
