/*
 * Reads the current user's notification flags and two stored settings through the database API and
 * exposes them as page attributes for the tag body. If any read fails, the defaults stand: zero
 * flags, so every check attribute is false, and empty strings.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class GetPersonalSettings extends BasicTagSupport {

	public int doStartTag() throws JspException {
		
		Integer userid = getCurrentUserId();
		int flags = 0;
		String startPage = "";
		String stylePrefix = "";
		
		try {
			DbApi api = getDbApi();
			Integer sflags = api.getUser(userid).getFlags();
			if(sflags != null) {
				flags = sflags.intValue();
			}
			startPage = api.getUserSetting(userid, "startpage");
			// A missing or empty start page falls back to projects.jsp, but only when the earlier
			// lookups succeed; if getUser throws, startpage stays empty.
			if(startPage == null || startPage.length() == 0) {
				startPage = "projects.jsp";
			}
			stylePrefix = api.getUserSetting(userid, "styleprefix");
			removeApi(api);
		}
		catch(Exception e) {
			// assume defaults
		}

		pageContext.setAttribute("startpage", startPage);
		// Each bit of flags feeds one Boolean; for example flags 0x21 sets report_bug_check and
		// receive_bug_notification true and the rest false.
		pageContext.setAttribute("report_bug_check", new Boolean((flags & 1) != 0));
		pageContext.setAttribute("bug_status_check", new Boolean((flags & 2) != 0));
		pageContext.setAttribute("add_task_check", new Boolean((flags & 4) != 0));
		pageContext.setAttribute("task_status_check", new Boolean((flags & 8) != 0));
		pageContext.setAttribute("modify_spec_check", new Boolean((flags & 0x10) != 0));
		pageContext.setAttribute("receive_bug_notification", new Boolean((flags & 0x20) != 0));
		pageContext.setAttribute("receive_task_notification", new Boolean((flags & 0x40) != 0));
		pageContext.setAttribute("styleprefix", stylePrefix);
		return EVAL_BODY_INCLUDE;
	}

}
