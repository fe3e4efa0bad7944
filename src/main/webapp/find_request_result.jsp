<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h1>Feature requests found</h1>
<p><a href="find_requests.jsp?sid=${sid}">New search</a></p>
<table>
<tr><th>Id</th><th>Title</th><th>Project</th><th>Status</th><th>Added</th></tr>
<s:ListRequestSearchResults><c:if test="${noresults}"><tr><td colspan="5">No feature requests found.</td></tr></c:if>
<c:if test="${!noresults}"><tr><td>${requestid}</td><td><a href="view_request.jsp?sid=${sid}&requestid=${requestid}">${requesttitle}</a></td>
<td>${requestprojectname}</td><td>${requeststatustext}</td><td>${requestadddate}</td></tr></c:if>
</s:ListRequestSearchResults></table>
</body></html>
