/*
 * Calls LanguageManager.initialize(true) to reload language data. In the demo version it only sets
 * the demo_limitation error and does not reload.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.util.LanguageManager;

import javax.servlet.jsp.JspException;

public class ReloadLanguage extends BasicTagSupport {

	public ReloadLanguage() {
		super();
	}

	public int doStartTag() throws JspException {
		if (LicenseManager.isDemoVersion()) {
			setErrorString("demo_limitation");
			return(EVAL_BODY_INCLUDE);
		}

		clearError();
		LanguageManager.initialize(true);
		return(EVAL_BODY_INCLUDE);
	}
}
