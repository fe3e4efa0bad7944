/*
 * Checks a login against the database and counts failures per login name in a static table that
 * all requests share. A banned name is refused before the password is looked at. A failure is
 * counted, recorded and audited and sets an error. A success forgets the name's failures, fills
 * the new session and sets the page attributes. The limits come from GetSettings, with defaults of
 * 20 tries, 5 minutes and 30 minutes.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.util.FailedLoginInfo;
import com.jalterix.util.NethraSession;
import com.jalterix.util.SessionManager;

import java.util.Hashtable;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * Logs a user in from the request parameters loginname and password: creates the session that
 * the other tags read (ip, usid, uslan, usty, the user's stylesheetprefix) and sets the page
 * attributes sid and startpage (the user's start page, projects.jsp by default). A login name that
 * failed maxtries times within failureexpiration minutes is refused for bantime minutes.
 */
public class Login extends BasicTagSupport
{
	/**
	 * Keyed by the upper-cased login name, so "admin" and "ADMIN" share one count.
	 */
	private static Hashtable failures = new Hashtable();

	public int doStartTag() throws JspException
	{
		ServletRequest request = pageContext.getRequest();
		String loginName = request.getParameter("loginname");
		String password = request.getParameter("password");
		if (loginName == null)
		{
			// Without a loginname this is a plain visit to the login page: no error is cleared or
			// set.
			return EVAL_BODY_INCLUDE;
		}
		clearError();
		String ip = request.getRemoteAddr();
		// & is replaced first so that the & of the &lt; written afterwards is not escaped a second
		// time.
		String auditName = replace(replace(loginName, "&", "&#38;"), "<", "&lt;");
		try
		{
			DbApi api = getDbApi();
			String key = loginName.toUpperCase();
			FailedLoginInfo info = (FailedLoginInfo) failures.get(key);
			int maxTries = GetSettings.getIntegerSetting("maxtries", 20).intValue();
			// Once the count has reached maxTries, even a correct password is refused, and the
			// attempt is audited as a failed login.
			if ((info != null) && (info.getFailureCount() >= maxTries))
			{
				audit(new Integer(-1), AuditentryBean.TYPE_FAILEDLOGIN, -1, -1, ip, auditName);
				removeApi(api);
				setErrorString("login_banned");
				return EVAL_BODY_INCLUDE;
			}
			Users user = null;
			try
			{
				// Any exception from the lookup is treated like a wrong name or password.
				user = api.getUser(loginName, password);
			}
			catch (Exception e)
			{
			}
			if ((user == null) || (user.getDisabled().intValue() != 0))
			{
				// Synchronized so that two failures for a new name at the same time share one
				// entry.
				synchronized (failures)
				{
					info = (FailedLoginInfo) failures.get(key);
					if (info == null)
					{
						info = new FailedLoginInfo();
						failures.put(key, info);
					}
				}
				// Each failure restarts the expiry at failureexpiration minutes. The failure that
				// reaches maxTries replaces it with bantime: with the defaults, a 20th failure
				// sets 30 * 60000 = 1800000 ms.
				info.setExpirationTime(GetSettings.getIntegerSetting("failureexpiration", 5).intValue() * 60000L);
				info.addFailure();
				if (info.getFailureCount() >= maxTries)
				{
					info.setExpirationTime(GetSettings.getIntegerSetting("bantime", 30).intValue() * 60000L);
				}
				api.addUnsuccessfulLogin(loginName);
				audit(new Integer(-1), AuditentryBean.TYPE_FAILEDLOGIN, -1, -1, ip, auditName);
				removeApi(api);
				setErrorString((user == null) ? "login_incorrect" : "user_disabled");
				return EVAL_BODY_INCLUDE;
			}
			failures.remove(key);

			NethraSession session = SessionManager.createSession();
			Hashtable params = session.getParams();
			params.put("ip", ip);
			params.put("usid", user.getId());
			// A user without a language of their own gets the system language.
			params.put("uslan", (user.getLanguage() != null) ? user.getLanguage() : getSystemLanguage());
			params.put("usty", user.getType());
			String prefix = api.getUserSetting(user.getId(), "styleprefix");
			if (prefix != null)
			{
				params.put("stylesheetprefix", prefix);
			}
			String startPage = api.getUserSetting(user.getId(), "startpage");
			// A missing or empty startpage setting sends the user to projects.jsp.
			pageContext.setAttribute("startpage", ((startPage == null) || (startPage.length() == 0)) ? "projects.jsp" : startPage);
			pageContext.setAttribute("sid", session.getSid());
			// The session id is kept in the siridsession cookie only while the preservesession
			// setting is on.
			if (GetSettings.getBooleanSetting("preservesession").booleanValue())
			{
				((HttpServletResponse) pageContext.getResponse()).addCookie(new Cookie("siridsession", session.getSid()));
			}
			api.addSuccessfulLogin(user.getId());
			audit(user.getId(), AuditentryBean.TYPE_LOGIN, -1, -1, ip, session.getSid());
			removeApi(api);
		}
		catch (Exception e)
		{
			setInternalErrorString(e.getMessage());
		}
		return EVAL_BODY_INCLUDE;
	}

}
