<%@ include file="/WEB-INF/header.jspf" %>
<h1>Change password</h1>
<% if (request.getParameter("save") != null) { %><s:ChangePassword/>
<p class="error">${errorstring}</p>${empty errorstring ? "<p>Your password was changed.</p>" : ""}<% } %>
<form method="post" action="change_password.jsp">
<input type="hidden" name="sid" value="${sid}">
<p>Old password <input type="password" name="oldpassword"></p>
<p>New password <input type="password" name="password1"></p>
<p>New password again <input type="password" name="password2"></p>
<p><input type="submit" name="save" value="Change"></p>
</form>
</body>
</html>
