<%@ include file="/WEB-INF/header.jspf" %>
<h1>Attach a file</h1>
<form method="post" enctype="multipart/form-data" action="upload.jsp?sid=${sid}">
<input type="hidden" name="sid" value="${sid}">
<input type="hidden" name="object" value="${param.object}">
<input type="hidden" name="objectid" value="${param.objectid}">
<p>File <input type="file" name="attfile"></p>
<p>Description <input type="text" name="attdescription" size="50"></p>
<p>Version <input type="text" name="attversion" size="10"></p>
<p>New version of <select name="predecessorid"><option value="">(a new attachment)</option>
<s:ListAtts type="${param.object == 'spec' ? 'project' : param.object}" option="${param.objectid}"><option value="${attid}"${attid == param.predecessorid ? ' selected' : ''}>${attdescription}</option>
</s:ListAtts></select></p>
<p><input type="submit" value="Upload"></p>
</form>
<p><a href="add_link.jsp?sid=${sid}&amp;object=${param.object}&amp;objectid=${param.objectid}">Attach a link instead</a></p>
</body>
</html>
