/*
 * Synchronises a project's staff with a submitted member form when action=savemembers; any other
 * request just includes the body. doStartTag collects each setuser<id> parameter with its
 * templateid<id> choice. Every listed user is added or updated with the position and access from
 * the chosen template. Current members missing from the form are then removed, and the project's
 * defaultresponsible setting is reset if that person was removed.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Positiontemplate;
import com.jalterix.sirid.dbapi.eb.Staffmember;
import com.jalterix.sirid.util.LicenseManager;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.jsp.JspException;

public class AddStaffMembers extends BasicTagSupport
{
	public int doStartTag()
		throws JspException
	{
		clearError();

		String s = pageContext.getRequest().getParameter("action");

		// The action must be "savemembers", compared ignoring case.
		if (s != null && s.length() != 0 && s.equalsIgnoreCase("savemembers"))
		{
			Integer projectId = null;

			try
			{
				projectId = new Integer(pageContext.getRequest().getParameter("projectid"));
			} catch (Exception ex) {};

			if (projectId == null)
				return EVAL_BODY_INCLUDE;

			String cancel = pageContext.getRequest().getParameter("cancel");

			// Any cancel parameter, even an empty one, aborts without changes.
			if (cancel != null)
				return EVAL_BODY_INCLUDE;

			// The demo check comes after the projectid and cancel checks, so a cancelled or
			// invalid request never reports demo_limitation.
			if(LicenseManager.isDemoVersion())
			{
				setErrorString("demo_limitation");
				return EVAL_BODY_INCLUDE;
			}

			try
			{
				DbApi api = getDbApi();

				Integer defaultResponsible = new Integer(-1);

				// A missing or non-numeric setting leaves defaultResponsible at -1.
				try
				{
					String defaultResponsibleStr = api.getProjectSetting(projectId, "defaultresponsible");
					defaultResponsible = new Integer(defaultResponsibleStr);
				} catch (Exception ex) {}

				Vector users = new Vector();
				Vector positionTemplates = new Vector();

				Enumeration names = pageContext.getRequest().getParameterNames();
				while (names.hasMoreElements())
				{
					String name = (String) names.nextElement();
					// Only the parameter name matters: "setuser17" yields user 17, since
					// substring(7) drops the seven-character prefix. Non-numeric or non-positive
					// ids are skipped.
					if (name.startsWith("setuser"))
					{
						String userIdStr = name.substring(7);

						Integer userId = null;

						try
						{
							userId = new Integer(userIdStr);
						} catch (Exception ex) {};

						if (userId != null && userId.intValue() > 0)
						{
							String positionTemplateIdStr = pageContext.getRequest().getParameter("templateid" + userId);

							Integer positionTemplateId = null;

							// "preserve" keeps the member's current position and access
							if(positionTemplateIdStr != null && positionTemplateIdStr.equalsIgnoreCase("preserve"))
								positionTemplateId = new Integer(-1);
							else {
								try
								{
									// A missing or non-numeric template id leaves null, which
									// later means an empty position and access 1.
									positionTemplateId = new Integer(positionTemplateIdStr);
								} catch (Exception ex) {};	
							}

							// users and positionTemplates are parallel vectors, read back by the
							// same index below.
							users.add(userId);
							positionTemplates.add(positionTemplateId);
						}
					}
				}

				// This snapshot of staff taken before any change decides both add-versus-update
				// and which members to remove, so users added in this request are never removed by
				// the loop below.
				Staffmember[] currentStaff = api.getStaff(projectId);

				Integer[] userIds = new Integer[currentStaff.length];

				for (int i = 0; i < currentStaff.length; i++)
				{
					userIds[i] = currentStaff[i].getUserid();
				}

				for (int i = 0; i < users.size(); i++)
				{
					Integer userId = (Integer) users.elementAt(i);
					Integer positionTemplateId = (Integer) positionTemplates.elementAt(i);

					String position = "";

					Integer access = new Integer(1);

					try
					{
						if (positionTemplateId != null)
						{
							// "preserve" skips this user entirely, but the user stays in users, so
							// the removal loop keeps them.
							if (positionTemplateId.intValue() == -1)
							{
								continue;
							} else
							{
								Positiontemplate template = api.getPositionTemplate(positionTemplateId);
								position = template.getPosition();
								if (position == null)
									position = "";

								access = template.getAccess();
								if (access == null)
									access = new Integer (1);
							}
						}

						boolean isMemberOfProject = false;

						for (int j = 0; j < userIds.length; j++)
						{
							if (userIds[j].equals(userId))
							{
								isMemberOfProject = true;
								break;
							}
						}

						if (isMemberOfProject == false)
						{
							int staffId = api.addStaffMember(projectId, userId, position, new Integer(0), new Integer(0));
							audit( getCurrentUserId(), AuditentryBean.TYPE_ADDENTRY, AuditentryBean.TYPE_STAFFMEMBER, staffId, position, "" );
						} else {
							Staffmember member = api.getStaffMember(userId, projectId);
							member.setPosition(position);
						}

						// Access is set for both new and existing members, after the add or
						// update.
						api.setAccessRight(userId, projectId, access);
					} catch (Exception ex) {
						System.err.println("Exception: Couldn't add user: " + ex.getMessage());
						ex.printStackTrace();
					};
				}

				for (int i = 0; i < userIds.length; i++)
				{
					boolean ok = false;

					for (int j = 0; j < users.size(); j++)
					{
						if (users.elementAt(j).equals(userIds[i]))
						{
							ok = true;
							break;
						}
					}

					// Current members not submitted are removed. The audit entry is written only
					// when removeUserFromProject returns a positive count, and per-member failures
					// are swallowed.
					if (!ok)
					{
						try
						{
							Staffmember member = api.getStaffMember(userIds[i], projectId);

							Integer uid = member.getUserid();

							if( RemoveStaffMember.removeUserFromProject(api, uid, projectId, true) > 0 )
							{
								audit( getCurrentUserId(), AuditentryBean.TYPE_REMOVEENTRY, AuditentryBean.TYPE_STAFFMEMBER, member.getId().intValue(), member.getPosition(), "" + projectId );
	
								// If the removed user was the default responsible person, the
								// setting goes back to "-1", the same value used above when no
								// default is set.
								if( uid.equals(defaultResponsible) )
								{
									api.setProjectSetting( projectId, "defaultresponsible", "-1" );
								}
							}
						} catch (Exception ex) {}
					}
				}

				removeApi(api);
			} catch (Exception ex) {
				System.err.println("Exception while processing group member action: " + ex.getMessage());
				setErrorString("Internal error: " + ex.getMessage());
			}
		}

		return EVAL_BODY_INCLUDE;
	}
}
