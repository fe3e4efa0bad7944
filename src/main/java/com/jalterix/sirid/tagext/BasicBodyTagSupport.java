/*
 * Provides an abstract base for JSP body tags that repeat their body once per data element. On
 * each pass, doAfterBody appends the evaluated body to a shared buffer and decides whether to loop
 * again, using getData and setLoopAttributes from the subclass. doEndTag then writes the buffer
 * out. It also keeps error state in the page attributes "errorstring" and "errorvalue", resolves
 * the session, user and language from the "sid" value, and offers static string-escaping helpers.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;
import com.jalterix.util.SessionManager;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public abstract class BasicBodyTagSupport extends BodyTagSupport
{
	protected String fOption = null;
  /**
   * output collects the body text of every pass, and index counts the passes completed so far.
   */
  protected StringBuffer output = new StringBuffer();
  protected int index = 0;
	protected String fErrorString = "";
	/**
	 * 1 marks a user-facing error or no error; -1 marks an internal error.
	 */
	protected int fErrorValue = 1;
	/**
	 * 1 forces another pass, 2 stops the loop, and any other value lets getData decide.
	 */
	private int forcedEnumStatus = 0;
	/**
	 * Static, so the language read from the settings is cached once for every instance.
	 */
	private static Integer systemLanguage;
	public static final int HTML = 1;

	protected abstract void setLoopAttributes();
	protected abstract Object[] getData();

	protected void setForcedEnumStatus(int value)
	{
		forcedEnumStatus = value;
	}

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

	/**
	 * The key is looked up in the "error" bundle; when there is no entry, the given text is shown
	 * as is.
	 */
	public void setErrorString(String errorString)
	{
		String temp = LanguageManager.getString(getUserLanguage(), "error", errorString);
		if ((temp != null) && (temp.length() > 0))
		{
			errorString = temp;
		}
		fErrorString = errorString;
		fErrorValue = 1;
		setErrorAttributes();
	}

	public void setInternalErrorString(String errorString)
	{
		String temp = LanguageManager.getString(getUserLanguage(), "error", errorString);
		if ((temp != null) && (temp.length() > 0))
		{
			errorString = temp;
		}
		fErrorString = errorString;
		fErrorValue = -1;
		setErrorAttributes();
	}

	public void setErrorAttributes()
	{
		pageContext.setAttribute("errorstring", fErrorString);
		pageContext.setAttribute("errorvalue", new Integer(fErrorValue));
	}
	
	/**
	 * The ampersand is escaped before "<", so the "&" inside "&lt;" is not escaped a second time.
	 * For example, "a<b" becomes "a&lt;b". Double quotes become single quotes.
	 */
	public static String makeHtmlCompatible(String t)
	{
		if (t == null)
		{
			return "";
		}
		t = t.replace('\"', '\'');
		t = replace(t, "&", "&#38;");
		t = replace(t, "<", "&lt;");
		return t;
	}

	/**
	 * With HTML, each newline becomes "<br />" and each carriage return is dropped; for example,
	 * "a\r\nb" becomes "a<br />b".
	 */
	public static String makeHtmlCompatible(String t, int options)
	{
		if (t == null)
		{
			return "";
		}
		t = t.replace('\"', '\'');
		t = replace(t, "&", "&#38;");
		t = replace(t, "<", "&lt;");
		if (options == HTML)
		{
			int c = -1;
			while ((c = t.indexOf('\n')) != -1)
			{
				t = t.substring(0, c) + "<br />" + t.substring(c + 1);
			}
			while ((c = t.indexOf('\r')) != -1)
			{
				t = t.substring(0, c) + t.substring(c + 1);
			}
		}
		return t;
	}

	public static String replace(String t, String s1, String s2)
	{
		if ((t == null) || (s1 == null) || (s2 == null))
		{
			return t;
		}
		int position = 0;
		int index = 0;
		while ((index = t.indexOf(s1, position)) != -1)
		{
			t = t.substring(0, index) + s2 + t.substring(index + s1.length());
			// Scanning resumes after the inserted text, so a replacement that contains s1 is not
			// matched again; for example, "&" to "&#38;" ends.
			position = index + s2.length();
		}
		return t;
	}

	/**
	 * Reverses the HTML newline conversion; each six-character "<br />" becomes "\n".
	 */
	public static String convertBrs(String t)
	{
		if (t == null)
		{
			return "";
		}
		int index = -1;
		while ((index = t.indexOf("<br />")) != -1)
		{
			t = t.substring(0, index) + "\n" + t.substring(index + 6);
		}
		return t;
	}

	public void setOption(String s)
	{
		fOption = s;
	}

	public String getOption()
	{
		return fOption;
	}

	public int doAfterBody() throws JspTagException
	{
		BodyContent bc = getBodyContent();
		if (bc != null)
		{
			String body = bc.getString();
			output.append(body);
			try
			{
				bc.clear();
			}
			catch (IOException ioe)
			{
				throw new JspTagException("IO Error");
			}
		}
		// With three data elements, index goes 1, 2, 3, so the body runs three times before
		// SKIP_BODY.
		index++;
		// The forced status is checked before getData is called.
		if (forcedEnumStatus == 1)
		{
			setLoopAttributes();
			return EVAL_BODY_AGAIN;
		}
		else if (forcedEnumStatus == 2)
		{
			return SKIP_BODY;
		}
		Object data[] = getData();
		if ((data == null) || (index >= data.length))
		{
			return SKIP_BODY;
		}
		else
		{
			setLoopAttributes();
			return EVAL_BODY_AGAIN;
		}
	}

	public int doEndTag() throws JspTagException
	{
		// The output buffer only grows when body content exists, so bodyContent is set whenever
		// this write is reached.
		if (output.length() == 0)
		{
			return EVAL_PAGE;
		}
		try
		{
  		JspWriter out = bodyContent.getEnclosingWriter();
  		out.write(output.toString());
		}
		catch (IOException ioe)
		{
			throw new JspTagException("IO Error");
		}
		return EVAL_PAGE;
	}

	protected Integer getUserLanguage()
	{
		Hashtable session = getCurrentSession();
		if (session != null)
		{
			// The result may be null when the session has no "uslan" entry.
			return (Integer) session.get("uslan");
		}
		else
		{ // Without a session, fall back to the system language.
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
				// On failure, 1 is returned without caching, so the next call tries the settings
				// again.
				return new Integer(1);
			}
		}
	}

	public DbApi getDbApi() throws RemoteException
	{
		return NethraHelper.getDbApi();
	}

	public void removeApi(DbApi db)
	{
		NethraHelper.removeApi(db);
	}

	protected Integer getCurrentUserId()
	{
		// Returns -1 when there is no session or no "usid" entry.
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
		// A "sid" page attribute takes priority over the request parameter.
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
}
