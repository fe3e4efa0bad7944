<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<s:GetUserInformation/><s:GetUserAccess user="${userid}"/><c:choose><c:when test="${accessright >= 0 and accessright % 4 < 2}"><p class="error"><s:GetString group="error" key="no_access"/></p></c:when><c:otherwise>
<s:GetProjectInformation/>
<h1>Timeline of a version of ${projectname}</h1>
<p><a href="timeline.jsp?sid=${sid}&amp;projectid=${projectid}&amp;versionid=${param.versionid}&amp;showall=${param.versionid}">Show all items</a>
 (else at most ten open tasks and ten open deliverables)</p>
<table>
<s:ListTimeline option="${param.versionid}">
<c:choose>
<c:when test="${timelinetype == 'dates'}"><tr><th></th><th>${timelinedate1} | ${timelinedate2} | ${timelinedate3} | ${timelinedate4} | ${timelinedate5}</th></tr></c:when>
<c:when test="${timelinetype == 'title'}"><tr><th colspan="2">${timelinetitle}</th></tr></c:when>
<c:when test="${timelinetype == 'marker'}"><tr><td>Today</td><td><div style="width: 514px"><div style="margin-left: ${timelineprefixwidth}px; width: 2px; background: red">&nbsp;</div></div></td></tr></c:when>
<c:when test="${timelinetype == 'sphere'}"><tr><td><a href="${entrypage}?sid=${sid}&amp;${entryname}=${entryid}">${timelinetitle}</a></td>
<td><div style="width: 514px"><div style="margin-left: ${timelinewidth}px; width: 10px; background: ${timelinecolor}">&nbsp;</div></div></td></tr></c:when>
<c:otherwise><tr><td><a href="${entrypage}?sid=${sid}&amp;${entryname}=${entryid}">${timelinetitle}</a></td>
<td><div style="width: 514px"><div style="margin-left: ${timelineprefixwidth}px; width: ${timelinewidth}px; background: ${timelinecolor}">&nbsp;</div></div></td></tr></c:otherwise>
</c:choose>
</s:ListTimeline>
</table>
<p><a href="modify_project.jsp?sid=${sid}&amp;projectid=${projectid}">Back to the project</a></p></c:otherwise></c:choose>
</body></html>
