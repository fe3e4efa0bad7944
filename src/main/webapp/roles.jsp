<%@ include file="/WEB-INF/header.jspf" %>
<h1>Responsible roles</h1>
<s:CurrentUserType option="admin">
<% if (request.getParameter("remove") != null) { %><s:RemoveRole/><p class="error">${errorstring}</p><% } %>
<table>
<tr><th>Role</th><th>Flags</th><th></th></tr>
<s:ListRoles>
<tr><td><a href="role.jsp?sid=${sid}&amp;roleid=${roleid}">${rolename}</a></td><td>${roleflags}</td>
 <td><form method="post" action="roles.jsp"><input type="hidden" name="sid" value="${sid}">
 <input type="hidden" name="roleid" value="${roleid}"><input type="submit" name="remove" value="Remove"></form></td></tr>
</s:ListRoles>
</table>
<p class="note">A role that a bug or task responsible has cannot be removed.</p>
</s:CurrentUserType>
<s:CurrentUserType option="normal"><p>Only an administrator may use this page.</p></s:CurrentUserType>
</body>
</html>
