<%@ include file="/WEB-INF/header.jspf" %>
<%-- One bug (view_bug.jsp?sid=..&bugid=..): its fields, responsibles, related bugs and tasks, attachments and history. --%>
<s:GetBugInformation/>
<% if (Boolean.TRUE.equals(pageContext.getAttribute("bugnoaccess")) || ((Integer) pageContext.getAttribute("bugid")).intValue() < 0) { %>
<p class="error">You have no access to this bug, or it does not exist.</p>
<% } else { %>
<h1>Bug ${bugid}: ${bugtitle}</h1>
<p><a href="bugs.jsp?sid=${sid}&amp;projectid=${bugprojectid}&amp;versionid=${bugprojectversionid}">Bugs of ${bugprojectname}, version ${bugprojectversion}</a></p>
<table>
<tr><th>Project</th><td>${bugprojectname}</td></tr>
<tr><th>Version</th><td>${bugprojectversion}</td></tr>
<tr><th>Status</th><td>${bugstatustext}</td></tr>
<tr><th>Priority</th><td>${bugprioritytext}</td></tr>
<tr><th>Category</th><td>${bugcategoryname}</td></tr>
<tr><th>Reported by</th><td>${bugreportername}</td></tr>
<tr><th>Reported</th><td>${bugadddate}</td></tr>
<tr><th>Modified</th><td>${bugmodifydate}</td></tr>
<tr><th>Deadline</th><td>${bugdeadline}</td></tr>
<tr><th>Effort</th><td>${bugeffort}</td></tr>
<tr><th>Description</th><td>${bugdescription_brs}</td></tr>
<tr><th>How to repeat</th><td>${bughowtorepeat_brs}</td></tr>
<tr><th>Environment</th><td>${bugenvironment_brs}</td></tr>
<tr><th>Suggested fix</th><td>${bugsuggestedfix_brs}</td></tr>
</table>
<p><a href="change_bug_status.jsp?sid=${sid}&amp;bugid=${bugid}">Change the status or add a note</a>
 | <a href="modify_bug.jsp?sid=${sid}&amp;bugid=${bugid}">Modify</a>
 | <a href="remove_bug.jsp?sid=${sid}&amp;bugid=${bugid}">Remove</a></p>
<h2>Responsibles</h2>
<ul>
<s:ListBugResponsibles><li>${bugresponsiblename} (${bugresponsiblerole})</li>
</s:ListBugResponsibles></ul>
<h2>Related bugs</h2>
<ul>
<s:ListBugRelatedBugs><li><a href="view_bug.jsp?sid=${sid}&amp;bugid=${bugrelatedbugid}">${bugrelatedbugid}: ${bugrelatedbugtitle}</a></li>
</s:ListBugRelatedBugs></ul>
<h2>Related tasks</h2>
<ul>
<s:ListBugRelatedTasks><li><a href="view_task.jsp?sid=${sid}&amp;taskid=${bugrelatedtaskid}">${bugrelatedtaskid}: ${bugrelatedtasktitle}</a></li>
</s:ListBugRelatedTasks></ul>
<h2>Attachments</h2>
<table>
<tr><th>Description</th><th>File</th><th>Version</th><th>Size</th><th>Added by</th><th>Added</th></tr>
<s:ListAtts type="bug"><tr><td><a href="view_attachment.jsp?sid=${sid}&amp;attid=${attid}">${attdescription}</a></td><td>${attdownloadname}</td><td>${attversion}</td><td>${attsize}</td><td>${attaddername}</td><td>${attadddate}</td></tr>
</s:ListAtts></table>
<p><a href="add_attachment.jsp?sid=${sid}&amp;object=bug&amp;objectid=${bugid}">Attach a file</a>
 | <a href="add_link.jsp?sid=${sid}&amp;object=bug&amp;objectid=${bugid}">Attach a link</a></p>
<h2>History</h2>
<table>
<tr><th>Date</th><th>By</th><th>New status</th><th>Effort</th><th>Comment</th><th></th></tr>
<s:ListBugHistory><tr><td>${bughistorydate}</td><td>${bughistorymodifiername}</td><td>${bughistorystatus == 0 ? '' : bughistorystatustext}</td><td>${bughistoryeffort}</td><td>${bughistorycomment_brs}</td><td><a href="view_bug_note.jsp?sid=${sid}&amp;noteid=${bughistoryid}">Note</a></td></tr>
</s:ListBugHistory></table>
<% } %>
</body>
</html>
