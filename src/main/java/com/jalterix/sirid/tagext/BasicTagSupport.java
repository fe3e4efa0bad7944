package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;
import com.jalterix.util.SessionManager;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base of the tags without a body loop. It mirrors BasicBodyTagSupport: error attributes, the
 * current session and user, the DbApi reference and the text helpers.
 */
public abstract class BasicTagSupport extends TagSupport
{
	protected String fOption = null;
	protected String fErrorString = "";
	protected int fErrorValue = 1;
	protected static Integer systemLanguage;
	public static final int HTML = 1;

	public static void setSystemLanguage(Integer lang)
	{
		systemLanguage = lang;
	}

	public void clearError()
	{
		fErrorString = "";
		fErrorValue = 1;
		setErrorAttributes();
	}

	public void setErrorString(String errorString)
	{
		setErrorString(errorString, 1);
	}

	public void setErrorString(String errorString, int errorValue)
	{
		String temp = LanguageManager.getString(getUserLanguage(), "error", errorString);
		if ((temp != null) && (temp.length() > 0))
		{
			errorString = temp;
		}
		fErrorString = errorString;
		fErrorValue = errorValue;
		setErrorAttributes();
	}

	public void setInternalErrorString(String errorString)
	{
		setErrorString(errorString, -1);
	}

	public void setErrorAttributes()
	{
		pageContext.setAttribute("errorstring", fErrorString);
		pageContext.setAttribute("errorvalue", new Integer(fErrorValue));
	}

	public static String makeHtmlCompatible(String t)
	{
		return BasicBodyTagSupport.makeHtmlCompatible(t);
	}

	public static String makeHtmlCompatible(String t, int options)
	{
		return BasicBodyTagSupport.makeHtmlCompatible(t, options);
	}

	/**
	 * The reverse of makeHtmlCompatible, for plain text mail: the quote it replaced stays a single
	 * quote.
	 */
	public static String unmakeHtmlCompatible(String t)
	{
		if (t == null)
		{
			return "";
		}
		t = replace(t, "&lt;", "<");
		return replace(t, "&#38;", "&");
	}

	public static String replace(String t, String s1, String s2)
	{
		return BasicBodyTagSupport.replace(t, s1, s2);
	}

	public static String convertBrs(String t)
	{
		return BasicBodyTagSupport.convertBrs(t);
	}

	public void setOption(String s)
	{
		fOption = s;
	}

	public String getOption()
	{
		return fOption;
	}

	protected Integer getUserLanguage()
	{
		Hashtable session = getCurrentSession();
		if (session != null)
		{
			return (Integer) session.get("uslan");
		}
		return getSystemLanguage();
	}

	protected void setUserLanguage(Integer lang)
	{
		Hashtable session = getCurrentSession();
		if ((session != null) && (lang != null))
		{
			session.put("uslan", lang);
		}
	}

	protected Integer getSystemLanguage()
	{
		if (systemLanguage != null)
		{
			return systemLanguage; // Already stored.
		}
		try
		{ // Get the system language
			DbApi db = getDbApi();
			String dummy = db.getSetting("systemlanguage");
			removeApi(db);
			systemLanguage = new Integer(dummy);
			return systemLanguage;
		}
		catch (Exception e)
		{
			System.out.println("Couldn't get system language " + e.getMessage());
			return new Integer(1);
		}
	}

	public static DbApi getDbApi() throws RemoteException
	{
		return NethraHelper.getDbApi();
	}

	public static void removeApi(DbApi db)
	{
		NethraHelper.removeApi(db);
	}

	protected Integer getCurrentUserId()
	{
		int idInt = -1;
		Hashtable thisSession = getCurrentSession();
		if (thisSession != null)
		{
			Integer id = (Integer) thisSession.get("usid");
			if (id != null)
			{
				idInt = id.intValue();
			}
		}
		return new Integer(idInt);
	}

	protected int getCurrentUserType()
	{
		Hashtable thisSession = getCurrentSession();
		if (thisSession == null)
		{
			return -1;
		}
		return ((Integer) thisSession.get("usty")).intValue();
	}

	protected Hashtable getCurrentSession()
	{
		String sessionId = (String) pageContext.getAttribute("sid");
		if (sessionId == null)
		{
			sessionId = pageContext.getRequest().getParameter("sid");
		}
		if (sessionId == null)
		{
			return null;
		}
		return SessionManager.getSessionParameters(sessionId);
	}

	public String audit(Integer userId, int actionId, int typeId, int objectId, String summary,
		String arguments)
	{
		return NethraHelper.audit(userId, actionId, typeId, objectId, summary, arguments);
	}

	/**
	 * True when the responsibles are to be mailed: unless the user's personal setting of that
	 * flag asks not to mail them (the default of the forms' "don't send to responsibles" box).
	 */
	protected boolean sendNotification(DbApi api, Users user, int flag) throws RemoteException
	{
		Integer flags = user.getFlags();
		return (flags == null) || ((flags.intValue() & flag) == 0);
	}

	/**
	 * 1 when the user's personal setting of that flag asks to be mailed as the reporter, else 0.
	 */
	protected int notifyReporter(DbApi api, Users user, int flag) throws RemoteException
	{
		Integer flags = user.getFlags();
		return ((flags != null) && ((flags.intValue() & flag) != 0)) ? 1 : 0;
	}

	/**
	 * The absolute URL of the folder of the current page, without the trailing slash.
	 */
	protected String getBaseUrl()
	{
		String url = ((HttpServletRequest) pageContext.getRequest()).getRequestURL().toString();
		return url.substring(0, url.lastIndexOf('/'));
	}

	/**
	 * The current time in GMT, in the form the database keeps: MM/dd/yyyy HH:mm.
	 */
	protected String getGMTDateTime()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date());
	}
}
