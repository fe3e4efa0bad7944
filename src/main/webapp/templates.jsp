<%@ include file="/WEB-INF/header.jspf" %>
<h1>Position templates</h1>
<s:CurrentUserType option="admin">
<% if (request.getParameter("remove") != null) { %><s:RemoveTemplate/><p class="error">${errorstring}</p><% } %>
<% if (request.getParameter("removebyname") != null) { %><s:RemovePositionTemplate/><p class="error">${errorstring}</p><% } %>
<table>
<tr><th>Position</th><th>Default access</th><th></th></tr>
<s:ListPositionTemplates>
<tr><td><a href="template.jsp?sid=${sid}&amp;templateid=${templateid}">${templatename}</a></td><td>${templateaccess}</td>
 <td><form method="post" action="templates.jsp"><input type="hidden" name="sid" value="${sid}">
 <input type="hidden" name="templateid" value="${templateid}"><input type="submit" name="remove" value="Remove"></form></td></tr>
</s:ListPositionTemplates>
</table>
<form method="post" action="templates.jsp"><input type="hidden" name="sid" value="${sid}">
<p>Remove the position named <input type="text" name="staffmemberposition"> <input type="submit" name="removebyname" value="Remove"></p>
</form>
</s:CurrentUserType>
<s:CurrentUserType option="normal"><p>Only an administrator may use this page.</p></s:CurrentUserType>
</body>
</html>
