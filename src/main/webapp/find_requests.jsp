<%@ include file="/WEB-INF/header.jspf" %><s:GetSettings/>
<h1>Search feature requests</h1>
<form method="post" action="find_request_result.jsp">
<input type="hidden" name="sid" value="${sid}">
<table>
<tr><th>Request id</th><td><input type="text" name="requestid" size="6"> (alone: the other fields are left out)</td></tr>
<tr><th>Text</th><td><input type="text" name="requesttext" size="40"> (in the title, description or comments)</td></tr>
<tr><th>Project</th><td><select name="projectid"><option value="">(any)</option><s:ListProjects><option value="${projectid}">${projectname}</option></s:ListProjects></select></td></tr>
<tr><th>Status</th><td><select name="requeststatus"><option value="">(any)</option><option value="1">Open</option><option value="2">Approved</option><option value="3">Disapproved</option></select></td></tr>
<tr><th>Added by</th><td><select name="addedby"><option value="">(anyone)</option><s:ListUsers><option value="${userid}">${username}</option></s:ListUsers></select></td></tr>
<tr><th>Responsible</th><td><select name="responsible"><option value="">(anyone)</option><s:ListUsers><option value="${userid}">${username}</option></s:ListUsers></select></td></tr>
<tr><th>Added between</th><td><input type="text" name="requeststartdate"> and <input type="text" name="requestenddate"> (${dateformat})</td></tr>
</table>
<p><input type="submit" value="Search"></p>
</form>
</body></html>
