<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<s:GetUserInformation/><s:GetUserAccess user="${userid}"/><c:choose><c:when test="${accessright >= 0 and accessright % 16384 < 8192}"><p class="error"><s:GetString group="error" key="no_access"/></p></c:when><c:otherwise>
<s:GetProjectInformation/>
<s:GetStatistics scope="${empty param.versionid ? 'project' : 'version'}" option="${param.versionid}"/>
<h1>Statistics of ${projectname}${empty param.versionid ? '' : ', one version'}</h1>
<table>
<tr><td>Tasks</td><td>${stattaskcount} (${stattaskincompletecount} not done)</td></tr>
<tr><td>Completed</td><td>${stattaskcompletance}</td></tr>
<tr><td>Estimated effort of the tasks</td><td>${stattaskestimatedeffort} (by the progress: ${stattasksystemestimatedeffort})</td></tr>
<tr><td>Effort spent on the tasks</td><td>${stattaskcurrenteffort} (mean ${stattaskmeaneffort})</td></tr>
<tr><td>Estimate / effort of done tasks</td><td>${stattaskmeanestimate}</td></tr>
<tr><td>Bugs</td><td>${statbugcount} (${statbugunfixedcount} not fixed)</td></tr>
<tr><td>Effort spent on the bugs</td><td>${statbugeffort} (mean ${statbugmeaneffort})</td></tr>
<tr><td>Mean time from report to fix</td><td>${statbugfixfromreport}</td></tr>
<c:if test="${empty param.versionid}"><tr><td>Staff</td><td>${statstaffcount}</td></tr>
<tr><td>Other users with rights</td><td>${statotheraccesscount}</td></tr>
<tr><td>All effort on the project</td><td>${stattotaltime}</td></tr></c:if>
<c:if test="${not empty param.versionid}"><tr><td>Deadline</td><td>${statdeadline}</td></tr></c:if>
</table>
<h2>Progress</h2>
<p><img src="statistics_image.jsp?sid=${sid}&amp;projectid=${param.projectid}&amp;versionid=${param.versionid}&amp;stattype=progress" alt="Progress graph"></p>
<h2>Workload of the staff</h2>
<table>
<tr><th>Name</th><th>Effort on tasks</th><th>Effort on bugs</th><th>Total effort</th><th>Tasks (not done)</th><th>Bugs (not fixed)</th><th>Estimate</th><th>Estimate left</th></tr>
<s:ListEmployeeEffort option="${param.versionid}">
<tr><td>${employeename}</td><td>${taskeffort}</td><td>${bugeffort}</td><td>${totaleffort}</td>
<td>${totaltasks} (${incompletetasks})</td><td>${totalbugs} (${incompletebugs})</td><td>${estimatedeffort}</td><td>${estimatedremainingeffort}</td></tr>
</s:ListEmployeeEffort>
</table>
<p><a href="modify_project.jsp?sid=${sid}&amp;projectid=${param.projectid}">Back to the project</a></p></c:otherwise></c:choose>
</body></html>
