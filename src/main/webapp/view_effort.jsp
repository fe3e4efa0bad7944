<%@ include file="/WEB-INF/header.jspf" %><s:GetSpentEffortInformation/>
<h1>Effort: ${efforttitle}</h1>
<table>
<tr><th>Project</th><td>${effortprojectname}</td></tr>
<tr><th>Date</th><td>${effortadddate}</td></tr>
<tr><th>Effort</th><td>${efforteffort}</td></tr>
<tr><th>Work category</th><td>${effortworkcategory}</td></tr>
<tr><th>Comment</th><td>${effortcomment_brs}</td></tr>
</table>
<p><a href="remove_effort.jsp?sid=${sid}&amp;noteid=${effortid}&amp;notetype=effort">Remove</a></p>
<h2>Modify</h2>
<form method="post" action="modify_effort.jsp">
<input type="hidden" name="sid" value="${sid}">
<input type="hidden" name="noteid" value="${effortid}">
<p>Project <select name="projectid">
<s:ListProjects><option value="${projectid}"${projectid == effortprojectid ? " selected" : ""}>${projectname}</option>
</s:ListProjects></select></p>
<p>Title <input type="text" name="title" size="50" value="${efforttitle}"></p>
<p>Comment<br><textarea name="comment" rows="4" cols="60">${effortcomment}</textarea></p>
<p>Date <input type="text" name="adddate" size="12" value="${effortadddate}"></p>
<p>Effort <input type="text" name="efforthours" size="4" value="${efforthours}"> h <input type="text" name="effortminutes" size="4" value="${effortminutes}"> min</p>
<p>Work category <select name="workcategory"><option value="0">(none)</option>
<s:ListCategories option="work"><option value="${categoryid}"${categoryid == effortworkcategoryid ? " selected" : ""}>${categoryname}</option>
</s:ListCategories></select></p>
<p><input type="submit" value="Save"></p>
</form>
</body>
</html>
