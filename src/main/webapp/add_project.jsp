<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h1>Add a project</h1>
<s:CurrentUserType option="admin">
<c:if test="${param.action == 'add'}"><s:AddProject/><p class="error">${errorstring}</p>
<c:if test="${empty errorstring}"><p>The project was added with its first version:
 <a href="modify_project.jsp?sid=${sid}&amp;projectid=${id}">open it</a>.</p></c:if></c:if>
<s:GetSettings/>
<form method="post" action="add_project.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="action" value="add">
<table>
<tr><td>Name</td><td><input type="text" name="projectname"></td></tr>
<tr><td>Folder</td><td><select name="projectfolder"><option value="-1">(top level)</option>
<s:ListFoldersFlat><option value="${folderid}">${folderfullname}</option></s:ListFoldersFlat></select></td></tr>
<tr><td>First version</td><td><input type="text" name="version"></td></tr>
<tr><td>Start date (${dateformat})</td><td><input type="text" name="startdate"></td></tr>
<tr><td>Deadline (${dateformat})</td><td><input type="text" name="deadline"></td></tr>
</table>
<p><input type="submit" value="Add"></p>
</form>
</s:CurrentUserType>
<s:CurrentUserType option="normal"><p>Only an administrator may use this page.</p></s:CurrentUserType>
<p><a href="projects.jsp?sid=${sid}">Projects</a></p>
</body></html>
