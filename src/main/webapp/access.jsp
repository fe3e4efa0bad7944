<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<s:GetUserInformation/><s:GetUserAccess user="${userid}"/><c:set var="yourrights" value="${accessright < 0 ? 262143 : accessright}"/>
<c:set var="manage" value="${accessright < 0 or accessright % 65536 >= 32768}"/>
<c:if test="${param.action == 'saveright' and manage}"><s:AddOrModifyAccessRight/><p class="error">${errorstring}</p></c:if>
<c:if test="${param.action == 'removeright'}"><s:RemoveAccessRight/><p class="error">${errorstring}</p></c:if>
<c:if test="${yourrights == 0 or param.action == 'saveright' and not manage}"><p class="error"><s:GetString group="error" key="no_access"/></p></c:if>
<c:if test="${yourrights != 0}"><s:GetProjectInformation/>
<h1>Access rights to ${projectname}</h1>
<p class="note">The staff get their rights from their positions on the <a href="staff.jsp?sid=${sid}&amp;projectid=${projectid}">staff page</a>.
Here are the rights of the other users, of all users and of user groups.</p>

<h2>Other users and all users</h2>
<table>
<tr><th>User</th><th>Rights</th><th></th></tr>
<s:ListOtherRights><c:set var="rights" value="${accessright}"/>
<c:if test="${accessrightid == 0}"><c:set var="defaultrights" value="${accessright}"/></c:if>
<c:if test="${not empty param.editright and accessrightid == param.editright}"><c:set var="editrights" value="${accessright}"/></c:if>
<tr><td>${accessrightusername}</td><td><%@ include file="/WEB-INF/rights_text.jspf" %></td>
<td><c:if test="${manage}"><a href="access.jsp?sid=${sid}&amp;projectid=${projectid}&amp;editright=${accessrightid}&amp;edituser=${accessrightuserid}">Change</a>
 | <a href="access.jsp?sid=${sid}&amp;projectid=${projectid}&amp;action=removeright&amp;accessrightid=${accessrightid}">Remove</a></c:if></td></tr>
</s:ListOtherRights>
</table>

<h2>User groups</h2>
<table>
<tr><th>Group</th><th>Rights</th><th></th></tr>
<s:ListProjectGroups><c:set var="rights" value="${pgroupdefaultright}"/>
<tr><td><a href="project_group.jsp?sid=${sid}&amp;projectid=${projectid}&amp;groupid=${pgroupid}"><c:out value="${pgroupugroupname}"/></a></td>
<td><%@ include file="/WEB-INF/rights_text.jspf" %></td>
<td><c:if test="${manage}"><a href="access.jsp?sid=${sid}&amp;projectid=${projectid}&amp;action=removeright&amp;type=group&amp;groupid=${pgroupid}">Remove</a></c:if></td></tr>
</s:ListProjectGroups>
</table>

<c:if test="${manage}">
<h2>${not empty param.editright and param.editright != 0 ? 'Change the rights of a user' : 'Give rights to a user'}</h2>
<form method="post" action="access.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="projectid" value="${projectid}">
<input type="hidden" name="action" value="saveright">
<c:if test="${not empty param.editright and param.editright != 0}"><input type="hidden" name="accessrightid" value="${param.editright}"></c:if>
<p>User <select name="accessrightuserid">
<s:ListStaffMemberUsers><option value="${userid}"${userid == param.edituser ? ' selected' : ''}>${username}</option></s:ListStaffMemberUsers></select></p>
<c:set var="rights" value="${not empty param.editright and param.editright != 0 ? editrights : 0}"/>
<p><%@ include file="/WEB-INF/rights_form.jspf" %></p>
<p><input type="submit" value="Save"></p>
</form>

<h2>Give rights to a user group or to all users</h2>
<form method="post" action="access.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="projectid" value="${projectid}">
<input type="hidden" name="action" value="saveright"><input type="hidden" name="type" value="group">
<p>Group <select name="ugroupid"><option value="0">(all users)</option>
<s:ListUserGroups><option value="${groupid}"><c:out value="${groupname}"/></option></s:ListUserGroups></select></p>
<c:set var="rights" value="${param.editright == '0' ? defaultrights : 0}"/>
<p><%@ include file="/WEB-INF/rights_form.jspf" %></p>
<p><input type="submit" value="Save"></p>
</form>

</c:if>
<h2>Your rights</h2>
<c:set var="rights" value="${yourrights}"/>
<p><%@ include file="/WEB-INF/rights_text.jspf" %></p>
<p><a href="modify_project.jsp?sid=${sid}&amp;projectid=${projectid}">Back to the project</a></p></c:if>
</body></html>
