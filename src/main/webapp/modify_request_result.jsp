<%@ include file="/WEB-INF/header.jspf" %><s:ModifyFeatureRequest/>
<h1>Modify feature request ${param.requestid}</h1>
<p class="error">${errorstring}</p>
<p>${empty errorstring ? 'The feature request was saved.' : ''} <a href="view_request.jsp?sid=${sid}&requestid=${param.requestid}">Back to the request</a></p>
</body></html>
