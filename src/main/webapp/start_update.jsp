<%@ include file="/WEB-INF/header.jspf" %>
<h1>Update</h1>
<s:CurrentUserType option="admin">
<s:StartUpdate/>
<p class="error">${errorstring}</p>
<p>The update runs. <a href="update_log.jsp?sid=${sid}">See its log</a></p>
</s:CurrentUserType>
</body>
</html>
