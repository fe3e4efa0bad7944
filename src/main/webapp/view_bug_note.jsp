<%@ include file="/WEB-INF/header.jspf" %>
<%-- One note of a bug's history (view_bug_note.jsp?sid=..&noteid=..). --%>
<s:GetBugNoteInformation/>
<% if (((Integer) pageContext.getAttribute("bugnoteid")).intValue() < 0) { %>
<p class="error">You have no access to this note, or it does not exist.</p>
<% } else { %>
<h1>Note ${bugnoteid} on bug ${bugnotebugid}: ${bugnotebugtitle}</h1>
<table>
<tr><th>Project</th><td>${bugnoteprojectname}, version ${bugnoteprojectversion}</td></tr>
<tr><th>Added</th><td>${bugnoteadddate}</td></tr>
<tr><th>New status</th><td>${bugnotestatus == 0 ? '(no change)' : bugnotestatustext}</td></tr>
<tr><th>Effort</th><td>${bugnoteeffort}</td></tr>
<tr><th>Work category</th><td>${bugnoteworkcategory}</td></tr>
<tr><th>Comment</th><td>${bugnotecomment_brs}</td></tr>
</table>
<p><a href="view_bug.jsp?sid=${sid}&amp;bugid=${bugnotebugid}">View the bug</a>
 | <a href="modify_bug_note.jsp?sid=${sid}&amp;noteid=${bugnoteid}">Modify</a>
 | <a href="remove_bug_note.jsp?sid=${sid}&amp;noteid=${bugnoteid}">Remove</a></p>
<% } %>
</body>
</html>
