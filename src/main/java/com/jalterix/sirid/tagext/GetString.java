package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.util.LanguageManager;
import com.jalterix.util.SessionManager;

import java.util.Hashtable;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Prints corresponding language entry from database using currently defined language for the user and returns it.
 */
public class GetString extends BasicTagSupport
{
	private static Integer defaultLanguageId = new Integer(1);
	public String group = "";
	public String key = "";

	/**
	 * Default constructor.
	 */
	public GetString()
	{
		super();
	}

	/**
	 * Set language group to use.
	 * @param newGroup Group to use when fetching a language string.
	 */
	public void setGroup(String newGroup)
	{
		group = newGroup;
	}

	/**
	 * Get currently set language group.
	 * @return Currently set language group.
	 */
	public String getGroup()
	{
		return group;
	}

	/**
	 * Set language key to use.
	 * @param newKey Key to use when fetching a language string.
	 */
	public void setKey(String newKey)
	{
		key = newKey;
	}

	/**
	 * Get currently set language key.
	 * @return Currently set language key.
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * Returns language string.
	 * @return EVAL_BODY_INCLUDE to include body.
	 * @exception JspException Never!
	 */
	public int doStartTag() throws JspException
	{
		// Initially default language identifier
		Integer languageId = defaultLanguageId;
		Integer userLanguage = getUserLanguage();

		if (userLanguage!=null)
		{
			languageId = userLanguage;
		}

		// Fetch language string here
		String theString = LanguageManager.getString(languageId,group,key);

		// Return in lower case
		if (getOption()!=null && getOption().equals("lowercase"))
		{
			theString = theString.toLowerCase();
		}
		else
		if (getOption()!=null && getOption().equals("uppercase"))
		{
			theString = theString.toUpperCase();
		}
		
		try // Tag calling may fail
		{
			if (getOption() == null || !getOption().equals("noprint"))
			{
				pageContext.getOut().print(theString);
			}
			
			// Make language string available to other custom tags
			pageContext.setAttribute("localstring",theString);
		}
		catch (Exception e)
		{
		}

		// Include body
		return EVAL_BODY_INCLUDE;
	}

	public static void printString(PageContext pageContext,String group,String key)
	{
		Integer languageId = defaultLanguageId;
		Integer userLanguage = getUserLanguage(pageContext);

		if (userLanguage!=null)
		{
			languageId = userLanguage;
		}

		// Fetch language string here
		String theString = LanguageManager.getString(languageId,group,key);

		if (theString==null) theString = "";
		try // Tag calling may fail
		{
			pageContext.getOut().print(theString);
		}
		catch (Exception e)
		{
		}
	}

	public static void printString(PageContext pageContext,String group,String key,String option)
	{
		Integer languageId = defaultLanguageId;
		Integer userLanguage = getUserLanguage(pageContext);

		if (userLanguage!=null)
		{
			languageId = userLanguage;
		}

		String theString = LanguageManager.getString(languageId,group,key);

		if (theString==null) theString = "";

		if (option != null && theString != null)
		{
			// Return in lower case
			if (option.equalsIgnoreCase("lowercase"))
			{
				theString = theString.toLowerCase();
			}
			else
			if (option.equalsIgnoreCase("uppercase"))
			{
				theString = theString.toUpperCase();
			}
		}

		try // Tag calling may fail
		{	
			pageContext.getOut().print(theString);
		}
		catch (Exception e)
		{
		}
	}

	public static String getString(PageContext pageContext,String group,String key)
	{
		Integer languageId = defaultLanguageId;
		Integer userLanguage = getUserLanguage(pageContext);

		if (userLanguage!=null)
		{
			languageId = userLanguage;
		}

		String theString = LanguageManager.getString(languageId,group,key);

		if (theString == null)
		{
			theString = "";
		}

		return theString;
	}

	protected static Integer getUserLanguage(PageContext pageContext)
	{
		// Try to get session parameters
		Hashtable sessionParameters = getCurrentSession(pageContext);

		if (sessionParameters!=null)
		{
			// Get the user language
			return (Integer)sessionParameters.get("uslan");
		}
		
		
		if (systemLanguage != null)
		{
			return systemLanguage;
		}
		
		try
		{
			// Get database query object
			DbApi dbApi = getDbApi();		
		
			// Try to get system language from database
			String sys = dbApi.getSetting("systemlanguage");
			
			// Always remove the query api
			removeApi(dbApi);
			
			systemLanguage = new Integer(sys);
			
			return systemLanguage;
		}
		catch (Exception e) // Couldn't get system language setup data
		{
			System.out.println("Couldn't get system language "+e.getMessage());
		}
		
		return new Integer(1);
	}

	protected static Hashtable getCurrentSession(PageContext pageContext)
	{
		// Get the session identifier
		String sessionId = (String)pageContext.getAttribute("sid");

		if (sessionId == null)
		{
			sessionId=pageContext.getRequest().getParameter("sid");
		}

		// If there is no session identifier, return immediately
		if (sessionId == null) return null;
		
		return SessionManager.getSessionParameters(sessionId);
	}
} // public GetString
