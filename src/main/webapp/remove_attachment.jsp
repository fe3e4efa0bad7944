<%@ include file="/WEB-INF/header.jspf" %><s:RemoveAtt/>
<h1>Remove an attachment</h1>
<p class="error">${errorstring}</p>
<p>${empty errorstring ? "The attachment was removed." : ""}</p>
<p><a href="attachments.jsp?sid=${sid}">All attachments</a></p>
</body>
</html>
