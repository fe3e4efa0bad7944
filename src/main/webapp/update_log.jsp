<%@ include file="/WEB-INF/header.jspf" %>
<h1>Update log</h1>
<s:CurrentUserType option="admin">
<s:GetUpdateLog/>
<p>${updateLog}</p>
<p><a href="update_log.jsp?sid=${sid}">Refresh</a> | <a href="update.jsp?sid=${sid}">Updates</a></p>
</s:CurrentUserType>
</body>
</html>
