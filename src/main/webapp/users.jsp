<%@ include file="/WEB-INF/header.jspf" %>
<h1>Users</h1>
<s:CurrentUserType option="admin">
<% if (request.getParameter("remove") != null) { %><s:RemoveUser/><p class="error">${errorstring}</p><% } %>
<p><a href="users.jsp?sid=${sid}">All</a>
<s:ListAlpha option="users"> | <a href="users.jsp?sid=${sid}&amp;alpha=${alpha}">${alpha}</a></s:ListAlpha></p>
<table>
<tr><th>Name</th><th>Login name</th><th>Company</th><th>Type</th><th>State</th><th></th></tr>
<s:ListUsers option="${param.alpha}">
<tr><td><a href="modify_user.jsp?sid=${sid}&amp;userid=${userid}">${username}</a></td><td>${userloginname}</td>
 <td>${usercompany}</td><td>${usertypestring}</td>
 <td>${userdisabled == 2 ? "removed" : (userdisabled == 1 ? "disabled" : "")}</td>
 <td><form method="post" action="users.jsp"><input type="hidden" name="sid" value="${sid}">
 <input type="hidden" name="userid" value="${userid}"><input type="submit" name="remove" value="Remove"></form></td></tr>
</s:ListUsers>
</table>
<p><a href="add_user.jsp?sid=${sid}">Add a user</a></p>
</s:CurrentUserType>
<s:CurrentUserType option="normal"><p>Only an administrator may use this page.</p></s:CurrentUserType>
</body>
</html>
