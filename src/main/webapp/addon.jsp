<%@ include file="/WEB-INF/header.jspf" %>
<h1>Add-ons</h1>
<ul>
<s:ListAddonComponents><li><a href="addon.jsp?sid=${sid}&amp;component=${componentname}">${componentdisplayname}</a>${componentrequireadmin ? " (administrators)" : ""}</li>
</s:ListAddonComponents></ul>
<% if (request.getParameter("component") != null) { %><div class="addon"><s:ExecuteComponent/></div><% } %>
</body>
</html>
