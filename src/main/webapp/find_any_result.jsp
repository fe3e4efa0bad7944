<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h1>Found</h1>
<p><a href="find_any.jsp?sid=${sid}">New search</a></p>
<table>
<tr><th>Kind</th><th>Id</th><th>Title</th><th>Project</th><th>Version</th><th>Status</th><th>Priority</th><th>Date</th></tr>
<s:ListAnySearchResults><c:if test="${noresults}"><tr><td colspan="8">Nothing found.</td></tr></c:if>
<c:if test="${!noresults}"><tr><td>${objecttype}</td><td>${entryid}</td><td><a href="view_${objecttype}.jsp?sid=${sid}&${objecttype}id=${entryid}">${entrytitle}</a></td>
<td>${entryprojectname}</td><td>${entryprojectversion}</td><td>${entrystatustext}</td><td>${entryprioritytext}</td><td>${entrydate}</td></tr></c:if>
</s:ListAnySearchResults></table>
</body></html>
