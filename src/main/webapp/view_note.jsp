<%@ include file="/WEB-INF/header.jspf" %>
<s:GetProjectNoteInformation/>
<h1>${projectnotetitle}</h1>
<p class="note">${projectnotemodifydate}</p>
<div>${projectnotetext_brs}</div>
<p><a href="view_specification.jsp?sid=${sid}&amp;projectid=${projectnoteprojectid}">Back to the specification</a>
 | <a href="view_specification.jsp?sid=${sid}&amp;projectid=${projectnoteprojectid}&amp;noteid=${projectnoteid}">Remove this note</a></p>
</body></html>
