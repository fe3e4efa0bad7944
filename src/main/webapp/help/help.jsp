<%@ taglib uri="/WEB-INF/sirid.tld" prefix="s" %><html>
<head><title>Sirid help</title><link rel="stylesheet" type="text/css" href="../get_resource.jsp?resource=sirid.css"></head>
<body>
<s:IncludeHelp/>
<p><a href="../main.jsp?sid=${param.sid}">Back</a></p>
</body>
</html>
