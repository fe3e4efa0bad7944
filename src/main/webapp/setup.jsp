<%@ taglib uri="/WEB-INF/sirid.tld" prefix="s" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<s:SetDefaultSettings/><c:if test="${isfirstrun}"><s:CreateAdmin/></c:if><html>
<head><title>Sirid: setup</title><link rel="stylesheet" type="text/css" href="get_resource.jsp?resource=sirid.css"></head>
<body>
<h1>Sirid setup</h1>
<p>${isfirstrun ? "The database was set up with the default settings and examples."
  : "The database was set up before."} Log in as Admin with the password Admin.</p>
<p><a href="index.jsp">Log in</a></p>
</body>
</html>
