<%@ taglib uri="/WEB-INF/sirid.tld" prefix="s" %><s:SetResponseHeader/><s:IsSecure>${redirectcode}</s:IsSecure><s:GetSid/><s:Login/><%
String sid = (String) pageContext.getAttribute("sid");
if ((sid != null) && (sid.length() > 0) && !"invalidated".equals(sid)) {
  String startPage = (String) pageContext.getAttribute("startpage");
  response.sendRedirect(((startPage != null) ? startPage : "main.jsp") + "?sid=" + sid);
  return;
} %><html>
<head><title>Sirid: log in</title><link rel="stylesheet" type="text/css" href="${stylesheet}"></head>
<body>
<h1>Sirid</h1>
<p class="error">${errorstring}</p>
<form method="post" action="index.jsp">
<p>Login name <input type="text" name="loginname" value="<s:GetParam option="loginname" default=""/>"></p>
<p>Password <input type="password" name="password"></p>
<p><input type="submit" value="Log in"></p>
</form>
<p><a href="setup.jsp">First-run setup</a></p>
</body>
</html>
