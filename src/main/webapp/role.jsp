<%@ include file="/WEB-INF/header.jspf" %>
<s:CurrentUserType option="admin">
<s:GetRoleInformation/>
<h1>Role ${rolename}</h1>
<p class="error">${errorstring}</p>
<ul>
<li>Shown in "My bugs": ${showinmybugs ? "yes" : "no"}</li>
<li>Notified of changes: ${sendnotification ? "yes" : "no"}</li>
<li>Notified of new items: ${sendaddnotification ? "yes" : "no"}</li>
<li>Notified when done: ${notifydone ? "yes" : "no"}</li>
<li>Notified of everything: ${notifyall ? "yes" : "no"}</li>
<li>Default role: ${isdefault ? "yes" : "no"}</li>
</ul>
<form method="post" action="roles.jsp"><input type="hidden" name="sid" value="${sid}">
<input type="hidden" name="roleid" value="${roleid}"><input type="submit" name="remove" value="Remove this role"></form>
<p><a href="roles.jsp?sid=${sid}">Responsible roles</a></p>
</s:CurrentUserType>
<s:CurrentUserType option="normal"><p>Only an administrator may use this page.</p></s:CurrentUserType>
</body>
</html>
