/*
 * Deletes an attachment after two permission checks. The attachment's object type decides how the
 * owning project is found: directly for projects, through the project version for bugs and tasks,
 * and through the feature request for feature requests. The type also decides which right
 * NethraHelper.verifyAccess demands. After that, removal needs user type 1 or bit 16384 in the
 * user's project access mask, and it is audited before it is performed. Any exception ends as an
 * error string containing its message.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiBean;
import com.jalterix.sirid.dbapi.eb.AccessrightBean;
import com.jalterix.sirid.dbapi.eb.Attachment;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;

import javax.servlet.jsp.JspException;

public class RemoveAtt extends BasicTagSupport {

	public RemoveAtt() {
		super();
	}

	public int doStartTag() throws JspException {
		if (LicenseManager.isDemoVersion()) {
			setErrorString("demo_limitation");
			return(EVAL_BODY_INCLUDE);
		}

		clearError();
		try {
			String tmp1 = pageContext.getRequest().getParameter("attid");
			Integer attid = null;

			try {
				// A missing or non-numeric attid gives an internal error before any database
				// handle is taken.
				attid = new Integer(tmp1);
			} catch (Exception exc) {
				setInternalErrorString("Couldn't get attachment identifier");
				return(EVAL_BODY_INCLUDE);
			}

			DbApi api = getDbApi();
			Users user = api.getUser(getCurrentUserId());
			String errstr = null;
			Attachment obj = api.getAttachment(attid);
			Integer type = obj.getObjecttype();
			Integer projectid = null;
			// resolve the owning project and check access for the attached object's kind
			if (type.equals(DbApiBean.ID_PROJECT)) {
				projectid = obj.getObjectid();
				errstr = NethraHelper.verifyAccess(api, user, projectid, null, AccessrightBean.ACCESS_MODIFYSPECIFICATIONS);
			} else if (type.equals(DbApiBean.ID_BUG)) {
				Bug obj2 = api.getBug(obj.getObjectid());
				projectid = api.getProjectVersion(obj2.getProjectversionid()).getProjectid();
				errstr = NethraHelper.verifyAccess(api, user, projectid, obj2.getId(), AccessrightBean.ACCESS_MODIFYALLBUGS);
			} else if (type.equals(DbApiBean.ID_TASK)) {
				Task obj2 = api.getTask(obj.getObjectid());
				projectid = api.getProjectVersion(obj2.getProjectversionid()).getProjectid();
				errstr = NethraHelper.verifyAccess(api, user, projectid, obj2.getId(), AccessrightBean.ACCESS_MODIFYALLTASKS);
			} else if (type.equals(DbApiBean.ID_FEATUREREQUEST)) {
				projectid = api.getFeatureRequest(obj.getObjectid()).getProjectid();
				errstr = NethraHelper.verifyAccess(api, user, projectid, null, AccessrightBean.ACCESS_ADDFEATUREREQUESTS);
			}

			// For any object type outside the four handled, no check runs above and projectid
			// stays null for the lookup below.
			if (errstr != null) {
				removeApi(api);
				setErrorString(errstr);
				return(EVAL_BODY_INCLUDE);
			}

			int cmp = api.getAccessRight(user.getId(), projectid);
			// Passing verifyAccess is not enough: removal also needs bit 16384. For example, cmp
			// 16385 passes and 32768 fails.
			if (user.getType().intValue() == 1 || (cmp & 16384) == 16384) {
				// The audit records the attachment id, description and filename read from obj
				// before removeAttachment runs.
				audit(getCurrentUserId(), AuditentryBean.TYPE_REMOVEENTRY, AuditentryBean.TYPE_ATTACHMENT, attid.intValue(), obj.getDescription(), obj.getFilename());
				api.removeAttachment(attid);
				removeApi(api);
			} else {
				removeApi(api);
				// The no-access text is looked up in the user's language for the missing right
				// 16384.
				setErrorString(NethraHelper.getNoAccessString(getUserLanguage(), 16384));
			}
		} catch (Exception exc) {
			setErrorString("Couldn't remove given file: " + exc.getMessage());
		}
		return(EVAL_BODY_INCLUDE);
	}
}
