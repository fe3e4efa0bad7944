<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%@ page import="java.util.Hashtable,java.util.Vector" %>
<h1>Audit log</h1>
<s:CurrentUserType option="admin">
<form method="post" action="audit.jsp">
<input type="hidden" name="sid" value="${sid}">
<p>Action <select name="maincategoryid">
<option value="1" ${param.maincategoryid == "1" ? "selected" : ""}>Added</option>
<option value="2" ${param.maincategoryid == "2" ? "selected" : ""}>Modified</option>
<option value="3" ${param.maincategoryid == "3" ? "selected" : ""}>Removed</option>
<option value="4" ${param.maincategoryid == "4" ? "selected" : ""}>Security</option>
<option value="5" ${param.maincategoryid == "5" ? "selected" : ""}>Administration</option>
<option value="6" ${param.maincategoryid == "6" ? "selected" : ""}>Errors</option>
</select>
Object <select name="subcategoryid">
<% String[][] kinds = { { "10", "Attachment" }, { "33", "External attachment" }, { "11", "Task" }, { "12", "Bug" },
	{ "13", "Feature request" }, { "14", "Version" }, { "15", "Project" }, { "16", "Task category" },
	{ "17", "Bug category" }, { "18", "Work category" }, { "19", "Responsible role" }, { "20", "Position template" },
	{ "21", "Staff member" }, { "22", "Access right" }, { "23", "User" }, { "27", "Bug note" }, { "28", "Task comment" },
	{ "29", "Request comment" }, { "30", "Spent effort" }, { "31", "Tag" },
	{ "1", "Security: log in" }, { "2", "Security: failed log in" }, { "3", "Security: log out" }, { "4", "Security: time out" } };
for (int i = 0; i < kinds.length; i++) { %><option value="<%= kinds[i][0] %>" <%= kinds[i][0].equals(request.getParameter("subcategoryid")) ? "selected" : "" %>><%= kinds[i][1] %></option>
<% } %></select></p>
<p>User <select name="userid"><option value="">(anyone)</option>
<s:ListUsers option="listall"><option value="${userid}" ${param.userid == userid ? "selected" : ""}>${username}</option>
</s:ListUsers></select></p>
<p>From <input type="text" name="auditstartdate" value="${fn:escapeXml(param.auditstartdate)}"> to (not included)
 <input type="text" name="auditenddate" value="${fn:escapeXml(param.auditenddate)}"> <s:GetSettings/>(${dateformat})</p>
<p><input type="submit" value="Show"></p>
</form>
<form method="post" action="audit.jsp">
<input type="hidden" name="sid" value="${sid}">
<input type="hidden" name="maincategoryid" value="${param.maincategoryid}"><input type="hidden" name="subcategoryid" value="${param.subcategoryid}">
<input type="hidden" name="userid" value="${param.userid}">
<input type="hidden" name="auditstartdate" value="${fn:escapeXml(param.auditstartdate)}"><input type="hidden" name="auditenddate" value="${fn:escapeXml(param.auditenddate)}">
<table>
<% int auditRow = 0; %>
<s:ListAuditEntries>
<% Vector props = (Vector) pageContext.getAttribute("columnData");
if (auditRow++ == 0) { %><tr><th>Delete</th><%
	for (int i = 0; i < props.size(); i++) {
		Hashtable p = (Hashtable) props.elementAt(i);
		if (p.get("expandable") == null) { %><th><%= p.get("name") %></th><% }
	} %><th>Details</th></tr>
<% } else { %><tr><td><input type="checkbox" name="delete" value="<%= ((Hashtable) props.elementAt(0)).get("value") %>"></td><%
	String details = "";
	for (int i = 0; i < props.size(); i++) {
		Hashtable p = (Hashtable) props.elementAt(i);
		if (p.get("expandable") == null) { %><td><%= p.get("value") %></td><% }
		else if (!"lf".equals(p.get("name"))) { details += p.get("name") + ": " + p.get("value") + "<br>"; }
	} %><td><%= details %></td></tr>
<% } %></s:ListAuditEntries>
</table>
<% if (auditRow > 0) { %><p><input type="submit" value="Delete the chosen entries">
 <input type="submit" name="removeall" value="Delete all entries of this action and object"></p><% } %>
</form>
</s:CurrentUserType>
<s:CurrentUserType option="normal"><p>Only an administrator may use this page.</p></s:CurrentUserType>
</body>
</html>
