/*
 * Runs at the top of a page to work out the session identifier, page encoding, browser type and
 * stylesheet URL, and publishes them with the license state as page attributes for the tag body.
 * The identifier comes from the sid request parameter. Failing that, it comes from a siridsession
 * cookie, which getSidFromCookie accepts only when session preservation is on and the remote
 * address matches the one stored for the session. The encoding is read from the database once and
 * then kept in the static encoding field shared by every instance. getBrowser must run before the
 * stylesheet is chosen, because that choice reads the browsername and browserversion attributes it
 * sets.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.util.SessionManager;

import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Custom tag for retrieving the session identifier.
 */
public class GetSid extends BasicTagSupport
{
  /**
   * Cached page encoding, shared by all requests. It is null until a database read succeeds; after
   * that the setting is not read again while the class stays loaded.
   */
  public static String encoding = null;
  
    /**
     * Called at the start of the tag.
     * @return EVAL_BODY_INCLUDE.
     * @exception JspException
     */
    public int doStartTag() throws JspException
    {
        // Defaults are published first, so the body has a sid and an encoding even if the lookups
        // below fail.
        pageContext.setAttribute("sid", "");
        pageContext.setAttribute("sirid_encoding", encoding == null ?
                                 "ISO-8859-1" : encoding);
        
        if (encoding == null)
        {
          try
          {
            DbApi api = getDbApi();
            String value = api.getSetting("encoding");
            removeApi(api);
            // Empty, unset and "(Default)" values all resolve to ISO-8859-1.
            if (value == null || value.length() == 0 ||
                value.equalsIgnoreCase("(Default)"))
              value = "ISO-8859-1";
            // The value is cached only after a successful read. On an exception the field stays
            // null and the next request tries the database again.
            encoding = value;
            pageContext.setAttribute("sirid_encoding", value);
          }
          
          catch (Exception exc1)
          {
          }
        }
        
        String sid = pageContext.getRequest().getParameter("sid");
        
        // If we can't retrieve a session identifier from the request, try
        // to retrieve it from the session cookie
        if (sid == null || sid.length() == 0)
        {
            // The cookie is consulted only when the request carries no non-empty sid parameter, so
            // an explicit parameter takes precedence.
            sid = getSidFromCookie((HttpServletRequest) pageContext.getRequest());
        }
        
        try
        {
          if (sid != null)
            pageContext.setAttribute("sid", sid);
        }
        
        catch (Exception exc1)
        {   
            System.out.println("Exception in GetSid: " + exc1.getMessage());
        }
        
        getBrowser();
        String browsername = (String) pageContext.getAttribute("browsername");
        Integer browserversion = (Integer) pageContext.getAttribute("browserversion");
        
        String stylesheet = "sirid.css";
        // ns4.css is chosen only when getBrowser classified the agent as mozilla with version 40
        // or lower, for example an agent string containing "mozilla/4" without the msie session
        // flag.
        if (browsername != null && browserversion != null &&
            browsername.equals("mozilla") &&
            browserversion.intValue() <= 40)
            stylesheet = "ns4.css";

        // The user's session may define a stylesheet prefix, point to it now.
        if (sid != null)
        {
            // A non-empty stylesheetprefix in the session parameters is prepended, so a prefix
            // "x_" turns sirid.css into x_sirid.css.
            Hashtable session = SessionManager.getSessionParameters(sid);
            if (session != null)
            {
                String prefix = (String) session.get("stylesheetprefix");
                if (prefix != null && prefix.length() > 0)
                    stylesheet = prefix + stylesheet;            
            }            
        }
        
        // The sid is added to the resource URL only when it is non-empty, whether it came from the
        // parameter or from the cookie.
        String defaultStylesheet = "get_resource.jsp?resource=" + stylesheet;
        if (sid != null && sid.length() > 0)
            defaultStylesheet = "get_resource.jsp?sid=" + sid + "&resource=" + stylesheet;
        pageContext.setAttribute("stylesheet", defaultStylesheet);
        
        pageContext.setAttribute("licensed", new Boolean(LicenseManager.isLicensed()));
        pageContext.setAttribute("licenseowner", LicenseManager.getLicenseOwner());
        
        return EVAL_BODY_INCLUDE;
    }
    
    
    
    
    /**
     * Called if the user doesn't have "sid" as a request parameter.  This
     * method will try to retrieve it from a cookie instead.
     */
    private String getSidFromCookie(HttpServletRequest request)
    {
        // Cookie sessions are ignored unless the preservesession setting is a nonzero integer.
        boolean preservesession = GetSettings.getBooleanSetting("preservesession").booleanValue();
        if (!preservesession)
            return null;
        
        Cookie [] cookies = request.getCookies();
        if (cookies == null)
            return null;
        
        String requestip = request.getRemoteAddr();
        
        for (int i = 0; i < cookies.length; i++)
        {
            Cookie cookie = cookies[i];
            // Only the first cookie named siridsession is examined. If it fails any check, null is
            // returned without looking at later cookies.
            if (cookie.getName().equals("siridsession"))
            {
                String sid = cookie.getValue();
                Hashtable session = SessionManager.getSessionParameters(sid);
                if (session == null)
                    return null;
                String sessionip = (String) session.get("ip");
                if (sessionip == null)
                    return null;
                // The ip recorded in the session must equal the request's remote address exactly,
                // so a client whose address changed ends up with no sid.
                if (sessionip.equals(requestip))
                    return sid;
                return null;
            }
        }
        
        return null;
    }
    
    
    
    
    /**
     * Called at the end of the tag.  Tells the Jsp Container to continue
     * evaluating the page.
     * @return EVAL_PAGE.
     */ 
    public int doEndTag()
    {
        return EVAL_PAGE;
    }
    
    
    
    
    /**
     * Custom method for identifying the user's browser.
     */
    public void getBrowser()
    {
        // Once the defaults below are set, an exception anywhere in detection is swallowed and
        // leaves the values already published in place.
        try
        {
            String useragent = ((HttpServletRequest) pageContext.getRequest()).
                               getHeader("User-Agent");
            // These defaults stand when there is no User-Agent header: ie, version 50, and no IE
            // 5.5 features.
            pageContext.setAttribute("browsername", "ie");
            pageContext.setAttribute("browserversion", new Integer(50));
            pageContext.setAttribute("browserie55", new Boolean(false));
            boolean msie = false;
            // A session parameter msie equal to "1" forces IE parsing, even when the agent string
            // contains "mozilla".
            Hashtable session = getCurrentSession();
            if (session != null)
            {
                String value = (String) session.get("msie");
                if (value != null && value.equals("1"))
                    msie = true;
            }
            
            if (useragent == null)
                return;
            useragent = useragent.toLowerCase();
            
            int pos = -1;
            // pos is assigned here only when msie is false. The special branch runs when the
            // session flag is set or when the agent string lacks "mozilla".
            if (msie || (pos = useragent.indexOf("mozilla")) == -1)
            {
                if (msie)
                {
                    if ((pos = useragent.indexOf("msie")) != -1)
                    {
                        pageContext.setAttribute("browsername", "ie");
                        // Takes the text after "msie". For "msie 5.5; windows nt" that is " 5.5;
                        // windows nt", which is longer than 4, so characters 1 to 3 give "5.5" and
                        // version 55. Text not in the table maps to 60.
                        String version = useragent.substring(pos + 4);
                        if (version.length() > 4)
                            version = version.substring(1, 4);
                        Integer msieversion = new Integer(50);
                        if (version.equals("1.0"))
                          msieversion = new Integer(10);
                        else if (version.equals("2.0"))
                          msieversion = new Integer(20);
                        else if (version.equals("3.0"))
                          msieversion = new Integer(30);
                        else if (version.equals("4.0"))
                          msieversion = new Integer(40);
                        else if (version.equals("5.0"))
                          msieversion = new Integer(50);
                        else if (version.equals("5.5"))
                          msieversion = new Integer(55);
                        else if (version.equals("6.0"))
                          msieversion = new Integer(60);
                        else
                          msieversion = new Integer(60);
                        pageContext.setAttribute("browserversion", msieversion);
                        
                        boolean iescripts = true;
                        // session is non-null here, because msie can only be true when a session
                        // was found. An iescripts value of "0" turns off browserie55 even on
                        // version 55 or later.
                        String scripts = (String) session.get("iescripts");
                        if (scripts != null && scripts.equals("0"))
                          iescripts = false;
                        
                        if (msieversion.intValue() >= 55 && iescripts == true)
                          pageContext.setAttribute("browserie55", new Boolean(true));
                    }
                    else
                    {
                        pageContext.setAttribute("browsername", "other");
                        pageContext.setAttribute("browserversion", new Integer(0));
                    }
                }
                else
                {
                    // Reached only without the msie flag and with no "mozilla" in the agent
                    // string, so only netscape6 agents lacking that word are classified as ns.
                    if ((pos = useragent.indexOf("netscape6")) != -1)
                    {
                        pageContext.setAttribute("browsername", "ns");
                        pageContext.setAttribute("browserversion", new Integer(60));
                    }
                    else
                    {
                        pageContext.setAttribute("browsername", "other");
                        pageContext.setAttribute("browserversion", new Integer(0));
                    }
                }
                
                return;
            }
            
            pageContext.setAttribute("browsername", "mozilla");
            Integer version = new Integer(50);
            // The first matching major version among 2, 3 and 4 decides; any other mozilla agent
            // keeps version 50.
            if (useragent.indexOf("mozilla/2") != -1)
                version = new Integer(20);
            else if (useragent.indexOf("mozilla/3") != -1)
                version = new Integer(30);
            else if (useragent.indexOf("mozilla/4") != -1)
                version = new Integer(40);
            pageContext.setAttribute("browserversion", version);
        }
        
        catch (Exception exc1)
        {
        }
    }
}
