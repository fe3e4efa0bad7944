/*
 * Lists a project's staff for a JSP body tag, one member per iteration. doStartTag resolves the
 * project id and fetches its staff. It narrows them by groupid and by the inactive flag, sorts
 * them by user name, marks which ones match the group's default role and rights, and stores
 * user/staff pairs in staff. setLoopAttributes then publishes the pair at the current index,
 * reading groupdefault at the same index.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Groupmember;
import com.jalterix.sirid.dbapi.eb.Projectgroup;
import com.jalterix.sirid.dbapi.eb.Staffmember;
import com.jalterix.sirid.dbapi.eb.Users;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**
* Class to list the staff members of a project
*/
public class ListStaff extends BasicBodyTagSupport {

	/**
	 * Each element is an Object[2] holding the Users at 0 and its Staffmember at 1, in sorted
	 * order.
	 */
	private Object [] staff = null;
	/**
	 * Parallel to staff; true when the member's position and access equal the selected group's
	 * default role and rights.
	 */
	private Boolean [] groupdefault = null;
	private Boolean listinactive = new Boolean(false);

	/**
	 * -1 keeps only direct staff relations, another value limits the list to that project group's
	 * members, and null applies no group filter.
	 */
	private Integer groupid = null;

	
	protected Object [] getData() {
		return (Object [])staff;
	}


	public ListStaff() {
		super();
	}
	
	
	public Integer getGroupid() {
		return groupid;
	}


	public void setGroupid(Integer i) {
		groupid = i;
	}


	public Boolean getListinactive() {
		return listinactive;
	}


	public void setListinactive(Boolean b) {
		listinactive = b;
	}


	protected void setLoopAttributes() {
		if (staff == null || staff.length == 0) {
			pageContext.setAttribute ("staffmemberuserid", new Integer(-1));
			pageContext.setAttribute ("staffmemberid", new Integer(-1));
			pageContext.setAttribute ("staffmembername", "");
			pageContext.setAttribute ("staffmemberposition", "");
			pageContext.setAttribute ("staffmemberstatus", new Integer(0));
			pageContext.setAttribute ("staffmembergroupdefault", new Boolean(false));
		}
		else	{
			// A failure while reading the row is swallowed, leaving whatever attribute values were
			// set before.
			try	{
				Users u =  (Users)((Object [])staff[index])[0];
				Staffmember sm =  (Staffmember)((Object [])staff[index])[1];
				pageContext.setAttribute ("staffmemberuserid", u.getId());
				pageContext.setAttribute ("staffmemberid", sm.getId());
				pageContext.setAttribute ("staffmembername", u.getName());
				pageContext.setAttribute ("staffmemberposition", sm.getPosition());
				Integer status = sm.getFlags();
				Integer replystatus = new Integer (0);
				// Bit 1 of the flags marks an inactive member: flags 5 gives status 1, and flags 4
				// gives 0.
				if (status != null && (status.intValue() & 1) == 1)
					replystatus = new Integer(1);
				pageContext.setAttribute ("staffmemberstatus", replystatus);
				pageContext.setAttribute ("staffmembergroupdefault", groupdefault[index]);
			} catch (Exception e)	{}
		}
	}


