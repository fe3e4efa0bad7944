/*
 * Asks an update launcher whether a newer release exists and publishes the answer as three page
 * attributes for the tag body. The DbApi is taken for the check and handed back afterwards.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.update.UpdateLauncher;

import javax.servlet.jsp.JspException;

/**
 * Checks if an update is available and makes information about it available
 */
public class LookForUpdates extends BasicTagSupport {
	public LookForUpdates(){
		super();
	}
	
	public int doStartTag() throws JspException {
		clearError();

		UpdateLauncher ul = new UpdateLauncher();
		
		String strLVers = "";
		String strCVers = "";
		boolean bUAvail = false;
		try {
			DbApi api = getDbApi();
			bUAvail = ul.updateAvailable(api, false);
			// The version strings are read only when an update is reported, so with no update both
			// stay empty.
			if (bUAvail){
				strCVers = ul.getCurrentVersion();
				strLVers = ul.getLatestVersion();
			}
			
			removeApi(api);
		} catch (Exception e){
			e.printStackTrace();
			String em = e.getMessage();
			setErrorString(em + "<br />This problem may be caused by a proxy firewall. See the Sirid <a href=\"http://www.vendor.example/sirid/faq.html\" target=\"blank\">FAQ</a> Q4 and Q5 for more information.");
		}
		// This runs whether or not the try failed, so on an exception the body sees empty versions
		// and updateAvailable false.
		pageContext.setAttribute("currentVersion", strCVers);
		pageContext.setAttribute("latestVersion", strLVers);
		pageContext.setAttribute("updateAvailable", new Boolean(bUAvail));
		return EVAL_BODY_INCLUDE;
	}
}
