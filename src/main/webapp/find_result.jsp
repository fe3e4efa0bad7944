<%@ include file="/WEB-INF/header.jspf" %>
<%-- The bugs found by the search of find_bugs.jsp, in the columns and order the user chose. Without the
     parameter nocache the page shows the results of the session's last search again. --%>
<h1>Found bugs</h1>
<% String columnPage = "find_result.jsp";
String defaultColumns = "bugid=1;bugtitle=1;bugstatus=1;bugpriority=1;bugcategory=0;bugadddate=1;bugmodifydate=0;bugdeadline=0;bugprojectname=1;bugprojectversion=1"; %>
<%@ include file="/WEB-INF/bug_columns.jspf" %>
<p><a href="find_bugs.jsp?sid=${sid}">New search</a></p>
<table width="${columntotalwidthtwenty}">
<%@ include file="/WEB-INF/bug_columns_head.jspf" %>
<s:ListSearchResults><% if (Boolean.TRUE.equals(pageContext.getAttribute("noresults"))) { %>
<tr><td colspan="11">No bugs were found.</td></tr>
<% } else { %>
<%@ include file="/WEB-INF/bug_columns_row.jspf" %>
<% } %></s:ListSearchResults>
</table>
<h2>Columns and order</h2>
<form method="post" action="find_result.jsp">
<% if (request.getParameter("nocache") != null) { /* a new search: the choice runs it again in the new order */
String[] searchFields = { "nocache", "bugid", "bugtext", "bugstatus", "bugpriority", "bugcategory", "addedby", "responsible",
	"bugprojectid", "bugprojectversionid", "bugstartdate", "bugenddate" };
for (int f = 0; f < searchFields.length; f++) { String value = request.getParameter(searchFields[f]); if (value != null) { %>
<input type="hidden" name="<%= searchFields[f] %>" value="<%= value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") %>"><% } } } %>
<%@ include file="/WEB-INF/bug_columns_form.jspf" %>
</form>
</body>
</html>
