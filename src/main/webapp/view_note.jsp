<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<s:GetProjectNoteInformation/><s:GetUserInformation/><s:GetUserAccess user="${userid}" project="${projectnoteprojectid}"/><c:choose><c:when test="${accessright >= 0 and accessright % 512 < 256}"><p class="error"><s:GetString group="error" key="no_access"/></p></c:when><c:otherwise>
<h1>${projectnotetitle}</h1>
<p class="note">${projectnotemodifydate}</p>
<div>${projectnotetext_brs}</div>
<p><a href="view_specification.jsp?sid=${sid}&amp;projectid=${projectnoteprojectid}">Back to the specification</a>
 | <a href="view_specification.jsp?sid=${sid}&amp;projectid=${projectnoteprojectid}&amp;noteid=${projectnoteid}">Remove this note</a></p></c:otherwise></c:choose>
</body></html>
