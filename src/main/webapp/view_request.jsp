<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><%@ include file="/WEB-INF/request_project.jspf" %>
<s:GetUserInformation/><s:GetUserAccess user="${userid}" project="${requestproject}"/><c:choose><c:when test="${not empty requestproject and accessright >= 0 and accessright % 4096 < 2048}"><p class="error"><s:GetString group="error" key="no_access"/></p></c:when><c:otherwise>
<h1>Feature request ${param.requestid}</h1>
<c:if test="${empty requestproject}"><p class="error">There is no such feature request.</p></c:if>
<s:ListFeatureRequests option="${requestproject}"><c:if test="${requestid == param.requestid}">
<h2>${requesttitle}</h2>
<p><a href="requests.jsp?sid=${sid}&projectid=${requestprojectid}">Requests of the project</a>
 | <a href="modify_request.jsp?sid=${sid}&requestid=${requestid}">Modify</a>
 | <a href="add_attachment.jsp?sid=${sid}&object=request&objectid=${requestid}">Attach a file</a>
 | <a href="add_link.jsp?sid=${sid}&object=request&objectid=${requestid}">Attach a link</a>
<c:if test="${requesttaskid == -1}"> | <a href="add_task.jsp?sid=${sid}&projectid=${requestprojectid}&requestid=${requestid}">Make a task of it (approves it)</a></c:if></p>
<table>
<tr><th>Project</th><td>${requestprojectname}</td></tr>
<tr><th>Status</th><td>${requeststatustext}</td></tr>
<tr><th>Task</th><td><c:if test="${requesttaskid != -1}"><a href="view_task.jsp?sid=${sid}&taskid=${requesttaskid}">task ${requesttaskid}</a></c:if></td></tr>
<tr><th>Reported by</th><td>${requestreportername}</td></tr>
<tr><th>Responsible</th><td>${requestresponsiblename}</td></tr>
<tr><th>Added</th><td>${requestadddate}</td></tr>
<tr><th>Description</th><td>${requestdescription_brs}</td></tr>
</table>
</c:if></s:ListFeatureRequests>
<c:if test="${not empty requestproject}">
<h2>Attachments</h2>
<table>
<tr><th>Description</th><th>File or link</th><th>Version</th><th>Size</th><th>Added</th><th>By</th></tr>
<s:ListAtts type="request"><tr><td><a href="view_attachment.jsp?sid=${sid}&attid=${attid}">${attdescription}</a></td>
<td>${attisexternal ? attfilename : attdownloadname}</td><td>${attversion}</td><td>${attsize}</td><td>${attadddate}</td><td>${attaddername}</td></tr>
</s:ListAtts></table>
<h2>Comments</h2>
<table>
<tr><th>Date</th><th>By</th><th>Comment</th></tr>
<s:ListFeatureRequestComments><tr><td>${requestcommentdate}</td><td>${requestcommentmodifiername}</td><td>${requestcomment_brs}</td></tr>
</s:ListFeatureRequestComments></table>
<form method="post" action="comment_request_result.jsp">
<p><input type="hidden" name="sid" value="${sid}"><input type="hidden" name="requestid" value="${param.requestid}">
<textarea name="requestcomment" rows="4" cols="60"></textarea><br><input type="submit" value="Add the comment"></p>
</form>
<form method="post" action="remove_request_result.jsp" onsubmit="return confirm('Remove the feature request?')">
<p><input type="hidden" name="sid" value="${sid}"><input type="hidden" name="requestid" value="${param.requestid}">
<input type="hidden" name="projectid" value="${requestproject}"><input type="submit" value="Remove the feature request"></p>
</form>
</c:if></c:otherwise></c:choose>
</body></html>
