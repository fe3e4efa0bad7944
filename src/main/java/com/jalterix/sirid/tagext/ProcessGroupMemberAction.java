/*
 * Removes one member from a user group, or replaces the group's whole membership. For
 * "savemembers", the user ids come from parameter names such as "setuser12", and setGroupMembers
 * compares them with the current members. Changes carry over to each project linked to the group.
 * Removed users are taken off those projects, and added users join them with the role and rights
 * stored on the project-group link.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiException;
import com.jalterix.sirid.dbapi.eb.Groupmember;
import com.jalterix.sirid.dbapi.eb.Projectgroup;
import com.jalterix.sirid.util.LicenseManager;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.ejb.RemoveException;
import javax.servlet.jsp.JspException;

public class ProcessGroupMemberAction extends BasicTagSupport {
	public int doStartTag() throws JspException {
		clearError();

		String action = pageContext.getRequest().getParameter("action");
		if ((action == null) || (action.length() == 0))
			return EVAL_BODY_INCLUDE;

		if (!action.equalsIgnoreCase("savemembers") && !action.equalsIgnoreCase("removemember"))
			return EVAL_BODY_INCLUDE;

		Integer groupId = null;
		try {
			groupId = new Integer(pageContext.getRequest().getParameter("groupid"));
		} catch (Exception e) {}

		// savemembers cannot run without a numeric groupid.
		if (action.equalsIgnoreCase("savemembers") && (groupId == null))
			return EVAL_BODY_INCLUDE;

		Integer memberId = null;
		try {
			memberId = new Integer(pageContext.getRequest().getParameter("memberid"));
		} catch (Exception e) {}

		String cancel = pageContext.getRequest().getParameter("cancel");
		// A cancel parameter that is present at all, even if empty, aborts savemembers.
		if (action.equalsIgnoreCase("savemembers") && (cancel != null))
			return EVAL_BODY_INCLUDE;

		if (LicenseManager.isDemoVersion()) {
			setErrorString("demo_limitation");
			return EVAL_BODY_INCLUDE;
		}

		try {
			DbApi api = getDbApi();

			if (action.equalsIgnoreCase("removemember")) {
				removeGroupMember(api, groupId, memberId);
			} else if (action.equalsIgnoreCase("savemembers")) {
				Vector members = new Vector();

				Enumeration e = pageContext.getRequest().getParameterNames();
				while (e.hasMoreElements()) {
					String name = (String) e.nextElement();
					// For example, "setuser12" yields user 12. Names with a non-numeric rest or an
					// id of zero or less are ignored.
					if (!name.startsWith("setuser"))
						continue;

					name = name.substring(7);
					Integer id = null;
					try {
						id = new Integer(name);
					} catch (Exception exx) {}

					if ((id != null) && (id.intValue() > 0))
						members.add(id);
				}

				setGroupMembers(api, groupId, (Integer[]) members.toArray(new Integer[0]));
			}

			removeApi(api);
		} catch (Exception e) {
			System.err.println("Exception while processing group member action: " + e.getMessage());
			setErrorString("Internal error: " + e.getMessage());
		}

		return EVAL_BODY_INCLUDE;
	}

	private void removeGroupMember(DbApi api, Integer groupId, Integer memberId)
	                              throws DbApiException, RemoteException, RemoveException {
		// The user id must be read before the member record is removed. It is then used to take
		// that user off every project linked to the group.
		Integer userId = api.getGroupMember(memberId).getUserid();
		api.removeGroupMember(memberId);

		Projectgroup[] groups = api.getProjectGroupsByUserGroup(groupId);
		for (int i = 0; i < groups.length; i++)
			RemoveStaffMember.removeUserFromProject(api, userId,
			                                        groups[i].getProjectid(), false);
	}

	/**
	 * The first pass keeps current members found in the requested list and removes the others. The
	 * second pass adds requested users not kept. For example, current {1,2} and requested {2,3}
	 * removes 1, keeps 2 and adds 3.
	 */
	private void setGroupMembers(DbApi api, Integer groupId, Integer[] members)
	                             throws DbApiException, RemoteException, RemoveException {
		Vector actualMembers = new Vector();
		Groupmember[] currentMembers = api.getGroupMembers(groupId);

		for (int i = 0; i < currentMembers.length; i++) {
			boolean found = false;
			Integer userId = currentMembers[i].getUserid();

			for (int j = 0; j < members.length; j++) {
				if (members[j].equals(userId)) {
					found = true;
					break;
				}
			}

			if (found) {
				actualMembers.add(userId);
			} else {
				removeGroupMember(api, groupId, currentMembers[i].getId());
			}
		}

		for (int i = 0; i < members.length; i++) {
			if (actualMembers.contains(members[i]))
				continue;

			api.addGroupMember(groupId, members[i]);

			// For each added user, the user is added to every project linked to the group.
			Projectgroup[] projGroups = api.getProjectGroupsByUserGroup(groupId);
			for (int j = 0; j < projGroups.length; j++) {
				boolean rights = true;
				Integer grouptype = projGroups[j].getGrouptype();
				// A grouptype of 1 passes rights as false. Any other value, including null, passes
				// true.
				if ((grouptype != null) && (grouptype.intValue() == 1))
					rights = false;

				AddOrModifyStaffMember.addGroupMemberToProject(api, groupId,
				                                               projGroups[j].getProjectid(),
				                                               members[i], rights,
				                                               projGroups[j].getGrouprole(),
				                                               projGroups[j].getGrouprights());
			}
		}
	}
}
