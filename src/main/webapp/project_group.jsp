<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<s:GetProjectInformation/>
<s:GetProjectGroupInformation/><s:GetUserInformation/><s:GetUserAccess user="${userid}"/>
<c:if test="${accessright == 0}"><p class="error"><s:GetString group="error" key="no_access"/></p></c:if><c:if test="${accessright != 0}">
<h1>The group <c:out value="${pgroupugroupname}"/> in ${projectname}</h1>
<h2>Members</h2>
<table>
<tr><th>User</th><th>Rights</th></tr>
<s:ListOtherRights groupid="${pgroupid}"><c:set var="rights" value="${accessright}"/>
<tr><td>${accessrightusername}</td><td><%@ include file="/WEB-INF/rights_text.jspf" %></td></tr>
</s:ListOtherRights>
</table>
<h2>Change the group's rights</h2>
<form method="post" action="access.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="projectid" value="${pgroupprojectid}">
<input type="hidden" name="action" value="saveright"><input type="hidden" name="type" value="group">
<input type="hidden" name="ugroupid" value="${pgroupugroupid}"><input type="hidden" name="pgroupid" value="${pgroupid}">
<c:set var="rights" value="${pgroupdefaultright}"/>
<p><%@ include file="/WEB-INF/rights_form.jspf" %></p>
<p><input type="submit" value="Save"></p>
</form>
<p><a href="access.jsp?sid=${sid}&amp;projectid=${pgroupprojectid}&amp;action=removeright&amp;type=group&amp;groupid=${pgroupid}">Remove the group from the project</a>
 | <a href="access.jsp?sid=${sid}&amp;projectid=${pgroupprojectid}">Access rights</a></p></c:if>
</body></html>
