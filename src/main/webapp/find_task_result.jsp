<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h1>Tasks found</h1>
<p><a href="find_tasks.jsp?sid=${sid}">New search</a></p>
<table>
<tr><th>Id</th><th>Title</th><th>Project</th><th>Version</th><th>Status</th><th>Importance</th><th>Category</th><th>Added</th><th>Deadline</th></tr>
<s:ListTaskSearchResults><c:if test="${noresults}"><tr><td colspan="9">No tasks found.</td></tr></c:if>
<c:if test="${!noresults}"><tr><td>${taskid}</td><td><a href="view_task.jsp?sid=${sid}&taskid=${taskid}">${tasktitle}</a></td><td>${taskprojectname}</td>
<td>${taskprojectversion}</td><td>${taskstatustext}</td><td>${taskimportancetext}</td><td>${taskcategory}</td><td>${taskadddate}</td><td>${taskdeadline}</td></tr></c:if>
</s:ListTaskSearchResults></table>
</body></html>
