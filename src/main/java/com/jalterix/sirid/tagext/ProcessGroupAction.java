/*
 * Creates, renames or removes a user group according to "action". With "savegroup", a valid
 * groupid renames that group, and a missing one creates a new group. "removegroup" first detaches
 * the group from every linked project through RemoveStaffMember, then deletes it. Demo versions
 * get an error instead.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Projectgroup;
import com.jalterix.sirid.dbapi.eb.Usergroup;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspException;

public class ProcessGroupAction extends BasicTagSupport {
	public int doStartTag() throws JspException {
		clearError();

		ExtendedRequest request = new ExtendedRequest(pageContext.getRequest());

		String action = pageContext.getRequest().getParameter("action");
		if ((action == null) || (action.length() == 0))
			return EVAL_BODY_INCLUDE;

		if (!action.equalsIgnoreCase("savegroup") && !action.equalsIgnoreCase("removegroup"))
			return EVAL_BODY_INCLUDE;

		Integer groupId = null;
		try {
			// A missing or non-numeric groupid leaves null. For savegroup, null means a new group
			// is created.
			groupId = new Integer(pageContext.getRequest().getParameter("groupid"));
		} catch (Exception e) {}

		if (action.equalsIgnoreCase("removegroup") && (groupId == null))
			return EVAL_BODY_INCLUDE;

		if (LicenseManager.isDemoVersion()) {
			setErrorString("demo_limitation");
			return EVAL_BODY_INCLUDE;
		}

		try {
			DbApi api = getDbApi();

			if (action.equalsIgnoreCase("removegroup")) {
				Projectgroup[] groups = api.getProjectGroupsByUserGroup(groupId);
				// Each project link is removed before the group itself is deleted.
				for (int i = 0; i < groups.length; i++)
					RemoveStaffMember.removeProjectGroup(api, groups[i].getId(), groups[i].getProjectid());

				api.removeUserGroup(groupId);
			} else if (action.equalsIgnoreCase("savegroup")) {
				String groupName = request.getParameter("groupname");
				if ((groupName == null) || (groupName.length() == 0)) {
					setErrorString("name_required");
				} else {
					// Check for double name.
					boolean nameInUse = false;

					Usergroup[] existing = api.getUserGroups();
					// Only the first group with the same name is checked. It counts as a conflict
					// only when it is a different group, so renaming group 4 to its own name "QA"
					// raises no error.
					for (int i = 0; i < existing.length; i++) {
						if (existing[i].getName().equals(groupName)) {
							if ((groupId == null) || !groupId.equals(existing[i].getId()))
								nameInUse = true;
							break;
						}
					}

					if (nameInUse) {
						setErrorString("name_in_use");
					} else if (groupId != null) {
						Usergroup group = api.getUserGroup(groupId);
						group.setName(groupName);
					} else {
						api.addUserGroup(groupName);
					}
				}
			}

			removeApi(api);
		} catch (Exception e) {
			System.err.println("Exception while processing group action: " + e.getMessage());
			setErrorString("Internal error: " + e.getMessage());
		}

		return EVAL_BODY_INCLUDE;
	}
}
