<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<h1>Add a user</h1>
<s:CurrentUserType option="admin">
<% if (request.getParameter("check") != null) { %><s:UserExists option="${param.loginname}">
<p class="error">The login name ${fn:escapeXml(param.loginname)} is in use.</p>
<p><a href="add_user.jsp?sid=${sid}">Add a user</a> | <a href="users.jsp?sid=${sid}">Users</a></p>
</body></html></s:UserExists>
<p>The login name ${fn:escapeXml(param.loginname)} is free.</p><% } %>
<% if (request.getParameter("save") != null) { %><s:AddOrModifyUser/>
<p class="error">${errorstring}</p>${empty errorstring ? "<p>The user was added.</p>" : ""}<% } %>
<form method="post" action="add_user.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="sent" value="1">
<p>Login name <input type="text" name="loginname" value="${fn:escapeXml(param.loginname)}"> <input type="submit" name="check" value="Is it free?"></p>
<p>Password <input type="password" name="password1"> again <input type="password" name="password2"></p>
<p>Name <input type="text" name="realname" value="${fn:escapeXml(param.realname)}"></p>
<p>Company <input type="text" name="company" value="${fn:escapeXml(param.company)}"></p>
<p>Street address <input type="text" name="streetaddress" value="${fn:escapeXml(param.streetaddress)}"></p>
<p>City <input type="text" name="city" value="${fn:escapeXml(param.city)}"></p>
<p>Country <input type="text" name="country" value="${fn:escapeXml(param.country)}"></p>
<p>Area of expertise <input type="text" name="areaofexpertise" value="${fn:escapeXml(param.areaofexpertise)}"></p>
<p>Language <select name="language"><s:ListLanguages>
<option value="${languageid}" ${languageid == param.language ? "selected" : ""}>${languagename}</option></s:ListLanguages></select></p>
<p>Type <select name="usertype"><option value="0">Normal user</option>
<option value="1" ${param.usertype == "1" ? "selected" : ""}>Administrator</option></select></p>
<p><input type="checkbox" name="disabled" ${param.disabled == "on" ? "checked" : ""}> Disabled</p>
<p><input type="checkbox" name="actasaccountant" ${param.actasaccountant == "on" ? "checked" : ""}> Acts as an accountant (sees all effort)</p>
<p><input type="checkbox" name="notmemberofall" ${param.notmemberofall == "on" ? "checked" : ""}> Not a member of the group of all users</p>
<p>Shows:
 <input type="checkbox" name="showbugs" ${empty param.sent || param.showbugs == "on" ? "checked" : ""}> bugs
 <input type="checkbox" name="showtasks" ${empty param.sent || param.showtasks == "on" ? "checked" : ""}> tasks
 <input type="checkbox" name="showfeaturerequests" ${empty param.sent || param.showfeaturerequests == "on" ? "checked" : ""}> feature requests
 <input type="checkbox" name="showspecification" ${empty param.sent || param.showspecification == "on" ? "checked" : ""}> specification
 <input type="checkbox" name="showstatistics" ${empty param.sent || param.showstatistics == "on" ? "checked" : ""}> statistics
 <input type="checkbox" name="showtimesheet" ${empty param.sent || param.showtimesheet == "on" ? "checked" : ""}> timesheet</p>
<p>E-mail <input type="text" name="useremail1" value="${fn:escapeXml(param.useremail1)}"> <input type="checkbox" name="useremailextrainfo1" ${param.useremailextrainfo1 == "on" ? "checked" : ""}> inactive<br>
E-mail <input type="text" name="useremail2" value="${fn:escapeXml(param.useremail2)}"> <input type="checkbox" name="useremailextrainfo2" ${param.useremailextrainfo2 == "on" ? "checked" : ""}> inactive</p>
<p>GSM <input type="text" name="usergsm1" value="${fn:escapeXml(param.usergsm1)}"><br>
GSM <input type="text" name="usergsm2" value="${fn:escapeXml(param.usergsm2)}"></p>
<p><input type="submit" name="save" value="Add"></p>
</form>
<p><a href="users.jsp?sid=${sid}">Users</a></p>
</s:CurrentUserType>
<s:CurrentUserType option="normal"><p>Only an administrator may use this page.</p></s:CurrentUserType>
</body>
</html>
