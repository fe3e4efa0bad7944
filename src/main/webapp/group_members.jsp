<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<s:CurrentUserType option="admin">
<s:ProcessGroupMemberAction/>
<s:GetUserGroupInformation/>
<h1>Members of ${fn:escapeXml(groupname)}</h1>
<p class="error">${errorstring}</p>
<table>
<tr><th>Member</th><th></th></tr>
<s:ListGroupMembers>
<tr><td>${membername}</td>
 <td><form method="post" action="group_members.jsp"><input type="hidden" name="sid" value="${sid}">
 <input type="hidden" name="groupid" value="${fn:escapeXml(param.groupid)}"><input type="hidden" name="memberid" value="${memberid}">
 <input type="hidden" name="action" value="removemember"><input type="submit" value="Remove"></form></td></tr>
</s:ListGroupMembers>
</table>
<h2>Choose the members</h2>
<form method="post" action="group_members.jsp">
<input type="hidden" name="sid" value="${sid}"><input type="hidden" name="groupid" value="${fn:escapeXml(param.groupid)}">
<input type="hidden" name="action" value="savemembers">
<p><s:ListGroupMembers option="allusers"><input type="checkbox" name="setuser${memberuserid}" ${ismember ? "checked" : ""}> ${membername}<br>
</s:ListGroupMembers></p>
<p><input type="submit" value="Save"> <input type="submit" name="cancel" value="Cancel"></p>
</form>
<p>A member is added to the staff of every project the group is in.</p>
<p><a href="user_groups.jsp?sid=${sid}">User groups</a></p>
</s:CurrentUserType>
<s:CurrentUserType option="normal"><p>Only an administrator may use this page.</p></s:CurrentUserType>
</body>
</html>
