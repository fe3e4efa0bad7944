<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<s:GetUserInformation/><s:GetUserAccess user="${userid}"/><c:set var="manage" value="${accessright < 0 or accessright % 65536 >= 32768}"/>
<c:if test="${manage}"><s:SetProjectSettings/><p class="error">${errorstring}</p>
<s:SetProjectFlag option="${param.flag}"/><p class="error">${errorstring}</p></c:if>
<s:RemoveProjectVersion/><p class="error">${errorstring}</p>
<s:RemoveTag/><p class="error">${errorstring}</p>
<c:if test="${accessright == 0 or not manage and (not empty param.action or not empty param.flag)}"><p class="error"><s:GetString group="error" key="no_access"/></p></c:if>
<c:if test="${accessright != 0}"><s:GetProjectInformation/><p class="error">${errorstring}</p>
<h1>Project ${projectname}</h1>
<table>
<tr><td>Folder</td><td>${projectfoldername}</td></tr>
<tr><td>State</td><td>${projectdisabled ? 'disabled' : 'enabled'}</td></tr>
<tr><td>Default responsible</td><td>${projectresponsiblename}</td></tr>
<tr><td>Global categories</td><td>${projectshowglobal ? 'shown' : 'not shown'}</td></tr>
</table>
<p><s:UserHasProperty property="hidespecification" set="false"><a href="view_specification.jsp?sid=${sid}&amp;projectid=${projectid}">Specification</a></s:UserHasProperty>
 | <a href="staff.jsp?sid=${sid}&amp;projectid=${projectid}">Staff</a>
 | <a href="access.jsp?sid=${sid}&amp;projectid=${projectid}">Access rights</a>
<s:UserHasProperty property="hidestatistics" set="false"> | <a href="statistics.jsp?sid=${sid}&amp;projectid=${projectid}">Statistics</a></s:UserHasProperty>
<s:UserHasProperty property="hidefeaturerequests" set="false"> | <a href="requests.jsp?sid=${sid}&amp;projectid=${projectid}">Feature requests</a></s:UserHasProperty>
<s:UserHasProperty property="hidetimesheet" set="false"> | <a href="add_effort.jsp?sid=${sid}&amp;projectid=${projectid}">Log effort</a></s:UserHasProperty>
 | <a href="categories.jsp?sid=${sid}&amp;projectid=${projectid}">Categories</a></p>

<h2>Versions</h2>
<table>
<tr><th>Version</th><th>Start</th><th>Deadline</th><th></th></tr>
<s:ListProjectVersions>
<tr><td>${projectversion}</td><td>${projectversionstartdate}</td><td>${projectversiondeadline}</td>
<td><s:UserHasProperty property="hidebugs" set="false"><a href="bugs.jsp?sid=${sid}&amp;versionid=${projectversionid}">Bugs</a></s:UserHasProperty>
<s:UserHasProperty property="hidetasks" set="false"> | <a href="tasks.jsp?sid=${sid}&amp;versionid=${projectversionid}">Tasks</a></s:UserHasProperty>
 | <a href="timeline.jsp?sid=${sid}&amp;projectid=${projectid}&amp;versionid=${projectversionid}">Timeline</a>
<s:UserHasProperty property="hidestatistics" set="false"> | <a href="statistics.jsp?sid=${sid}&amp;projectid=${projectid}&amp;versionid=${projectversionid}&amp;type=version">Statistics</a></s:UserHasProperty>
<c:if test="${manage}"> | <a href="modify_project.jsp?sid=${sid}&amp;projectid=${projectid}&amp;versionid=${projectversionid}">Remove</a></c:if></td></tr>
</s:ListProjectVersions>
</table>

<h2>Tags</h2>
<table>
<tr><th>Tag</th><th>Date</th><th></th></tr>
<s:ListTags>
<tr><td>${tagname}</td><td>${tagrefdate}</td>
<td><c:if test="${manage}"><a href="modify_project.jsp?sid=${sid}&amp;projectid=${projectid}&amp;tagid=${tagid}">Remove</a></c:if></td></tr>
</s:ListTags>
</table>

<c:if test="${manage}">
<h2>Change the project</h2>
<form method="post" action="modify_project.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="projectid" value="${projectid}">
<input type="hidden" name="action" value="savename">
<p>Name <input type="text" name="projectname" value="${projectname}"> <input type="submit" value="Rename"></p>
</form>
<form method="post" action="modify_project.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="projectid" value="${projectid}">
<input type="hidden" name="action" value="savefolder">
<p>Move to the folder <select name="folderid"><option value="-1">(top level)</option>
<s:ListFoldersFlat><option value="${folderid}"${folderid == projectfolderid ? ' selected' : ''}>${folderfullname}</option></s:ListFoldersFlat></select>
<input type="submit" value="Move"></p>
</form>
<form method="post" action="modify_project.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="projectid" value="${projectid}">
<input type="hidden" name="action" value="saveresponsible">
<p>Default responsible <select name="responsibleid"><option value="-1">(none)</option>
<s:ListStaff><option value="${staffmemberuserid}"${staffmemberuserid == projectresponsibleid ? ' selected' : ''}>${staffmembername}</option></s:ListStaff></select>
<input type="submit" value="Save"></p>
</form>
<form method="post" action="modify_project.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="projectid" value="${projectid}">
<input type="hidden" name="action" value="saveglobal">
<p>Global categories <select name="showglobal"><option value="true">shown</option>
<option value="false"${projectshowglobal ? '' : ' selected'}>not shown</option></select>
<input type="submit" value="Save"></p>
</form>
<p><a href="modify_project.jsp?sid=${sid}&amp;projectid=${projectid}&amp;flag=${projectdisabled ? 'enable' : 'disable'}">${projectdisabled ? 'Enable' : 'Disable'} the project</a></p>
<form method="post" action="remove_project.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="projectid" value="${projectid}">
<p><input type="submit" value="Remove the project"> with all its versions, bugs, tasks and feature requests</p>
</form>
</c:if></c:if>
<p><a href="projects.jsp?sid=${sid}">Projects</a></p>
</body></html>
