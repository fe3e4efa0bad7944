<%@ include file="/WEB-INF/header.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<s:GetUserInformation/><s:GetUserAccess user="${userid}"/><c:if test="${accessright == 0}"><p class="error"><s:GetString group="error" key="no_access"/></p></c:if>
<c:if test="${accessright != 0}"><s:GetStaffMemberInformation/>
<s:GetUserAccess user="${staffmemberuserid}" project="${param.projectid}"/>
<c:set var="rights" value="${accessright < 0 ? 262143 : accessright}"/>
<h1>${staffmembername}</h1>
<table>
<tr><td>Position</td><td>${staffmemberposition}</td></tr>
<tr><td>State</td><td>${staffmemberstatus == 1 ? 'inactive' : 'active'}</td></tr>
<tr><td>Rights</td><td><%@ include file="/WEB-INF/rights_text.jspf" %></td></tr>
</table>
<p class="note">The rights follow the position; choose another position on the staff page.</p>
<p><a href="staff.jsp?sid=${sid}&amp;projectid=${param.projectid}&amp;staffmemberid=${staffmemberid}">Remove from the staff</a>
 | <a href="staff.jsp?sid=${sid}&amp;projectid=${param.projectid}">Staff</a></p></c:if>
</body></html>
