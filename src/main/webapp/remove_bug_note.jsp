<%@ include file="/WEB-INF/header.jspf" %>
<%-- Remove a note of a bug's history (remove_bug_note.jsp?sid=..&noteid=..): asks first, then the form posts
     back here; the bug's status follows its last remaining status change. --%>
<s:GetBugNoteInformation/>
<% if ("POST".equals(request.getMethod())) { %><s:RemoveNote/>
<p class="error">${errorstring}</p>
<% if ("".equals(pageContext.getAttribute("errorstring"))) { %><p>The note was removed.</p><% } %>
<p><a href="view_bug.jsp?sid=${sid}&amp;bugid=${bugnotebugid}">View the bug</a></p>
<% } else if (((Integer) pageContext.getAttribute("bugnoteid")).intValue() < 0) { %>
<p class="error">You have no access to this note, or it does not exist.</p>
<% } else { %>
<h1>Remove note ${bugnoteid} on bug ${bugnotebugid}: ${bugnotebugtitle}</h1>
<p>${bugnotecomment_brs}</p>
<form method="post" action="remove_bug_note.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="noteid" value="${bugnoteid}"><input type="hidden" name="notetype" value="bugnote">
<p><input type="submit" value="Remove"></p>
</form>
<p><a href="view_bug_note.jsp?sid=${sid}&amp;noteid=${bugnoteid}">Back to the note</a></p>
<% } %>
</body>
</html>
