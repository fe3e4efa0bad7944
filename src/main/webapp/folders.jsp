<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h1>Project folders</h1>
<%@ include file="/WEB-INF/folder_action.jspf" %>
<ul>
<s:ListFolders><c:if test="${folderid != -2}"><li style="margin-left: ${indent}em">${foldername}
 [<a href="folders.jsp?sid=${sid}&amp;action=${folderexpanded ? 'collapse' : 'expand'}&amp;folderid=${folderid}">${folderexpanded ? 'close' : 'open'}</a>]
<c:if test="${folderid != -1}"><s:CurrentUserType option="admin"> [<a href="folders.jsp?sid=${sid}&amp;action=removefolder&amp;folderid=${folderid}">remove</a>]</s:CurrentUserType></c:if></li></c:if>
</s:ListFolders>
</ul>
<s:CurrentUserType option="admin">
<h2>Add a folder</h2>
<form method="post" action="folders.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="action" value="savesubfolder">
<p>In <select name="folderid"><option value="-1">(top level)</option>
<s:ListFoldersFlat><option value="${folderid}">${folderfullname}</option></s:ListFoldersFlat></select>
Name <input type="text" name="foldername"> <input type="submit" value="Add"></p>
</form>
<h2>Rename a folder</h2>
<form method="post" action="folders.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="action" value="saverenamefolder">
<p><select name="folderid"><s:ListFoldersFlat><option value="${folderid}">${folderfullname}</option></s:ListFoldersFlat></select>
New name <input type="text" name="foldername"> <input type="submit" value="Rename"></p>
</form>
</s:CurrentUserType>
<p class="note">A project moves to another folder on its own page. Only an empty folder can be removed.</p>
<p><a href="projects.jsp?sid=${sid}">Projects</a></p>
</body></html>
