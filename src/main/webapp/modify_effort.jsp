<%@ include file="/WEB-INF/header.jspf" %><s:ModifySpentEffort/><s:GetSpentEffortInformation/>
<h1>Modify effort</h1>
<p class="error">${errorstring}</p>
<table>
<tr><th>Title</th><td><a href="view_effort.jsp?sid=${sid}&amp;noteid=${effortid}">${efforttitle}</a></td></tr>
<tr><th>Project</th><td>${effortprojectname}</td></tr>
<tr><th>Date</th><td>${effortadddate}</td></tr>
<tr><th>Effort</th><td>${efforteffort}</td></tr>
<tr><th>Work category</th><td>${effortworkcategory}</td></tr>
<tr><th>Comment</th><td>${effortcomment_brs}</td></tr>
</table>
</body>
</html>
