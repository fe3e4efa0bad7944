<%@ include file="/WEB-INF/header.jspf" %>
<h1>Modify a user</h1>
<s:CurrentUserType option="admin">
<% if (request.getParameter("save") != null) { %><s:AddOrModifyUser/>
<p class="error">${errorstring}</p>${empty errorstring ? "<p>Saved.</p>" : ""}<% } %>
<% if (request.getParameter("setpassword") != null) { %><s:ChangePasswordAdmin/>
<p class="error">${errorstring}</p>${empty errorstring ? "<p>The password was set.</p>" : ""}<% } %>
<s:GetUserInformation option="${param.userid}"/>
<form method="post" action="modify_user.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="userid" value="${userid}">
<p>Login name <input type="text" name="loginname" value="${userloginname}"></p>
<p>Name <input type="text" name="realname" value="${username}"></p>
<p>Company <input type="text" name="company" value="${usercompany}"></p>
<p>Street address <input type="text" name="streetaddress" value="${userstreetaddress}"></p>
<p>City <input type="text" name="city" value="${usercity}"></p>
<p>Country <input type="text" name="country" value="${usercountry}"></p>
<p>Area of expertise <input type="text" name="areaofexpertise" value="${userareaofexpertise}"></p>
<p>Language <select name="language"><s:ListLanguages>
<option value="${languageid}" ${languageid == userlanguage ? "selected" : ""}>${languagename}</option></s:ListLanguages></select></p>
<p>Type <select name="usertype"><option value="0">Normal user</option>
<option value="1" ${usertype == 1 ? "selected" : ""}>Administrator</option></select></p>
<p><input type="checkbox" name="disabled" ${userdisabled == 1 ? "checked" : ""}> Disabled</p>
<p><input type="checkbox" name="actasaccountant" <s:UserHasProperty property="accountant" userid="${userid}">checked</s:UserHasProperty>> Acts as an accountant (sees all effort)</p>
<p><input type="checkbox" name="notmemberofall" <s:UserHasProperty property="notmemberofall" userid="${userid}">checked</s:UserHasProperty>> Not a member of the group of all users</p>
<p>Shows:
 <input type="checkbox" name="showbugs" <s:UserHasProperty property="hidebugs" set="false" userid="${userid}">checked</s:UserHasProperty>> bugs
 <input type="checkbox" name="showtasks" <s:UserHasProperty property="hidetasks" set="false" userid="${userid}">checked</s:UserHasProperty>> tasks
 <input type="checkbox" name="showfeaturerequests" <s:UserHasProperty property="hidefeaturerequests" set="false" userid="${userid}">checked</s:UserHasProperty>> feature requests
 <input type="checkbox" name="showspecification" <s:UserHasProperty property="hidespecification" set="false" userid="${userid}">checked</s:UserHasProperty>> specification
 <input type="checkbox" name="showstatistics" <s:UserHasProperty property="hidestatistics" set="false" userid="${userid}">checked</s:UserHasProperty>> statistics
 <input type="checkbox" name="showtimesheet" <s:UserHasProperty property="hidetimesheet" set="false" userid="${userid}">checked</s:UserHasProperty>> timesheet</p>
<p><s:EnumRepeating option="useremail" nodefaultuser="true">E-mail <input type="text" name="useremail${repeatingindex}" value="${repeatingvalue}">
 <input type="checkbox" name="useremailextrainfo${repeatingindex}" ${repeatingextrainfo == "on" ? "checked" : ""}> inactive<br>
</s:EnumRepeating>E-mail <input type="text" name="useremail${repeatingindex + 1}"> <input type="checkbox" name="useremailextrainfo${repeatingindex + 1}"> inactive</p>
<p><s:EnumRepeating option="usergsm" nodefaultuser="true">GSM <input type="text" name="usergsm${repeatingindex}" value="${repeatingvalue}"><br>
</s:EnumRepeating>GSM <input type="text" name="usergsm${repeatingindex + 1}"></p>
<p><input type="submit" name="save" value="Save"></p>
</form>
<h2>Set the password</h2>
<form method="post" action="modify_user.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="userid" value="${userid}">
<p>Your own password <input type="password" name="oldpassword"></p>
<p>New password <input type="password" name="password1"> again <input type="password" name="password2"></p>
<p><input type="submit" name="setpassword" value="Set the password"></p>
</form>
<p><a href="users.jsp?sid=${sid}">Users</a></p>
</s:CurrentUserType>
<s:CurrentUserType option="normal"><p>Only an administrator may use this page.</p></s:CurrentUserType>
</body>
</html>
