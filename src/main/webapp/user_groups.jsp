<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<h1>User groups</h1>
<s:CurrentUserType option="admin">
<s:ProcessGroupAction/><p class="error">${errorstring}</p>
<table>
<tr><th>Group</th><th></th><th></th></tr>
<s:ListUserGroups>
<tr><td><form method="post" action="user_groups.jsp"><input type="hidden" name="sid" value="${sid}">
 <input type="hidden" name="groupid" value="${groupid}"><input type="hidden" name="action" value="savegroup">
 <input type="text" name="groupname" value="${fn:escapeXml(groupname)}"> <input type="submit" value="Rename"></form></td>
 <td><a href="group_members.jsp?sid=${sid}&amp;groupid=${groupid}">Members</a></td>
 <td><form method="post" action="user_groups.jsp"><input type="hidden" name="sid" value="${sid}">
 <input type="hidden" name="groupid" value="${groupid}"><input type="hidden" name="action" value="removegroup">
 <input type="submit" value="Remove"></form></td></tr>
</s:ListUserGroups>
</table>
<form method="post" action="user_groups.jsp"><input type="hidden" name="sid" value="${sid}">
<input type="hidden" name="action" value="savegroup">
<p>New group <input type="text" name="groupname"> <input type="submit" value="Add"></p>
</form>
</s:CurrentUserType>
<s:CurrentUserType option="normal"><p>Only an administrator may use this page.</p></s:CurrentUserType>
</body>
</html>
