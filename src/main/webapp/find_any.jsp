<%@ include file="/WEB-INF/header.jspf" %>
<h1>Search everything</h1>
<form method="post" action="find_any_result.jsp">
<input type="hidden" name="sid" value="${sid}">
<p>Text <input type="text" name="entrytext" size="40"> (in the bugs, tasks and feature requests with their notes and comments)</p>
<p><input type="checkbox" name="showall" value="true"> closed ones too</p>
<p><input type="submit" value="Search"></p>
</form>
</body></html>
