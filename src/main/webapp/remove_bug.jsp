<%@ include file="/WEB-INF/header.jspf" %>
<%-- Remove a bug (remove_bug.jsp?sid=..&bugid=..): asks first, then the form posts back here. --%>
<s:GetBugInformation/>
<% if ("POST".equals(request.getMethod())) { %><s:RemoveBug/>
<p class="error">${errorstring}</p>
<% if ("".equals(pageContext.getAttribute("errorstring"))) { %><p>Bug ${bugid} was removed.</p><% } %>
<p><a href="bugs.jsp?sid=${sid}&amp;projectid=${bugprojectid}&amp;versionid=${bugprojectversionid}">Bugs of ${bugprojectname}, version ${bugprojectversion}</a></p>
<% } else if (Boolean.TRUE.equals(pageContext.getAttribute("bugnoaccess")) || ((Integer) pageContext.getAttribute("bugid")).intValue() < 0) { %>
<p class="error">You have no access to this bug, or it does not exist.</p>
<% } else { %>
<h1>Remove bug ${bugid}: ${bugtitle}</h1>
<form method="post" action="remove_bug.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="bugid" value="${bugid}">
<p>The bug, its notes and its attachments are removed for good. <input type="submit" value="Remove"></p>
</form>
<p><a href="view_bug.jsp?sid=${sid}&amp;bugid=${bugid}">Back to the bug</a></p>
<% } %>
</body>
</html>
