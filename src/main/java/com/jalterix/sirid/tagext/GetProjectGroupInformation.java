/*
 * Finds a project group from the tag option, or failing that from the groupid request parameter,
 * and publishes its id, project, default rights, role and user group as page attributes. When
 * neither source yields a group, placeholder values are set, with the localized "all" label as the
 * user group name.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Projectgroup;
import com.jalterix.sirid.dbapi.eb.Usergroup;
import com.jalterix.util.LanguageManager;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class GetProjectGroupInformation extends BasicTagSupport {

	public int doStartTag() throws JspTagException {
		DbApi api;
		try {
			api = getDbApi();
			Projectgroup group = null;
			if(fOption != null) {
				try {
					group = api.getProjectGroup(new Integer(getOption()));
				}
				catch(Exception e) {
				}
			}
			// A missing or non-numeric groupid makes new Integer throw, which is swallowed, so
			// group stays null and the placeholder branch runs.
			if(group == null) {
				try {
					group = api.getProjectGroup(new Integer(pageContext.getRequest().getParameter("groupid")));
				}
				catch(Exception e) {
				}
			}
			if(group == null) {
				pageContext.setAttribute("pgroupid", new Integer(-1));
				pageContext.setAttribute("pgroupprojectid", new Integer(-1));
				pageContext.setAttribute("pgroupdefaultright", new Integer(0));
				pageContext.setAttribute("pgroupdefaultposition", "");
				pageContext.setAttribute("pgroupugroupname", LanguageManager.getString(getUserLanguage(), "general", "all"));
				pageContext.setAttribute("pgroupugroupid", new Integer(-1));
			}
			else {
				pageContext.setAttribute("pgroupid", group.getId());
				pageContext.setAttribute("pgroupprojectid", group.getProjectid());
				pageContext.setAttribute("pgroupdefaultright", group.getGrouprights());
				pageContext.setAttribute("pgroupdefaultposition", group.getGrouprole());
				// If the user group lookup fails, the exception ends the whole block, leaving the
				// group attributes set so far and no user group attributes.
				Usergroup ug = api.getUserGroup(group.getUsergroupid());
				pageContext.setAttribute("pgroupugroupname", ug.getName());
				pageContext.setAttribute("pgroupugroupid", ug.getId());
			}
			removeApi(api);
		}
		catch(Exception e) {
		}
		return EVAL_BODY_INCLUDE;
	}
}
