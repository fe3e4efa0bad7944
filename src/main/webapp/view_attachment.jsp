<%@ include file="/WEB-INF/header.jspf" %><s:GetAttachmentInformation/>
<h1>Attachment: ${attdescription}</h1>
<table>
<tr><th>${attisexternal ? "Address" : "File"}</th><td><a href="download.jsp?sid=${sid}&amp;attid=${attid}">${attisexternal ? attfilename : attdownloadname}</a></td></tr>
<tr><th>Size</th><td>${attsize}</td></tr>
<tr><th>Version</th><td>${attversion}</td></tr>
<tr><th>Added</th><td>${attadddate}</td></tr>
<tr><th>By</th><td>${attaddername}</td></tr>
</table>
<p><a href="remove_attachment.jsp?sid=${sid}&amp;attid=${attid}">Remove</a>
 | <a href="attachments.jsp?sid=${sid}">All attachments</a></p>
<h2>Versions</h2>
<table>
<tr><th>Version</th><th>Description</th><th>File</th><th>Added</th><th>By</th></tr>
<s:ListAttachmentHistory><tr><td>${atthistoryversion}</td><td><a href="view_attachment.jsp?sid=${sid}&amp;attid=${atthistoryid}">${atthistorydescription}</a></td><td><a href="download.jsp?sid=${sid}&amp;attid=${atthistoryid}">${atthistoryisexternal ? atthistoryfilename : atthistorydownloadname}</a></td><td>${atthistoryadddate}</td><td>${atthistoryaddername}</td></tr>
</s:ListAttachmentHistory></table>
</body>
</html>
