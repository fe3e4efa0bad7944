<%@ include file="/WEB-INF/header.jspf" %>
<h1>Personal data and contacts</h1>
<% if ((request.getParameter("sent") != null) && (request.getAttribute("rows") == null)) { %>
<s:ProcessRepeating option="useremail"/><%
String emails = (String) pageContext.getAttribute("repeatingvalue");
boolean rows = ((Boolean) pageContext.getAttribute("isrepeatingcommand")).booleanValue(); %>
<s:ProcessRepeating option="usergsm"/><%
String gsms = (String) pageContext.getAttribute("repeatingvalue");
rows |= ((Boolean) pageContext.getAttribute("isrepeatingcommand")).booleanValue();
if (rows) { request.setAttribute("rows", "1"); %><jsp:forward page="personal.jsp">
<jsp:param name="useremail" value="<%= emails %>"/><jsp:param name="usergsm" value="<%= gsms %>"/></jsp:forward><% } %>
<s:SetPersonalData/><p class="error">${errorstring}</p>${empty errorstring ? "<p>Saved.</p>" : ""}<% } %>
<s:GetUserInformation/>
<p>${username} (${userloginname})</p>
<form method="post" action="personal.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="sent" value="1">
<p>Company <input type="text" name="company" value="${empty requestScope.rows ? usercompany : param.company}"></p>
<p>Street address <input type="text" name="streetaddress" value="${empty requestScope.rows ? userstreetaddress : param.streetaddress}"></p>
<p>City <input type="text" name="city" value="${empty requestScope.rows ? usercity : param.city}"></p>
<p>Country <input type="text" name="country" value="${empty requestScope.rows ? usercountry : param.country}"></p>
<p>Area of expertise <input type="text" name="areaofexpertise" value="${empty requestScope.rows ? userareaofexpertise : param.areaofexpertise}"></p>
<p>Language <select name="language"><s:ListLanguages>
<option value="${languageid}" ${languageid == userlanguage ? "selected" : ""}>${languagename}</option></s:ListLanguages></select></p>
<h2>E-mail addresses</h2>
<p><s:EnumRepeating option="useremail"><input type="text" name="useremail${repeatingindex}" value="${repeatingvalue}">
 <input type="checkbox" name="useremailextrainfo${repeatingindex}" ${repeatingextrainfo == "on" ? "checked" : ""}> inactive
 <input type="submit" name="removeuseremail${repeatingindex}" value="Remove"><br>
</s:EnumRepeating><input type="submit" name="adduseremail" value="Another address"></p>
<h2>GSM numbers</h2>
<p><s:EnumRepeating option="usergsm"><input type="text" name="usergsm${repeatingindex}" value="${repeatingvalue}">
 <input type="submit" name="removeusergsm${repeatingindex}" value="Remove"><br>
</s:EnumRepeating><input type="submit" name="addusergsm" value="Another number"></p>
<p><input type="submit" name="save" value="Save"></p>
</form>
<h2>Stored contacts</h2>
<table>
<tr><th>Kind</th><th>Address</th><th>State</th></tr>
<s:ListUserContacts><tr><td>${contacttype == 1 ? "E-mail" : "GSM"}</td><td>${contactdata}</td><td>${contactinactive ? "inactive" : "active"}</td></tr>
</s:ListUserContacts>
</table>
</body>
</html>
