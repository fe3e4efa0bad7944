<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%-- Report a bug in a version (add_bug.jsp?sid=..&projectid=..&versionid=..); the form posts back here. --%>
<h1>Report a bug</h1>
<% if (request.getParameter("versionid") == null) { %>
<p>Choose the version:</p>
<ul>
<s:ListProjects><s:ListProjectVersions option="${projectid}"><li><a href="add_bug.jsp?sid=${sid}&amp;projectid=${projectid}&amp;versionid=${projectversionid}">${projectname}, version ${projectversion}</a></li>
</s:ListProjectVersions></s:ListProjects></ul>
<% } else { %>
<% boolean sentAgain = false; %><s:VerifyRequestId><% sentAgain = true; %><p>This report was sent already: it was not added again.</p></s:VerifyRequestId>
<% if ("POST".equals(request.getMethod()) && !sentAgain) { %><s:AddBug/><% } %>
<p class="error">${errorstring}</p>
<% if (pageContext.getAttribute("id") != null) { %>
<p>Bug ${id} was reported. <a href="view_bug.jsp?sid=${sid}&amp;bugid=${id}">View it</a>
 | <a href="bugs.jsp?sid=${sid}&amp;projectid=${param.projectid}&amp;versionid=${param.versionid}">Bugs of the version</a>
 | <a href="add_bug.jsp?sid=${sid}&amp;projectid=${param.projectid}&amp;versionid=${param.versionid}">Report another bug</a></p>
<% } else { %>
<s:GetSettings/>
<form method="post" action="add_bug.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="reqid" value="<s:NextRequestId/>"><input type="hidden" name="projectid" value="${param.projectid}"><input type="hidden" name="versionid" value="${param.versionid}">
<table>
<tr><th>Title</th><td><input type="text" name="bugtitle" size="60" value="${fn:escapeXml(param.bugtitle)}"></td></tr>
<tr><th>Priority</th><td><select name="bugpriority">
<option value="1" ${param.bugpriority == '1' ? 'selected' : ''}>Critical</option>
<option value="2" ${param.bugpriority == '2' ? 'selected' : ''}>High</option>
<option value="3" ${empty param.bugpriority || param.bugpriority == '3' ? 'selected' : ''}>Medium</option>
<option value="4" ${param.bugpriority == '4' ? 'selected' : ''}>Low</option>
</select></td></tr>
<tr><th>Category</th><td><select name="bugcategory"><option value="-1">(none)</option>
<s:ListCategories option="bug"><option value="${categoryid}" ${param.bugcategory == categoryid ? 'selected' : ''}>${categoryname}</option>
</s:ListCategories></select></td></tr>
<tr><th>Deadline (${dateformat})</th><td><input type="text" name="deadline" value="${fn:escapeXml(param.deadline)}"></td></tr>
<tr><th>Description</th><td><textarea name="bugdescription" rows="5" cols="60">${fn:escapeXml(param.bugdescription)}</textarea></td></tr>
<tr><th>How to repeat</th><td><textarea name="bughowtorepeat" rows="3" cols="60">${fn:escapeXml(param.bughowtorepeat)}</textarea></td></tr>
<tr><th>Environment</th><td><textarea name="bugenvironment" rows="2" cols="60">${fn:escapeXml(param.bugenvironment)}</textarea></td></tr>
<tr><th>Suggested fix</th><td><textarea name="bugsuggestedfix" rows="3" cols="60">${fn:escapeXml(param.bugsuggestedfix)}</textarea></td></tr>
<% pageContext.setAttribute("pickerprojectid", request.getParameter("projectid")); %><%@ include file="/WEB-INF/bug_pickers.jspf" %>
<tr><th>Also mail to</th><td><input type="text" name="bugextraemails" size="60" value="${fn:escapeXml(param.bugextraemails)}"> (addresses, separated by ;)</td></tr>
</table>
<p><input type="submit" value="Report"></p>
</form>
<% } %>
<% } %>
</body>
</html>
