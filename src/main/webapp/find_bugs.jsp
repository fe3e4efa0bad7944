<%@ include file="/WEB-INF/header.jspf" %>
<%-- The bug search form; it posts to find_result.jsp. Empty fields do not limit the search. --%>
<h1>Search bugs</h1>
<s:SessionContainsValue option="BugSearchResults"><p><a href="find_result.jsp?sid=${sid}">The last results</a></p></s:SessionContainsValue>
<s:GetSettings/>
<form method="post" action="find_result.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="nocache" value="1">
<table>
<tr><th>Bug id</th><td><input type="text" name="bugid" size="6"> (finds that bug only)</td></tr>
<tr><th>Text</th><td><input type="text" name="bugtext" size="40"> (in the title, the texts and the notes)</td></tr>
<tr><th>Status</th><td><select name="bugstatus"><option value="">(any)</option>
<%@ include file="/WEB-INF/bug_statuses.jspf" %></select></td></tr>
<tr><th>Priority</th><td><select name="bugpriority"><option value="">(any)</option>
<option value="1">Critical</option><option value="2">High</option><option value="3">Medium</option><option value="4">Low</option></select></td></tr>
<tr><th>Category</th><td><select name="bugcategory"><option value="">(any)</option>
<s:ListCategories option="bug"><option value="${categoryid}">${categoryname}</option>
</s:ListCategories></select></td></tr>
<tr><th>Reported by</th><td><select name="addedby"><option value="">(anyone)</option>
<s:ListUsers><option value="${userid}">${username}</option>
</s:ListUsers></select></td></tr>
<tr><th>Responsible</th><td><select name="responsible"><option value="">(anyone)</option>
<s:ListUsers><option value="${userid}">${username}</option>
</s:ListUsers></select></td></tr>
<tr><th>Project</th><td><select name="bugprojectid"><option value="">(any)</option>
<s:ListProjects><option value="${projectid}">${projectname}</option>
</s:ListProjects></select></td></tr>
<tr><th>Version</th><td><select name="bugprojectversionid"><option value="">(any of the project)</option>
<s:ListProjects><s:ListProjectVersions option="${projectid}"><option value="${projectversionid}">${projectname}, version ${projectversion}</option>
</s:ListProjectVersions></s:ListProjects></select> (with its project above)</td></tr>
<tr><th>Reported from</th><td><input type="text" name="bugstartdate"> to <input type="text" name="bugenddate"> (${dateformat})</td></tr>
</table>
<p><input type="submit" value="Search"></p>
</form>
</body>
</html>
