<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<h1>Log effort</h1>
<form method="post" action="save_effort.jsp">
<input type="hidden" name="sid" value="${sid}">
<input type="hidden" name="date" value="${fn:escapeXml(param.date)}">
<p>Project <select name="projectid">
<s:ListProjects><option value="${projectid}"${projectid == param.projectid ? " selected" : ""}>${projectname}</option>
</s:ListProjects></select></p>
<p>Title <input type="text" name="title" size="50"></p>
<p>Comment<br><textarea name="comment" rows="4" cols="60"></textarea></p>
<p>Effort <input type="text" name="efforthours" size="4"> h <input type="text" name="effortminutes" size="4"> min</p>
<p>Work category <select name="workcategory"><option value="0">(none)</option>
<s:ListCategories option="work"><option value="${categoryid}">${categoryname}</option>
</s:ListCategories></select></p>
<p><input type="submit" value="Save"></p>
</form>
</body>
</html>