	public int doStartTag() throws JspTagException {
		Integer projectid = null;
		try	{
			// The tag option takes precedence over the "projectid" request parameter; a
			// non-numeric value of either counts as absent.
			projectid = new Integer (getOption());		// Get the requested project ID
		} catch (Exception e)	{}
		if (projectid == null) {		// No? Get it from url of request.
			String sid = pageContext.getRequest().getParameter("projectid");
			try	{
				projectid = new Integer (sid);
			} catch (Exception e)	{}
		}
		if (projectid == null)	{			// If no id is found, don't bother anymore...
			setLoopAttributes();
			return SKIP_BODY;
		}

		try	{
      	DbApi api = getDbApi();
			Staffmember [] sms = api.getStaff(projectid);
			if (sms == null || sms.length == 0) {
				removeApi (api);
				setLoopAttributes();
				return SKIP_BODY;
			}
			// A member whose via-group relation is null is dropped as well, since only exactly 0
			// passes.
			if (groupid != null && groupid.intValue() == -1)	{
				Vector v = new Vector();
				for (int i = 0; i < sms.length; i++)	{
					Staffmember sm = sms[i];
					Integer otherpmid = sm.getViagrouprelation();
					if (otherpmid != null && otherpmid.intValue() == 0)		// Only list direct relations here
						v.add (sm);
				}
				sms = (Staffmember [])v.toArray (new Staffmember[0]);
			}
			else if (groupid != null)	{						// Limit to the staff of the given group
				Vector v = new Vector();
				Projectgroup pg = api.getProjectGroup (groupid);
				Groupmember [] gms = api.getGroupMembers (pg.getUsergroupid());
				for (int i = 0; i < sms.length; i++)	{
					for (int j = 0; j < gms.length; j++)	{
						// A staff member is added once, at its first matching group member.
						if (sms[i].getUserid().equals(gms[j].getUserid()))	{
							v.add(sms[i]);
							break;
						}
					}
				}
				sms = (Staffmember [])v.toArray (new Staffmember[0]);			
			}
			// A null listinactive is treated like false.
			if (listinactive == null || listinactive.booleanValue() == false)	{						// Remove all members that have been set inactive
				Vector v = new Vector();
				for (int i = 0; i < sms.length; i++)	{
					Staffmember sm = sms[i];
					Integer flags = sm.getFlags();
					if (flags == null || (flags.intValue() & 1) != 1)
						v.add (sm);
				}
				sms = (Staffmember [])v.toArray(new Staffmember[0]);		// Now sms contains only the goods
			}


			Users [] users = new Users [sms.length];
			for (int i = 0; i < sms.length; i++)
				users[i] = api.getUser (sms[i].getUserid());

			// The sort reorders sms only, so users is fetched again below to line up with the
			// sorted members.
			sortStaffmembers (sms, users);

			String defaultrole = null;
			Integer defaultrights = null;
			if (groupid != null && groupid.intValue() != -1)	{
				Projectgroup pg = api.getProjectGroup(groupid);
				defaultrole = pg.getGrouprole();
				defaultrights = pg.getGrouprights();
			}

			groupdefault = new Boolean [sms.length];
			for (int i = 0; i < sms.length; i++)	{
				Boolean isdefault = new Boolean (false);
				if (groupid != null && groupid.intValue() != -1)	{
					// Only a specific group (not -1) can mark defaults; both the position and the
					// access value must match.
					if (sms[i].getPosition().equals(defaultrole))	{
						if (api.getAccessRightObj (sms[i].getUserid(), sms[i].getProjectid()).getAccess().equals(defaultrights))
							isdefault = new Boolean(true);
					}
				}
				groupdefault[i] = isdefault;
			}

			for (int i = 0; i < sms.length; i++)
				users[i] = api.getUser (sms[i].getUserid());
		
			staff = new Object[sms.length];
			for (int i = 0; i < sms.length; i++)	{
				staff[i] = new Object[2];
				((Object [])staff[i])[0] = users[i];
				((Object [])staff[i])[1] = sms[i];
			}

			setLoopAttributes();
			removeApi (api);
		} catch (Exception e) {
			System.err.println ("Exception while retrieving staff members: " + e.getMessage());
			staff = null;
		}
		if (staff != null && staff.length != 0)	{		// If there are elements, return EVAL_BODY_TAG so the iterating begins, else the body
			return EVAL_BODY_TAG;						   // is skipped
		}
		else 	{
			return SKIP_BODY;
		}
	}


	/**
	 * Sorts sms in place by the names of the aligned users in u, in the order EBHolder defines. u
	 * must match sms index for index on entry. If reading a name fails, sms keeps its input order.
	 */
	public void sortStaffmembers (Staffmember [] sms, Users [] u)	{
		try	{
			if (sms == null || sms.length == 0)	return;
			Vector v = new Vector (sms.length);
	
			for (int i = 0; i < sms.length; i++)
				v.add (new EBHolder(u[i].getName(), sms[i]));
	
			Collections.sort(v);																				// Sort by user name
	
			for (int i = 0; i < sms.length; i++)
				sms[i] = (Staffmember)(((EBHolder)v.elementAt(i)).getObject());
		} catch (Exception e)	{
		}
	}
}
