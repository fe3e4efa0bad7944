<%@ include file="/WEB-INF/header.jspf" %><s:RemoveNote/>
<h1>Remove effort</h1>
<p class="error">${errorstring}</p>
<p>${empty errorstring ? "The entry was removed." : ""}</p>
<p><a href="my_effort.jsp?sid=${sid}">My effort</a></p>
</body>
</html>
