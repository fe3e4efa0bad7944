<%@ include file="/WEB-INF/header.jspf" %>
<h1>My tasks</h1>
<% String columnPage = "my_tasks.jsp";
String defaultColumns = "taskid=1;tasktitle=1;taskstatus=1;taskimportance=1;taskcategory=0;taskadddate=1;taskmodifydate=0;taskdeadline=0;taskprojectname=1;taskprojectversion=1"; %>
<%@ include file="/WEB-INF/bug_columns.jspf" %>
<p><a href="my_tasks.jsp?sid=${sid}">Open tasks</a> | <a href="my_tasks.jsp?sid=${sid}&showclosed=true">Closed tasks too</a></p>
<table width="${columntotalwidthtwenty}">
<%@ include file="/WEB-INF/bug_columns_head.jspf" %>
<s:ListUserTasks option="${param.showclosed}">
<%@ include file="/WEB-INF/bug_columns_row.jspf" %>
</s:ListUserTasks></table>
<h2>Columns and order</h2>
<form method="post" action="my_tasks.jsp">
<input type="hidden" name="showclosed" value="${fn:escapeXml(param.showclosed)}">
<%@ include file="/WEB-INF/bug_columns_form.jspf" %>
</form>
</body></html>
