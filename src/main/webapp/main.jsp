<%@ include file="/WEB-INF/header.jspf" %>
<h1>Sirid</h1>
<s:GetString group="general" key="project" option="noprint"/>
<h2>${localstring}s</h2>
<ul>
<li><a href="projects.jsp?sid=${sid}">Projects</a></li>
<li><a href="my_bugs.jsp?sid=${sid}">My bugs</a></li>
<li><a href="my_tasks.jsp?sid=${sid}">My tasks</a></li>
</ul>
<s:CurrentUserType option="admin">
<h2>Administration</h2>
<ul>
<li><a href="settings.jsp?sid=${sid}">Settings</a></li>
<li><a href="users.jsp?sid=${sid}">Users</a></li>
</ul>
</s:CurrentUserType>
<s:LicenseType option="pro"><p class="note">Unregistered installation: the trial limits apply.</p></s:LicenseType>
</body>
</html>
