<%@ taglib uri="/WEB-INF/sirid.tld" prefix="s" %><s:GetSid/><s:VerifyLogin option="logout"><html>
<head><title>Sirid</title><link rel="stylesheet" type="text/css" href="get_resource.jsp?resource=sirid.css"></head>
<body><p>You have logged out. <a href="index.jsp">Log in</a></p></body>
</html></s:VerifyLogin>
