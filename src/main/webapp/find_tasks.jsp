<%@ include file="/WEB-INF/header.jspf" %><s:GetSettings/>
<h1>Search tasks</h1>
<form method="post" action="find_task_result.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="nocache" value="true">
<table>
<tr><th>Task id</th><td><input type="text" name="taskid" size="6"> (alone: the other fields are left out)</td></tr>
<tr><th>Text</th><td><input type="text" name="tasktext" size="40"> (in the title, description or notes)</td></tr>
<tr><th>Project</th><td><select name="taskprojectid"><option value="">(any)</option><s:ListProjects><option value="${projectid}">${projectname}</option></s:ListProjects></select></td></tr>
<tr><th>Status</th><td><select name="taskstatus"><option value="">(any)</option>
<%@ include file="/WEB-INF/task_statuses.jspf" %></select></td></tr>
<tr><th>Importance</th><td><select name="taskpriority"><option value="">(any)</option><option value="1">High</option><option value="2">Medium</option><option value="3">Low</option></select></td></tr>
<tr><th>Category</th><td><select name="taskcategory"><option value="">(any)</option><s:ListCategories option="task"><option value="${categoryid}">${categoryname}</option></s:ListCategories></select></td></tr>
<tr><th>Added by</th><td><select name="addedby"><option value="">(anyone)</option><s:ListUsers><option value="${userid}">${username}</option></s:ListUsers></select></td></tr>
<tr><th>Responsible</th><td><select name="responsible"><option value="">(anyone)</option><s:ListUsers><option value="${userid}">${username}</option></s:ListUsers></select></td></tr>
<tr><th>Added between</th><td><input type="text" name="taskstartdate"> and <input type="text" name="taskenddate"> (${dateformat})</td></tr>
</table>
<p><input type="submit" value="Search"></p>
</form>
</body></html>
