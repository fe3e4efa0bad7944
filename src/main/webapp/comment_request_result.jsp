<%@ include file="/WEB-INF/header.jspf" %><s:CommentFeatureRequest/>
<h1>Comment on feature request ${param.requestid}</h1>
<p class="error">${errorstring}</p>
<p>${empty errorstring ? 'The comment was added.' : ''} <a href="view_request.jsp?sid=${sid}&requestid=${param.requestid}">Back to the request</a></p>
</body></html>
