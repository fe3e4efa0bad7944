<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><%@ include file="/WEB-INF/request_project.jspf" %>
<h1>Modify feature request ${param.requestid}</h1>
<p><a href="view_request.jsp?sid=${sid}&requestid=${param.requestid}">Back to the request</a></p>
<s:ListFeatureRequests option="${requestproject}"><c:if test="${requestid == param.requestid}">
<form method="post" action="modify_request_result.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="requestid" value="${requestid}">
<table>
<tr><th>Title</th><td><input type="text" name="requesttitle" size="60" value="${requesttitle}"></td></tr>
<tr><th>Description</th><td><textarea name="requestdescription" rows="6" cols="60">${requestdescription}</textarea></td></tr>
<tr><th>Responsible</th><td><select name="requestresponsible"><s:ListStaff option="${requestproject}"><option value="${staffmemberuserid}" ${staffmemberuserid == requestresponsibleid ? 'selected' : ''}>${staffmembername}</option></s:ListStaff></select></td></tr>
<tr><th>Notify</th><td><input type="text" name="requestextraemails" size="60"> (e-mail addresses)
 <input type="checkbox" name="requestsendtoresponsibles" checked> the responsible too</td></tr>
</table>
<p><input type="submit" value="Save"></p>
</form>
</c:if></s:ListFeatureRequests>
</body></html>
