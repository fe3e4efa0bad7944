<%@ include file="/WEB-INF/header.jspf" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h1>Tasks found</h1>
<% String columnPage = "find_task_result.jsp";
String defaultColumns = "taskid=1;tasktitle=1;taskstatus=1;taskimportance=1;taskcategory=0;taskadddate=1;taskmodifydate=0;taskdeadline=0;taskprojectname=1;taskprojectversion=1"; %>
<%@ include file="/WEB-INF/bug_columns.jspf" %>
<p><a href="find_tasks.jsp?sid=${sid}">New search</a></p>
<table width="${columntotalwidthtwenty}">
<%@ include file="/WEB-INF/bug_columns_head.jspf" %>
<s:ListTaskSearchResults><c:if test="${noresults}"><tr><td colspan="9">No tasks found.</td></tr></c:if>
<c:if test="${!noresults}">
<%@ include file="/WEB-INF/bug_columns_row.jspf" %>
</c:if></s:ListTaskSearchResults></table>
<h2>Columns and order</h2>
<form method="post" action="find_task_result.jsp">
<% if (request.getParameter("nocache") != null) { /* a new search: the choice runs it again in the new order */
String[] searchFields = { "nocache", "taskid", "tasktext", "taskprojectid", "taskprojectversionid", "taskstatus", "taskpriority",
	"taskcategory", "addedby", "responsible", "taskstartdate", "taskenddate" };
for (int f = 0; f < searchFields.length; f++) { String value = request.getParameter(searchFields[f]); if (value != null) { %>
<input type="hidden" name="<%= searchFields[f] %>" value="<%= value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") %>"><% } } } %>
<%@ include file="/WEB-INF/bug_columns_form.jspf" %>
</form>
</body></html>
