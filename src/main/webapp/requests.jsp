<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><s:GetUserInformation/><s:GetUserAccess user="${userid}"/><c:choose><c:when test="${accessright >= 0 and accessright % 4096 < 2048}"><p class="error"><s:GetString group="error" key="no_access"/></p></c:when><c:otherwise>
<s:GetProjectInformation/>
<h1>Feature requests: ${projectname}</h1>
<p><a href="add_request.jsp?sid=${sid}&projectid=${param.projectid}">Add a feature request</a>
 | <a href="requests.jsp?sid=${sid}&projectid=${param.projectid}">All requests</a>
 | <a href="requests.jsp?sid=${sid}&projectid=${param.projectid}&open=true">Open requests only</a></p>
<table>
<tr><th>Id</th><th>Title</th><th>Status</th><th>Task</th><th>Reported by</th><th>Responsible</th><th>Added</th></tr>
<s:ListFeatureRequests showall="${param.open != 'true'}"><tr><td>${requestid}</td><td><a href="view_request.jsp?sid=${sid}&requestid=${requestid}">${requesttitle}</a></td>
<td>${requeststatustext}</td><td><c:if test="${requesttaskid != -1}"><a href="view_task.jsp?sid=${sid}&taskid=${requesttaskid}">task ${requesttaskid}</a></c:if></td>
<td>${requestreportername}</td><td>${requestresponsiblename}</td><td>${requestadddate}</td></tr>
</s:ListFeatureRequests></table></c:otherwise></c:choose>
</body></html>
