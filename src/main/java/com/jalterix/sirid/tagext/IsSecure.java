/*
 * Decides whether a plain-HTTP request must be sent to HTTPS, based on the forcesecure and
 * servername settings. When a redirect is needed, doStartTag rebuilds the current URL with an
 * https scheme, the configured host, an optional port and the request parameters. It stores a
 * meta-refresh HTML page in redirectcode. The invalidMode flag carries that decision to doEndTag,
 * which then stops the rest of the page.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.NethraHelper;

import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Evaluates whether to redirect the user to a HTTPS URL or not.
 * 
 * <p>Output variables:
 * <li>(string)<code><b>redirectcode</b></code></li>
 * </p>
 */

public class IsSecure extends BasicTagSupport {

	/**
	 * Set only when a redirect page was built. doEndTag returns SKIP_PAGE on it.
	 */
	private boolean invalidMode = false;
	private String code = "";
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException {
		// Reset on every start so a flag left from an earlier use of this handler cannot skip a
		// page.
		invalidMode = false;
		pageContext.setAttribute("redirectcode", "");
		String host = "";
		int forceSecure = 0;
		// Any failure reading settings leaves forceSecure at 0, so the page renders normally.
		try {
			DbApi db = getDbApi();
			String v = db.getSetting("forcesecure");
			if (v != null && v.equals("1")) forceSecure = 1;
			host = db.getSetting("servername");
			removeApi(db);
		} catch (Exception e) {}
		if (forceSecure == 0) return SKIP_BODY;
		if (pageContext.getRequest().isSecure()) return SKIP_BODY;
		invalidMode = true;
		/* Get the resource we're at. This handles both regular
		 * (/servletname/path/resource.jsp?pars) and
		 * http://servername/servletname/path/resource.jsp?pars
		 * type URLs. First, strip any servername part: */
		String servletPath = 
			((HttpServletRequest)pageContext.getRequest()).getRequestURI();
		int slashslash = servletPath.indexOf("//");
		if (slashslash != -1) {
			int firstSlash = servletPath.indexOf('/', slashslash + 2);
			if (firstSlash != -1) {
				servletPath = servletPath.substring(firstSlash);
			}
		}
		if (host == null || host.length() == 0)
			/* The server name hasn't been configured. Use the
			 * HTTP server name instead. */
			host = pageContext.getRequest().getServerName();
		// Port 443 is the HTTPS default and is left out. Another value such as 8443 appends
		// ":8443", and null appends nothing.
		String httpsPort = NethraHelper.getConfigValue("https port");
		String addPort = "";
		if (httpsPort == null) {
			addPort = "";
		} else {
			if (httpsPort.equals("443"))
				addPort = "";
			else addPort = ":" + httpsPort;
		}
		String myURL = "https://" + host + addPort + servletPath;
		/* Construct parameters from current parameter set. */
		String parameters = "";
		// The first parameter gets "?" and later ones get "&". For example, a=1 and b="x y" become
		// "?a=1&b=x+y". getParameter keeps only the first value of a repeated name.
		Enumeration names =  pageContext.getRequest().getParameterNames();
		while (names.hasMoreElements()) {
			String name = (String)names.nextElement();
			String value = pageContext.getRequest().getParameter(name);
			String questMark = "&";
			if (parameters.length() == 0) questMark = "?";
			parameters += questMark + URLEncoder.encode(name) + "=" +
				URLEncoder.encode(value);
		}
		myURL += parameters;
		/* Now, construct the HTML code that'll forward user. */
		String forwardCode = "<html><head><title>Sirid</title>" +
			"<meta http-equiv=\"refresh\" content=\"0;url=" +
			escapeAttribute(myURL) + "\"><link rel=\"stylesheet\" href=\"sirid.css\" " +
			"type=\"text/css\" /></head><body></body></html>";
		pageContext.setAttribute("redirectcode", forwardCode);
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * Escapes the five HTML-special characters so the URL can sit inside the double-quoted content
	 * attribute. For example, "?a=1&b=2" becomes "?a=1&amp;b=2".
	 */
	private static String escapeAttribute(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public int doEndTag() {
		if (invalidMode) {
			return SKIP_PAGE;
		}
		return EVAL_PAGE;
	}
}
