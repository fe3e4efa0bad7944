/*
 * Registers a licence from the regname and regcode request parameters. Demo builds and empty
 * fields stop early with an error key. Otherwise the name is trimmed of spaces, compared with the
 * bannednames setting, and validated by LicenseManager. A full licence is stored as the
 * URL-encoded name and the undecorated code, and the previous pair is kept under the old*
 * settings. Update and obsolete-format licences are rejected with a message.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.LicenseManager;

import java.net.URLEncoder;

import javax.servlet.jsp.JspException;

public class Register extends BasicTagSupport {

	public Register() {
		super();
	}

	public int doStartTag() throws JspException {
		if (LicenseManager.isDemoVersion()) {
			setErrorString("demo_limitation");
			return(EVAL_BODY_INCLUDE);
		}

		clearError();
		String name = pageContext.getRequest().getParameter("regname");
		String license = pageContext.getRequest().getParameter("regcode");
		if (name == null || name.length() == 0) {
			setErrorString("regname_required");
			return(EVAL_BODY_INCLUDE);
		}

		if (license == null || license.length() == 0) {
			setErrorString("regcode_required");
			return(EVAL_BODY_INCLUDE);
		}

		while (name.startsWith(" ")) name = name.substring(1);
		while (name.endsWith(" ")) name = name.substring(0, name.length()-1);
		boolean bannedname = false;
		try {
			DbApi snowee = getDbApi();
			String tf = snowee.getSetting("bannednames");
			// The match is exact against the whole setting value. A database failure here is
			// ignored and leaves bannedname false.
			if (tf != null && URLEncoder.encode(name).equals(tf)) bannedname = true; // stored as registrationname was, URL-encoded
			removeApi(snowee);
		} catch (Exception exc) {
		}

		// 1 = update license, 2 = obsolete format, 0 = invalid
		int tf = bannedname ? 0 : LicenseManager.validateLicenseInformation(name, license); // a banned name switches no licence on
		// Codes 1 and 2 are non-zero yet rejected; any other non-zero code falls through to
		// storing the licence.
		if (tf != 0 && !bannedname) {
			if (tf == 1) {
				setErrorString("The license information you entered is an update license. Please register first using your original license and only after it using the update license");
				return(EVAL_BODY_INCLUDE);
			}

			if (tf == 2) {
				setErrorString("The license information you entered uses obsolete format. Please contact <a href=\"mailto:support@vendor.example\">support@vendor.example</a> to obtain a new license key");
				return(EVAL_BODY_INCLUDE);
			}
			
			try {
				DbApi snowwy = getDbApi();
				String tmp1 = snowwy.getSetting("registrationname");
				String tmp2 = snowwy.getSetting("registrationcode");
				snowwy.putSetting("registrationname", URLEncoder.encode(name));
				snowwy.putSetting("registrationcode", LicenseManager.undecorate(license));
				// The old pair is saved only when both settings already existed, so a first
				// registration writes no old* entries.
				if (tmp1 != null && tmp2 != null) {
					snowwy.putSetting("oldregistrationname", tmp1);
					snowwy.putSetting("oldregistrationcode", tmp2);
				}
				removeApi(snowwy);
			} catch (Exception exc) {
			}
		} else {
			setErrorString("license_info_incorrect");
			return(EVAL_BODY_INCLUDE);
		}
		return(EVAL_BODY_INCLUDE);
	}
}
