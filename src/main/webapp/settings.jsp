<%@ include file="/WEB-INF/header.jspf" %>
<h1>Settings</h1>
<s:CurrentUserType option="admin">
<% if (request.getParameter("save") != null) { %><s:SetSettings/><p class="error">${errorstring}</p><% } %>
<% if (request.getParameter("reloadlanguage") != null) { %><s:ReloadLanguage/><p class="error">${errorstring}</p><p>The language file was read again.</p><% } %>
<s:GetSettings/>
<p><s:EmailEnabled>Mail sending is on.</s:EmailEnabled></p>
<form method="post" action="settings.jsp">
<input type="hidden" name="sid" value="${sid}">
<h2>Mail</h2>
<p>Mail server <input type="text" name="mailserver" value="${mailserver}"></p>
<p>Sender address <input type="text" name="mailaccount" value="${mailaccount}"></p>
<p><input type="checkbox" name="usemodifiername" ${usemodifiername ? "checked" : ""}> Show the modifier's name as the sender</p>
<p><input type="checkbox" name="usemodifieraddress" ${usemodifieraddress ? "checked" : ""}> Use the modifier's address as the sender</p>
<p><input type="checkbox" name="disablemailsending" ${disablemailsending ? "checked" : ""}> Send no mail</p>
<h2>Reminders</h2>
<p>Time zone <select name="timezone"><option value="">(server time)</option>
<s:ListTimeZones><option value="${timezoneid}" ${timezoneid == timezone ? "selected" : ""}>${timezonename}</option>
</s:ListTimeZones></select></p>
<p><input type="checkbox" name="useautonotify" ${useautonotify ? "checked" : ""}> Remind the responsibles of deadlines</p>
<p><input type="checkbox" name="excludeweekends" ${excludeweekends ? "checked" : ""}> Count no weekends</p>
<p><input type="checkbox" name="useprojectdeadline" ${useprojectdeadline ? "checked" : ""}> Use the version deadline when an item has none</p>
<table>
<tr><th>Days before the deadline</th><th>Bugs</th><th>Tasks</th></tr>
<tr><td>Open / not started</td><td><input type="text" name="openbugdays" value="${openbugdays}" size="4"></td>
 <td><input type="text" name="opentaskdays" value="${opentaskdays}" size="4"></td></tr>
<tr><td>Being fixed / in design</td><td><input type="text" name="infixingbugdays" value="${infixingbugdays}" size="4"></td>
 <td><input type="text" name="indesigntaskdays" value="${indesigntaskdays}" size="4"></td></tr>
<tr><td>In implementation</td><td></td>
 <td><input type="text" name="inimplementationtaskdays" value="${inimplementationtaskdays}" size="4"></td></tr>
<tr><td>In testing</td><td><input type="text" name="intestingbugdays" value="${intestingbugdays}" size="4"></td>
 <td><input type="text" name="intestingtaskdays" value="${intestingtaskdays}" size="4"></td></tr>
</table>
<h2>Sessions and logins</h2>
<p>Session expires after <input type="text" name="sessionexpiration" value="${sessionexpiration}" size="5"> minutes</p>
<p><input type="checkbox" name="preservesession" ${preservesession ? "checked" : ""}> Keep the session in a cookie</p>
<p>Ban a login after <input type="text" name="maxtries" value="${maxtries}" size="4"> failures within
 <input type="text" name="failureexpiration" value="${failureexpiration}" size="4"> minutes, for
 <input type="text" name="bantime" value="${bantime}" size="4"> minutes</p>
<h2>Other</h2>
<p>Date format <select name="dateformat">
<option ${dateformat == "MM/dd/yyyy" ? "selected" : ""}>MM/dd/yyyy</option>
<option ${dateformat == "dd/MM/yyyy" ? "selected" : ""}>dd/MM/yyyy</option>
<option ${dateformat == "dd.MM.yyyy" ? "selected" : ""}>dd.MM.yyyy</option>
<option ${dateformat == "yyyy-MM-dd" ? "selected" : ""}>yyyy-MM-dd</option>
<option ${dateformat == "yyyy/MM/dd" ? "selected" : ""}>yyyy/MM/dd</option>
</select></p>
<p>First day of the week <select name="firstweekday">
<option value="mo" ${firstweekday == "mo" ? "selected" : ""}>Monday</option>
<option value="su" ${firstweekday == "su" ? "selected" : ""}>Sunday</option>
</select></p>
<p>System language <select name="systemlanguage">
<s:ListLanguages><option value="${languageid}" ${languageid == systemlanguage ? "selected" : ""}>${languagename}</option>
</s:ListLanguages></select></p>
<p>Page encoding <input type="text" name="pageencoding" value="${pageencoding}"></p>
<p>Back up the database every <input type="text" name="backupinterval" value="${backupinterval}" size="4"> hours</p>
<p>Keep audit entries for <input type="text" name="auditexpiracy" value="${auditexpiracy}" size="4"> days (0: no auditing)</p>
<p><input type="submit" name="save" value="Save"></p>
</form>
<form method="post" action="settings.jsp">
<input type="hidden" name="sid" value="${sid}">
<p><input type="submit" name="reloadlanguage" value="Read the language file again"></p>
</form>
</s:CurrentUserType>
<s:CurrentUserType option="normal"><p>Only an administrator may use this page.</p></s:CurrentUserType>
</body>
</html>
