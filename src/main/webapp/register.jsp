<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<h1>Licence registration</h1>
<s:CurrentUserType option="admin">
<% if (request.getParameter("register") != null) { %><s:Register/><p class="error">${errorstring}</p><% } %>
<s:GetSid/>
<p>${licensed ? "Registered to " : "Unregistered installation: the trial limits apply (4 users with a login name, 3 projects, 15 bugs, 15 tasks)."}${licensed ? licenseowner : ""}</p>
<p>Edition:
<s:LicenseType option="lite">Lite</s:LicenseType><s:LicenseType option="standard">Standard</s:LicenseType><s:LicenseType option="demo">Demo</s:LicenseType><s:LicenseType option="rental">Rental</s:LicenseType><s:LicenseType option="pro">${licensed ? "Professional" : "trial (all features)"}</s:LicenseType></p>
<form method="post" action="register.jsp">
<input type="hidden" name="sid" value="${sid}">
<p>Registration name <input type="text" name="regname" value="${fn:escapeXml(param.regname)}"></p>
<p>Registration code<br><textarea name="regcode" rows="4" cols="60"></textarea></p>
<p><input type="submit" name="register" value="Register"></p>
</form>
</s:CurrentUserType>
<s:CurrentUserType option="normal"><p>Only an administrator may use this page.</p></s:CurrentUserType>
</body>
</html>
