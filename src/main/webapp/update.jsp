<%@ include file="/WEB-INF/header.jspf" %>
<h1>Updates</h1>
<s:CurrentUserType option="admin">
<s:LookForUpdates/>
<p class="error">${errorstring}</p>
<p>${updateAvailable ? "An update is available." : "No update is available."}</p>
<p>Installed version: ${currentVersion}<br>Latest version: ${latestVersion}</p>
<p><a href="start_update.jsp?sid=${sid}">Update now</a> | <a href="update_log.jsp?sid=${sid}">Log of the last update</a></p>
</s:CurrentUserType>
</body>
</html>
