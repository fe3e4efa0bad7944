<%@ include file="/WEB-INF/header.jspf" %>
<%@ page import="java.util.Hashtable,java.util.Vector,com.jalterix.sirid.dbapi.DbApi,com.jalterix.sirid.tagext.ListColumns,com.jalterix.sirid.util.NethraHelper,com.jalterix.util.SessionManager" %>
<% String listPage = request.getParameter("page");
if ((listPage == null) || (listPage.length() == 0)) { listPage = "bugs.jsp"; }
pageContext.setAttribute("listpage", listPage); %>
<h1>Columns of ${listpage}</h1>
<s:ProcessColumnAction/><p class="error">${errorstring}</p>
<s:GetColumnInformation option="modifying"/><p class="error">${errorstring}</p>
<p>Width of the shown columns: ${columntotalwidth} pixels.</p>
<%
// The layout being changed is kept in the session until it is saved; otherwise the stored one. Its widths, in the
// same order, are those GetColumnInformation found.
Hashtable sessionValues = SessionManager.getSessionParameters((String) pageContext.getAttribute("sid"));
Hashtable layout = (Hashtable) sessionValues.get("column_" + listPage);
Vector names;
Vector widths = (Vector) pageContext.getAttribute("columnwidths");
if (layout != null) {
	names = (Vector) layout.get("names");
} else {
	DbApi api = NethraHelper.getDbApi();
	names = ListColumns.vectorize(ListColumns.getColumns((Integer) sessionValues.get("usid"), api, listPage));
	NethraHelper.removeApi(api);
}
%>
<form method="post" action="columns.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="page" value="${listpage}">
<input type="hidden" name="gpage" value="${listpage}">
<table>
<tr><th>Column</th><th>Shown</th><th>Width</th><th>Order</th></tr>
<% for (int i = 0; i < names.size(); i++) {
	String n = (String) names.elementAt(i);
	String column = n.substring(0, n.length() - 2);
	Object width = (i < widths.size()) ? widths.elementAt(i) : null; %>
<tr><td><%= column %></td>
 <td><input type="checkbox" name="show_<%= column %>" <%= n.endsWith("1") ? "checked" : "" %>></td>
 <td><input type="text" name="width_<%= column %>" value="<%= (width == null) ? "80" : width %>" size="4"></td>
 <td><input type="submit" name="up_<%= column %>" value="Up"> <input type="submit" name="down_<%= column %>" value="Down"></td></tr>
<% } %>
</table>
<p>Sort by <select name="${listpage}sortby">
<% for (int i = 0; i < names.size(); i++) {
	String n = (String) names.elementAt(i);
	String column = n.substring(0, n.length() - 2); %>
<option <%= column.equals(pageContext.getAttribute("defaultcolumn")) ? "selected" : "" %>><%= column %></option>
<% } %></select>
<input type="checkbox" name="${listpage}sortdescending" ${columnsortorder == "descending" ? "checked" : ""}> descending</p>
<p><input type="submit" name="apply" value="Apply"> <input type="submit" name="save" value="Save">
 <a href="columns.jsp?sid=${sid}&amp;page=${listpage}&amp;clearsession=true">Forget the changes</a></p>
</form>
<p><a href="personal_settings.jsp?sid=${sid}">Personal settings</a></p>
</body>
</html>
