<%@ include file="/WEB-INF/header.jspf" %>
<%-- The bugs the user is responsible for (my_bugs.jsp?sid=..[&closed=on]), in the columns and order the user chose. --%>
<h1>My bugs</h1>
<% String columnPage = "my_bugs.jsp";
String defaultColumns = "bugid=1;bugtitle=1;bugstatus=1;bugpriority=1;bugcategory=0;bugadddate=1;bugmodifydate=0;bugdeadline=0;bugprojectname=1;bugprojectversion=1"; %>
<%@ include file="/WEB-INF/bug_columns.jspf" %>
<p><a href="my_bugs.jsp?sid=${sid}&amp;closed=${param.closed == 'on' ? '' : 'on'}">${param.closed == 'on' ? 'Hide' : 'Show'} the closed bugs</a>
 | <a href="add_bug.jsp?sid=${sid}">Report a bug</a></p>
<table width="${columntotalwidthtwenty}">
<%@ include file="/WEB-INF/bug_columns_head.jspf" %>
<s:ListUserBugs option="${param.closed == 'on'}">
<%@ include file="/WEB-INF/bug_columns_row.jspf" %>
</s:ListUserBugs>
</table>
<h2>Columns and order</h2>
<form method="post" action="my_bugs.jsp">
<input type="hidden" name="closed" value="${fn:escapeXml(param.closed)}">
<%@ include file="/WEB-INF/bug_columns_form.jspf" %>
</form>
</body>
</html>
