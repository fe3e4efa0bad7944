<%@ include file="/WEB-INF/header.jspf" %><s:GetProjectInformation/>
<h1>Add a feature request to ${projectname}</h1>
<form method="post" action="add_request_result.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="projectid" value="${param.projectid}">
<table>
<tr><th>Title</th><td><input type="text" name="requesttitle" size="60"></td></tr>
<tr><th>Description</th><td><textarea name="requestdescription" rows="6" cols="60"></textarea></td></tr>
<tr><th>Responsible</th><td><select name="requestresponsible"><option value="">(choose)</option><s:ListStaff><option value="${staffmemberuserid}" ${staffmemberuserid == projectresponsibleid ? 'selected' : ''}>${staffmembername}</option></s:ListStaff></select></td></tr>
<tr><th>Notify</th><td><input type="text" name="requestextraemails" size="60"> (e-mail addresses)
 <input type="checkbox" name="requestdontsendtoresponsibles"> not the responsible</td></tr>
</table>
<p><input type="submit" value="Add"></p>
</form>
</body></html>
