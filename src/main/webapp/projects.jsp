<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h1>Projects</h1>
<%@ include file="/WEB-INF/folder_action.jspf" %>
<s:CurrentUserType option="admin"><p><a href="add_project.jsp?sid=${sid}">Add a project</a>
 | <a href="folders.jsp?sid=${sid}">Folders</a></p></s:CurrentUserType>
<p class="note">Counts: open / all; - where you may not see them.</p>
<table>
<tr><th>Folder or project</th><s:UserHasProperty property="hidebugs" set="false"><th>Bugs</th></s:UserHasProperty><s:UserHasProperty property="hidetasks" set="false"><th>Tasks</th></s:UserHasProperty><s:UserHasProperty property="hidefeaturerequests" set="false"><th>Feature requests</th></s:UserHasProperty></tr>
<s:ListFolders option="projectsview">
<c:if test="${projectfolderid != -2}"><s:ListProjects folderid="${projectfolderid}" showstats="true">
<tr><td style="padding-left: ${indent + 1}em"><a href="modify_project.jsp?sid=${sid}&amp;projectid=${projectid}">${projectname}</a></td>
<s:UserHasProperty property="hidebugs" set="false"><td>${outstandingbugs < 0 ? '-' : outstandingbugs} / ${totalbugs < 0 ? '-' : totalbugs}</td></s:UserHasProperty>
<s:UserHasProperty property="hidetasks" set="false"><td>${outstandingtasks < 0 ? '-' : outstandingtasks} / ${totaltasks < 0 ? '-' : totaltasks}</td></s:UserHasProperty>
<s:UserHasProperty property="hidefeaturerequests" set="false"><td>${outstandingrequests < 0 ? '-' : outstandingrequests} / ${totalrequests < 0 ? '-' : totalrequests}</td></s:UserHasProperty></tr>
</s:ListProjects></c:if>
<c:if test="${folderid != -2}"><tr><td colspan="4" style="padding-left: ${indent}em"><b>${foldername}</b>
 [<a href="projects.jsp?sid=${sid}&amp;action=${folderexpanded ? 'collapse' : 'expand'}&amp;folderid=${folderid}">${folderexpanded ? 'close' : 'open'}</a>]</td></tr></c:if>
</s:ListFolders>
</table>
<s:CurrentUserType option="admin">
<h2>Disabled projects</h2>
<ul>
<s:ListProjects option="showdisabled"><c:if test="${projectdisabled}"><li><a href="modify_project.jsp?sid=${sid}&amp;projectid=${projectid}">${projectname}</a></li></c:if></s:ListProjects>
</ul>
</s:CurrentUserType>
</body></html>
