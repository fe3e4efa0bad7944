<%@ include file="/WEB-INF/header.jspf" %>
<s:CurrentUserType option="admin">
<s:GetTemplateInformation/>
<h1>Position template ${templatename}</h1>
<p class="error">${errorstring}</p>
<p>Default access right on a project: ${templateaccess}</p>
<table>
<tr><th>Right</th><th>Given</th></tr>
<% String[] rights = { "report_bugs", "view_tasks", "view_bugs", "modify_related_tasks", "modify_related_bugs",
	"modify_all_tasks", "modify_all_bugs", "add_tasks", "view_specs", "modify_specs", "add_feature_requests",
	"view_feature_requests", "approve_feature_requests", "view_statistics", "add_attachments" };
int access = ((Integer) pageContext.getAttribute("templateaccess")).intValue();
for (int i = 0; i < rights.length; i++) { %>
<tr><td><s:GetString group="project" key="<%= rights[i] %>"/></td><td><%= ((access & (1 << i)) != 0) ? "yes" : "no" %></td></tr>
<% } %>
</table>
<form method="post" action="templates.jsp"><input type="hidden" name="sid" value="${sid}">
<input type="hidden" name="templateid" value="${templateid}"><input type="submit" name="remove" value="Remove this template"></form>
<p><a href="templates.jsp?sid=${sid}">Position templates</a></p>
</s:CurrentUserType>
<s:CurrentUserType option="normal"><p>Only an administrator may use this page.</p></s:CurrentUserType>
</body>
</html>
