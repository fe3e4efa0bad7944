<%@ include file="/WEB-INF/header.jspf" %>
<h1>All attachments</h1>
<table>
<tr><th>Description</th><th>Attached to</th><th>File or address</th><th>Size</th><th>Added</th></tr>
<s:ListAllAttachments><tr><td><a href="view_attachment.jsp?sid=${sid}&amp;attid=${attid}">${attdescription}</a></td><td>${attobjecttype} ${attobjectid}</td><td>${attisexternal ? attfilename : attdownloadname}</td><td>${attsize}</td><td>${attadddate}</td></tr>
</s:ListAllAttachments></table>
</body>
</html>
