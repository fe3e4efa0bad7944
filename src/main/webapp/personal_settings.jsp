<%@ include file="/WEB-INF/header.jspf" %>
<h1>Personal settings</h1>
<% if (request.getParameter("save") != null) { %><s:SetPersonalSettings/>
<p class="error">${errorstring}</p>${empty errorstring ? "<p>Saved.</p>" : ""}<% } %>
<s:GetPersonalSettings/>
<form method="post" action="personal_settings.jsp">
<input type="hidden" name="sid" value="${sid}">
<h2>By default do not mail the responsibles when I</h2>
<p><input type="checkbox" name="report_bug_check" ${report_bug_check ? "checked" : ""}> report a bug<br>
<input type="checkbox" name="bug_status_check" ${bug_status_check ? "checked" : ""}> change a bug<br>
<input type="checkbox" name="add_task_check" ${add_task_check ? "checked" : ""}> add a task<br>
<input type="checkbox" name="task_status_check" ${task_status_check ? "checked" : ""}> change a task's status<br>
<input type="checkbox" name="modify_spec_check" ${modify_spec_check ? "checked" : ""}> change a specification</p>
<h2>Mail me</h2>
<p><input type="checkbox" name="receive_bug_notification" ${receive_bug_notification ? "checked" : ""}> of bugs I report<br>
<input type="checkbox" name="receive_task_notification" ${receive_task_notification ? "checked" : ""}> of tasks I add</p>
<h2>Pages</h2>
<p>Start page <select name="startpage">
<option value="projects.jsp" ${startpage == "projects.jsp" ? "selected" : ""}>Projects</option>
<option value="main.jsp" ${startpage == "main.jsp" ? "selected" : ""}>Start page</option>
<option value="my_bugs.jsp" ${startpage == "my_bugs.jsp" ? "selected" : ""}>My bugs</option>
<option value="my_tasks.jsp" ${startpage == "my_tasks.jsp" ? "selected" : ""}>My tasks</option>
</select></p>
<p>Style sheet prefix <input type="text" name="styleprefix" value="${styleprefix}"></p>
<p><input type="submit" name="save" value="Save"></p>
</form>
<h2>Columns of the lists</h2>
<p><a href="columns.jsp?sid=${sid}&amp;page=bugs.jsp">Bugs of a project</a> |
<a href="columns.jsp?sid=${sid}&amp;page=my_bugs.jsp">My bugs</a> |
<a href="columns.jsp?sid=${sid}&amp;page=find_result.jsp">Found bugs</a> |
<a href="columns.jsp?sid=${sid}&amp;page=tasks.jsp">Tasks of a project</a> |
<a href="columns.jsp?sid=${sid}&amp;page=my_tasks.jsp">My tasks</a> |
<a href="columns.jsp?sid=${sid}&amp;page=find_task_result.jsp">Found tasks</a></p>
</body>
</html>
