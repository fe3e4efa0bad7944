<%@ include file="/WEB-INF/header.jspf" %>
<% boolean project = (request.getParameter("projectid") != null) && (request.getParameter("projectid").length() > 0); %>
<h1><%= project ? "Categories of a project" : "Global categories" %></h1>
<s:CurrentUserType option="admin">
<% if (request.getParameter("remove") != null) { %><s:RemoveCategory/><p class="error">${errorstring}</p><% } %>
<h2>Bug categories</h2>
<table>
<s:ListCategories option="projectbug">
<tr><td>${categoryname}</td><td><form method="post" action="categories.jsp"><input type="hidden" name="sid" value="${sid}">
 <input type="hidden" name="projectid" value="${param.projectid}"><input type="hidden" name="categoryid" value="${categoryid}">
 <input type="submit" name="remove" value="Remove"></form></td></tr>
</s:ListCategories>
</table>
<h2>Task categories</h2>
<table>
<s:ListCategories option="projecttask">
<tr><td>${categoryname}</td><td><form method="post" action="categories.jsp"><input type="hidden" name="sid" value="${sid}">
 <input type="hidden" name="projectid" value="${param.projectid}"><input type="hidden" name="categoryid" value="${categoryid}">
 <input type="submit" name="remove" value="Remove"></form></td></tr>
</s:ListCategories>
</table>
<% if (!project) { %>
<h2>Work categories</h2>
<table>
<s:ListCategories option="work">
<tr><td>${categoryname}</td><td><form method="post" action="categories.jsp"><input type="hidden" name="sid" value="${sid}">
 <input type="hidden" name="categoryid" value="${categoryid}"><input type="submit" name="remove" value="Remove"></form></td></tr>
</s:ListCategories>
</table>
<% } else { %>
<p><a href="modify_project.jsp?sid=${sid}&amp;projectid=${param.projectid}">Back to the project</a></p>
<% } %>
</s:CurrentUserType>
<s:CurrentUserType option="normal"><p>Only an administrator may use this page.</p></s:CurrentUserType>
</body>
</html>
