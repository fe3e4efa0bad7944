/*
 * Deletes the bug named by the bugid parameter. NethraHelper.verifyAccess first checks the
 * modify-all-bugs right on the bug's project, found through its project version. After that, only
 * a user of type 1 or the bug's recorded userid may delete it. The deletion is audited with the
 * bug title before removeBug runs.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AccessrightBean;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import javax.servlet.jsp.JspTagException;

public class RemoveBug extends BasicTagSupport {

	public RemoveBug() {
		super();
	}


	public int doStartTag() throws JspTagException {
		if (LicenseManager.isDemoVersion()) {
			setErrorString("demo_limitation");
			return(EVAL_BODY_INCLUDE);
		}

		clearError();
		String buid = pageContext.getRequest().getParameter("bugid");
		int id = -1;
		try {
			id = Integer.parseInt(buid);
		} catch (Exception exc) {
		}

		// A missing or non-numeric bugid returns without setting any error.
		if (id == -1) return(EVAL_BODY_INCLUDE);
		try {
			DbApi api = getDbApi();
			Integer uid = getCurrentUserId();
			Users user = api.getUser(uid);
			Bug bug = api.getBug(new Integer(id));
			String errstr = NethraHelper.verifyAccess(api, user, api.getProjectVersion(bug.getProjectversionid()).getProjectid(), new Integer(id), AccessrightBean.ACCESS_MODIFYALLBUGS);
			if (errstr != null) {
				removeApi(api);
				setErrorString(errstr);
				return(EVAL_BODY_INCLUDE);
			}

			// Passing verifyAccess is not sufficient: users whose type is not 1 must also match
			// the bug's userid.
			if (user.getType().intValue() == 1 || bug.getUserid().equals(uid)) {
				audit(uid, AuditentryBean.TYPE_REMOVEENTRY, AuditentryBean.TYPE_BUG, id, bug.getTitle(), "");
				api.removeBug(new Integer(id));
				removeApi(api);
			} else {
				removeApi(api);
				// The refusal text is fetched in the user's language under the error/no_access
				// key.
				setErrorString(LanguageManager.getString(getUserLanguage(), "error", "no_access"));
			}
		} catch (Exception exc) {
			System.out.println("Couldn't remove bug: " + exc.getMessage());
			setInternalErrorString("Couldn't remove bug: " + exc.getMessage());
		}
		return(EVAL_BODY_INCLUDE);
	}
}
