<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><s:AddFeatureRequest/>
<h1>Add a feature request</h1>
<p class="error">${errorstring}</p>
<c:if test="${not empty id}"><p>The feature request was added: <a href="view_request.jsp?sid=${sid}&requestid=${id}">request ${id}</a>.</p></c:if>
<p><a href="requests.jsp?sid=${sid}&projectid=${param.projectid}">Requests of the project</a></p>
</body></html>
