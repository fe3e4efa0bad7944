<%@ include file="/WEB-INF/header.jspf" %><s:AddExternalAttachment/>
<h1>Attach a link</h1>
<p class="error">${errorstring}</p>
<h2>Attachments</h2>
<table>
<tr><th>Description</th><th>Address</th><th>Version</th><th>Added</th><th>By</th></tr>
<s:ListAtts type="${param.object == 'spec' ? 'project' : param.object}" option="${param.objectid}"><tr><td><a href="view_attachment.jsp?sid=${sid}&amp;attid=${attid}">${attdescription}</a></td><td>${attisexternal ? attfilename : ''}</td><td>${attversion}</td><td>${attadddate}</td><td>${attaddername}</td></tr>
</s:ListAtts></table>
<p><a href="attachments.jsp?sid=${sid}">All attachments</a></p>
</body>
</html>
