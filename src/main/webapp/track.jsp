<%@ include file="/WEB-INF/header.jspf" %><s:GetSettings/>
<h1>Effort report</h1>
<form method="get" action="track_result.jsp">
<input type="hidden" name="sid" value="${sid}">
<p>From <input type="text" name="trackstartdate" size="12"> to <input type="text" name="trackenddate" size="12"> (${dateformat})</p>
<p>Project <select name="projectid"><option value="-1">(all)</option>
<s:ListProjects accounting="true"><option value="${projectid}">${projectname}</option>
</s:ListProjects></select></p>
<p>User <select name="userid"><option value="-1">(all)</option>
<s:ListUsers><option value="${userid}">${username}</option>
</s:ListUsers></select></p>
<p>Work category <select name="category"><option value="-1">(any)</option><option value="no">(none)</option>
<s:ListCategories option="work"><option value="${categoryid}">${categoryname}</option>
</s:ListCategories></select></p>
<p>Text <input type="text" name="notetext" size="30"></p>
<p><input type="submit" value="Report"></p>
</form>
</body>
</html>
