package com.jalterix.sirid.tagext;

import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspException;

/**
 * Evaluates whether the licensed product corresponds to the given
 * option.
 * 
 * <p>Options:
 * <li>(string)<code><b>version</b></code> - lite, standard,
 *  pro, demo, or rental version</li>
 * <li>(string?)<code><b>extraopt</b></code> - <code>thraexonly</code> - skip
 * the demo content when the site is configured as an external demo
 * </p>
 */

public class LicenseType extends BasicTagSupport {

	String extraopt = null;
	
	public void setExtraopt(String s) {
		extraopt = s;
	}
	
	public String getExtraopt() {
		return extraopt;
	}
	
	public int doStartTag() throws JspException {
		String opt = getOption();
		if (opt == null) opt = "";
		if (extraopt != null && extraopt.equals("thraexonly") &&
				opt.equals("demo")) {
			String demoSite = GetSettings.getSetting("externaldemo");
			if (demoSite != null && demoSite.equals("1"))
				return SKIP_BODY;
		}
		String str = opt.toLowerCase();
		/* Convert `+' and `!' forms to corresponding list. */
		if (str.indexOf("standard+") != -1) {
			str = "standard|pro|demo|rental";
		}
		if (str.indexOf("pro+") != -1) {
			str = "pro|demo|rental";
		}
		if (str.indexOf("!rental") != -1) {
			str = "lite|standard|pro|demo";
		}
		if (str.indexOf("!demo") != -1) {
			str = "lite|standard|pro|rental";
		}

		if (LicenseManager.isLiteVersion() && str.indexOf("lite") != -1)
			return EVAL_BODY_INCLUDE;
		else if (LicenseManager.isStandardVersion() && 
				str.indexOf("standard") != -1)
			return EVAL_BODY_INCLUDE;
		if ((LicenseManager.isProVersion() || !LicenseManager.isLicensed()) &&
				str.indexOf("pro") != -1)
			return EVAL_BODY_INCLUDE;
		else if (LicenseManager.isDemoVersion() &&
				str.indexOf("demo") != -1)
			return EVAL_BODY_INCLUDE;
		else if (LicenseManager.isRentalVersion() &&
				str.indexOf("rental") != -1)
			return EVAL_BODY_INCLUDE;
		return SKIP_BODY;
	}
}
