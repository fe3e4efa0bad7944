<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<s:GetUserInformation/><s:GetUserAccess user="${userid}"/><c:set var="manage" value="${accessright < 0 or accessright % 65536 >= 32768}"/>
<c:if test="${manage}"><s:AddStaffMembers/><p class="error">${errorstring}</p></c:if>
<s:RemoveStaffMember/><p class="error">${errorstring}</p>
<c:if test="${accessright == 0 or not manage and not empty param.action}"><p class="error"><s:GetString group="error" key="no_access"/></p></c:if>
<c:if test="${accessright != 0}"><s:GetProjectInformation/>
<h1>Staff of ${projectname}</h1>
<table>
<tr><th>Name</th><th>Position</th><th></th></tr>
<s:ListStaff listinactive="true">
<tr><td><a href="staff_member.jsp?sid=${sid}&amp;projectid=${projectid}&amp;staffmemberid=${staffmemberid}">${staffmembername}</a>${staffmemberstatus == 1 ? ' (inactive)' : ''}</td>
<td>${staffmemberposition}</td>
<td><c:if test="${manage}"><a href="staff.jsp?sid=${sid}&amp;projectid=${projectid}&amp;staffmemberid=${staffmemberid}">Remove</a></c:if></td></tr>
</s:ListStaff>
</table>

<c:if test="${manage}">
<h2>Choose the staff</h2>
<p class="note">Tick the members; a position gives its access rights to the project.</p>
<form method="post" action="staff.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="projectid" value="${projectid}">
<input type="hidden" name="action" value="savemembers">
<table>
<tr><th>User</th><th>Position now</th><th>Position</th></tr>
<s:ListStaffMemberUsers>
<tr><td><label><input type="checkbox" name="setuser${userid}"${ismember ? ' checked' : ''}> ${username}</label>${memberviagroup ? ' (through a group)' : ''}</td>
<td>${jobdescription}</td>
<td><select name="templateid${userid}">${ismember ? '<option value="preserve">(keep)</option>' : ''}
<s:ListPositionTemplates><option value="${templateid}">${templatename}</option></s:ListPositionTemplates></select></td></tr>
</s:ListStaffMemberUsers>
</table>
<p><input type="submit" value="Save"> <input type="submit" name="cancel" value="Cancel"></p>
</form>
</c:if>
<p><a href="modify_project.jsp?sid=${sid}&amp;projectid=${projectid}">Back to the project</a></p></c:if>
</body></html>
