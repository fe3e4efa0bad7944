<%@ include file="/WEB-INF/header.jspf" %>
<%-- A version's bugs (bugs.jsp?sid=..&versionid=..), in the columns and order the user chose. --%>
<s:ListProjects><s:ListProjectVersions option="${projectid}"><% if (projectversionid.toString().equals(request.getParameter("versionid"))) { %>
<h1>Bugs of ${projectname}, version ${projectversion}</h1>
<p><a href="add_bug.jsp?sid=${sid}&amp;projectid=${projectid}&amp;versionid=${projectversionid}">Report a bug</a></p>
<% } %></s:ListProjectVersions></s:ListProjects>
<% String columnPage = "bugs.jsp";
String defaultColumns = "bugid=1;bugtitle=1;bugstatus=1;bugpriority=1;bugcategory=0;bugadddate=1;bugmodifydate=0;bugdeadline=0;bugheadresponsibles=1"; %>
<%@ include file="/WEB-INF/bug_columns.jspf" %>
<p><a href="bugs.jsp?sid=${sid}&amp;versionid=${fn:escapeXml(param.versionid)}&amp;fixed=${param.fixed == 'on' ? '' : 'on'}">${param.fixed == 'on' ? 'Hide' : 'Show'} the closed bugs</a></p>
<table width="${columntotalwidthtwenty}">
<%@ include file="/WEB-INF/bug_columns_head.jspf" %>
<s:ListVersionBugs fixed="${param.fixed == 'on'}">
<%@ include file="/WEB-INF/bug_columns_row.jspf" %>
</s:ListVersionBugs>
</table>
<h2>Columns and order</h2>
<form method="post" action="bugs.jsp">
<input type="hidden" name="versionid" value="${fn:escapeXml(param.versionid)}"><input type="hidden" name="fixed" value="${fn:escapeXml(param.fixed)}">
<%@ include file="/WEB-INF/bug_columns_form.jspf" %>
</form>
</body>
</html>
