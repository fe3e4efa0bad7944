<%@ include file="/WEB-INF/header.jspf" %>
<h1>Sirid</h1>
<s:GetString group="general" key="project" option="noprint"/>
<h2>${localstring}s</h2>
<ul>
<li><a href="projects.jsp?sid=${sid}">Projects</a></li>
</ul>
<h2>Bugs, tasks and requests</h2>
<ul>
<s:UserHasProperty property="hidebugs" set="false"><li><a href="my_bugs.jsp?sid=${sid}">My bugs</a> | <a href="find_bugs.jsp?sid=${sid}">Search bugs</a></li></s:UserHasProperty>
<s:UserHasProperty property="hidetasks" set="false"><li><a href="my_tasks.jsp?sid=${sid}">My tasks</a> | <a href="find_tasks.jsp?sid=${sid}">Search tasks</a></li></s:UserHasProperty>
<s:UserHasProperty property="hidefeaturerequests" set="false"><li><a href="find_requests.jsp?sid=${sid}">Search feature requests</a></li></s:UserHasProperty>
<li><a href="find_any.jsp?sid=${sid}">Search everything</a></li>
</ul>
<h2>Effort and attachments</h2>
<ul>
<s:UserHasProperty property="hidetimesheet" set="false"><li><a href="my_effort.jsp?sid=${sid}">My effort</a> | <a href="track.jsp?sid=${sid}">Effort report</a></li></s:UserHasProperty>
<li><a href="attachments.jsp?sid=${sid}">All attachments</a></li>
</ul>
<h2>Personal</h2>
<ul>
<li><a href="personal.jsp?sid=${sid}">Personal data and contacts</a></li>
<li><a href="personal_settings.jsp?sid=${sid}">Personal settings</a></li>
<li><a href="change_password.jsp?sid=${sid}">Change password</a></li>
</ul>
<s:CurrentUserType option="admin">
<h2>Administration</h2>
<ul>
<li><a href="settings.jsp?sid=${sid}">Settings</a></li>
<li><a href="users.jsp?sid=${sid}">Users</a> | <a href="user_groups.jsp?sid=${sid}">User groups</a></li>
<li><a href="roles.jsp?sid=${sid}">Responsible roles</a> | <a href="templates.jsp?sid=${sid}">Position templates</a></li>
<li><a href="categories.jsp?sid=${sid}">Categories</a></li>
<li><a href="audit.jsp?sid=${sid}">Audit log</a></li>
<li><a href="register.jsp?sid=${sid}">Licence registration</a></li>
<li><a href="update.jsp?sid=${sid}">Updates</a> | <a href="addon.jsp?sid=${sid}">Add-ons</a></li>
</ul>
</s:CurrentUserType>
<s:LicenseType option="demo"><p class="note">Demo version.</p></s:LicenseType>
<p class="note">${licensed ? licenseowner : "Unregistered installation: the trial limits apply."}</p>
</body>
</html>
