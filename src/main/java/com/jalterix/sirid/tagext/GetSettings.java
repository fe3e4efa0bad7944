/*
 * Reads named configuration values through DbApi and converts them to String, Integer or Boolean
 * values, with fallbacks for missing or unparseable data. The static helpers are public so other
 * tags can call them directly, as GetSid does for the preservesession flag. doStartTag calls them
 * once per setting and stores each result as a page attribute. The names and Java types it uses
 * must match the scripting variables declared by GetSettingsExtraInfo. Each getSetting call takes
 * its own DbApi from getDbApi and hands it to removeApi after the read, so one tag start performs
 * 27 separate lookups.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;

import javax.servlet.jsp.JspException;

/**
 * Custom tag for retrieving SIRID configuration parameters.
 */
public class GetSettings extends BasicTagSupport
{


    /**
     * Check the database for the requested setting parameter.
     * @param parameter The parameter whose value was requested.
     * @return If the parameter could be retrieved, its value.  null otherwise.
     */
    public static String getSetting(String parameter)
    {   
        // Stays null when getDbApi or the lookup throws; every exception is swallowed, so callers
        // cannot tell a failed read from an unset setting.
        String result = null;
        
        try
        {
            DbApi api = getDbApi();
            result = api.getSetting(parameter);
            removeApi(api);
        }
        
        catch (Exception exc)
        {
        }
        
        return result;
    }
    
    
    
    
    public static String getStringSetting(String parameter)
    {
        // Turns a missing value into the empty string, so callers of this method never receive
        // null.
        String s = getSetting(parameter);
        if (s == null)
            s = "";
        return s;
    }
    
    
    
    
    public static Integer getIntegerSetting(String parameter)
    {
        String s = getSetting(parameter);
        // -1 is returned when the setting is missing or is not a decimal integer: new
        // Integer(null) and new Integer("abc") both throw NumberFormatException, which is
        // swallowed below.
        Integer result = new Integer(-1);
        try
        {
            result = new Integer(s);
        }
        
        catch (Exception exc)
        {
        }
        
        return result;
    }
    
    
    
    
    public static Integer getIntegerSetting(String parameter, int defaultvalue)
    {
        String s = getSetting(parameter);
        // Parses the same way as the one-argument form, but the caller chooses the fallback; for
        // example, an unset openbugdays yields 3.
        Integer result = new Integer(defaultvalue);
        try
        {
            result = new Integer(s);
        }
        
        catch (Exception exc)
        {
        }
        
        return result;
    }
    
    
    
    
    public static Boolean getBooleanSetting(String parameter)
    {
        String s = getSetting(parameter);
        // The stored text is read as an integer and any nonzero value means true: "1" or "2" give
        // true, while "0", null or a non-numeric text such as "true" give false.
        Boolean result = new Boolean(false);
        try
        {
            if (Integer.parseInt(s) != 0)
                result = new Boolean(true);
        }
        
        catch (Exception exc)
        {
        }
        
        return result;
    }

    
    
    
    /**
     * Called at the start of the tag.
     * @return EVAL_BODY_INCLUDE.
     * @exception JspException
     */
    public int doStartTag() throws JspException
    {
        String s;
        
        pageContext.setAttribute("mailserver", getStringSetting("mailserver"));
        pageContext.setAttribute("mailaccount", getStringSetting("mailaccount"));
        pageContext.setAttribute("usemodifiername", getBooleanSetting("usemodifiername"));
        pageContext.setAttribute("usemodifieraddress", getBooleanSetting("usemodifieraddress"));
        pageContext.setAttribute("disablemailsending", getBooleanSetting("disablemailsending"));
        pageContext.setAttribute("useautonotify", getBooleanSetting("useautonotify"));
        pageContext.setAttribute("excludeweekends", getBooleanSetting("excludeweekends"));
        // The six day thresholds from here on fall back to 3 when unset or unparseable.
        pageContext.setAttribute("openbugdays", getIntegerSetting("openbugdays", 3));
        pageContext.setAttribute("infixingbugdays", getIntegerSetting("infixingbugdays", 3));
        pageContext.setAttribute("intestingbugdays", getIntegerSetting("intestingbugdays", 3));
        pageContext.setAttribute("opentaskdays", getIntegerSetting("opentaskdays", 3));
        pageContext.setAttribute("indesigntaskdays", getIntegerSetting("indesigntaskdays", 3));
        pageContext.setAttribute("inimplementationtaskdays", getIntegerSetting("inimplementationtaskdays", 3));
        pageContext.setAttribute("intestingtaskdays", getIntegerSetting("intestingtaskdays", 3));
        pageContext.setAttribute("useprojectdeadline", getBooleanSetting("useprojectdeadline"));
        // This line and the similar one-argument calls below use the -1 fallback, so an unset or
        // invalid value appears to the page as -1.
        pageContext.setAttribute("sessionexpiration", getIntegerSetting("sessionexpiration"));
        pageContext.setAttribute("timezone", getStringSetting("timezone"));
        pageContext.setAttribute("maxtries", getIntegerSetting("maxtries"));
        pageContext.setAttribute("failureexpiration", getIntegerSetting("failureexpiration"));
        pageContext.setAttribute("bantime", getIntegerSetting("bantime"));
        pageContext.setAttribute("systemlanguage", getIntegerSetting("systemlanguage"));
        pageContext.setAttribute("dateformat", getStringSetting("dateformat"));
        // Falls back to 48 when unset.
        pageContext.setAttribute("backupinterval", getIntegerSetting("backupinterval", 24 * 2));
        // The page attribute name auditexpiracy differs from the lookup key auditentryexpiracy.
        // The attribute name is what GetSettingsExtraInfo declares; the key is what the lookup
        // uses.
        pageContext.setAttribute("auditexpiracy", getIntegerSetting("auditentryexpiracy", 30));
        
        s = getStringSetting("encoding");
        // An unset encoding is shown as "(Default)". GetSid treats that same text, like an empty
        // value, as ISO-8859-1.
        if (s == null || s.length() == 0)
            s = "(Default)";
        pageContext.setAttribute("pageencoding", s);
        
        s = getStringSetting("firstweekday");
        // An unset first weekday falls back to "mo".
        if (s == null || s.length() == 0)
            s = "mo";
        pageContext.setAttribute("firstweekday", s);
        
        pageContext.setAttribute("preservesession", getBooleanSetting("preservesession"));
        
        // The body is evaluated with every attribute set above in page scope.
        return EVAL_BODY_INCLUDE;
    }
}
