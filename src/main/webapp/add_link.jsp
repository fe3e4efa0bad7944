<%@ include file="/WEB-INF/header.jspf" %>
<h1>Attach a link</h1>
<form method="post" action="save_link.jsp">
<input type="hidden" name="sid" value="${sid}">
<input type="hidden" name="object" value="${param.object}">
<input type="hidden" name="objectid" value="${param.objectid}">
<p>Address <input type="text" name="atturl" size="60"></p>
<p>Description <input type="text" name="attdescription" size="50"></p>
<p>Version <input type="text" name="attversion" size="10"></p>
<p>New version of <select name="predecessorid"><option value="">(a new attachment)</option>
<s:ListAtts type="${param.object == 'spec' ? 'project' : param.object}" option="${param.objectid}"><option value="${attid}"${attid == param.predecessorid ? ' selected' : ''}>${attdescription}</option>
</s:ListAtts></select></p>
<p><input type="submit" value="Attach"></p>
</form>
</body>
</html>
