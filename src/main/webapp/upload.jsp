<%@ include file="/WEB-INF/header.jspf" %><s:AddAttachment/>
<h1>Attach a file</h1>
<p class="error">${errorstring}</p>
<h2>Attachments</h2>
<table>
<tr><th>Description</th><th>Version</th><th>Size</th><th>Added</th><th>By</th></tr>
<s:ListAtts type="${objectname.replace('id', '')}" option="${objectid}"><tr><td><a href="view_attachment.jsp?sid=${param.sid}&amp;attid=${attid}">${attdescription}</a></td><td>${attversion}</td><td>${attsize}</td><td>${attadddate}</td><td>${attaddername}</td></tr>
</s:ListAtts></table>
<p><a href="${forwardpage}?sid=${param.sid}&amp;${objectname}=${objectid}">Back</a>
 | <a href="attachments.jsp?sid=${param.sid}">All attachments</a></p>
</body>
</html>
