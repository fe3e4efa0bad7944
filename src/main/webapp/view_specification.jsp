<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:if test="${param.action == 'savespec'}"><s:SetProjectSpecification/><p class="error">${errorstring}</p></c:if>
<s:RemoveProjectNote/><p class="error">${errorstring}</p>
<s:GetUserInformation/><s:GetUserAccess user="${userid}"/><c:choose><c:when test="${accessright >= 0 and accessright % 512 < 256}"><p class="error"><s:GetString group="error" key="no_access"/></p></c:when><c:otherwise>
<s:GetProjectInformation/><c:set var="modifyspec" value="${accessright < 0 or accessright % 1024 >= 512}"/>
<h1>Specification of ${projectname}</h1>
<s:ListProjectNotes>
<h2><a href="view_note.jsp?sid=${sid}&amp;noteid=${projectnoteid}">${projectnotetitle}</a></h2>
<p class="note">Added by ${projectnoteaddername}, ${projectnotemodifydate}
<c:if test="${modifyspec}"> [<a href="view_specification.jsp?sid=${sid}&amp;projectid=${projectid}&amp;noteid=${projectnoteid}">remove</a>]</c:if></p>
<div>${projectnotetext_brs}</div>
</s:ListProjectNotes>

<h2>Attachments</h2>
<ul>
<s:ListAtts type="project"><li><a href="view_attachment.jsp?sid=${sid}&amp;attid=${attid}">${attdescription}</a>
 ${attisexternal ? attfilename : attdownloadname} ${attsize} (${attaddername}, ${attadddate})</li></s:ListAtts>
</ul>
<p><a href="add_attachment.jsp?sid=${sid}&amp;object=spec&amp;objectid=${projectid}">Attach a file</a>
 | <a href="add_link.jsp?sid=${sid}&amp;object=spec&amp;objectid=${projectid}">Attach a link</a></p>

<c:if test="${modifyspec}">
<h2>Add to the specification</h2>
<form method="post" action="view_specification.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="projectid" value="${projectid}">
<input type="hidden" name="action" value="savespec">
<p><textarea name="projectspecification" rows="12" cols="70"></textarea></p>
<p><label><input type="checkbox" name="treatashtml"> The text is HTML</label><br>
<label><input type="checkbox" name="sendnotification" checked> Mail the staff</label><br>
Also mail (addresses separated by ;) <input type="text" name="extraemails" size="40"></p>
<p><input type="submit" value="Save"></p>
</form>
</c:if>
<p><a href="modify_project.jsp?sid=${sid}&amp;projectid=${projectid}">Back to the project</a></p></c:otherwise></c:choose>
</body></html>
