/*
 * Removes either a whole project group or a single staff member from a project, chosen by the type
 * request parameter. Both paths need an administrator, or bit 0x8000 in the user's access right
 * for the project. Both then use removeUserFromProject, which drops a user's staff record and
 * access-right record unless a remaining project group still includes that user. Afterwards, the
 * project's defaultresponsible setting is reset to "-1" if the user it names has lost their staff
 * record. The static helpers use the caller's DbApi handle and leave releasing it to the caller.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiException;
import com.jalterix.sirid.dbapi.eb.Accessright;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Groupmember;
import com.jalterix.sirid.dbapi.eb.Projectgroup;
import com.jalterix.sirid.dbapi.eb.Staffmember;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;

import java.rmi.RemoteException;

import javax.ejb.RemoveException;
import javax.servlet.jsp.JspTagException;

/**
 * Remove a staff member from a project. If it's the default responsible person,
 * change it to no one.
 *
 * Mandatory parameters:
 * <ul>
 * <li>staffmemberid - ID of staffmember to remove
 * <li>type - 'user' or 'group'. 'user' is the default.
 * </ul>
 */
public class RemoveStaffMember extends BasicTagSupport
{
    public int doStartTag() throws JspTagException
    {
        // Demo check
        if (LicenseManager.isDemoVersion())
        {
            setErrorString("demo_limitation");
            return EVAL_BODY_INCLUDE;
        }

        // Phase 1 - get all the parameters
        clearError();
        boolean group = false;
        String type = pageContext.getRequest().getParameter("type");
        // Any type other than "group" (ignoring case), including a missing type, takes the
        // single-staff-member path.
        if (type != null && type.equalsIgnoreCase("group"))
            group = true;

        if (group)
            return removeGroup();
        else
            return removeStaffmember();
    }


    // Returns whether the staff member entry was removed.
    private static boolean removeUserStaffAssociation (DbApi api, Integer userid, Integer projectid, boolean removedirect) throws DbApiException, RemoteException, RemoveException
    {
        // Becomes true once the user is found in the user group of a project group. Groups with
        // grouptype 1 are skipped here, so membership through them does not keep the staff record.
        boolean viagrouprelation = false;
        // Check whether the user is still a member of one of the project's groups.
        Projectgroup groups[] = api.getProjectGroupsByProject (projectid);
        for (int j = 0; j < groups.length; j++)
        {
            Integer type = groups[j].getGrouptype();
            if (type != null && type.intValue() == 1)
                continue;

            Groupmember group[] = api.getGroupMembers(groups[j].getUsergroupid());
            for (int k = 0; k < group.length; k++)
            {
                if (group[k].getUserid().equals (userid))
                {
                    viagrouprelation = true;
                    break;
                }
            }

            if (viagrouprelation == true)
                break;
        }

        Staffmember targetstaffmember = api.getStaffMember (userid, projectid);
        if (targetstaffmember == null)
            return false;

        // If no group still includes the user, the record is removed when its viagrouprelation is
        // null or non-zero, or when removedirect is true. So a record with value 0 survives unless
        // removedirect is set. If a group does still include the user, the record is kept and
        // marked with viagrouprelation 1.
        if (viagrouprelation == false)
        {
            Integer viagroup = targetstaffmember.getViagrouprelation();
            if (viagroup == null || viagroup.intValue() != 0 || removedirect)
            {
                targetstaffmember.remove();
                return true;
            }
        }
        else
            targetstaffmember.setViagrouprelation (new Integer(1));

        return false;
    }


    private static boolean removeUserAccessRightAssociation (DbApi api, Integer userid, Integer projectid, boolean removedirect) throws DbApiException, RemoteException, RemoveException
    {
        // Applies the same rule to the access-right record, except that every project group counts
        // here, including those with grouptype 1.
        boolean viagrouprelation = false;
        // Check whether the user is still a member of one of the project's groups.
        Projectgroup groups[] = api.getProjectGroupsByProject (projectid);
        for (int j = 0; j < groups.length; j++)
        {
            Groupmember group[] = api.getGroupMembers(groups[j].getUsergroupid());
            for (int k = 0; k < group.length; k++)
            {
                if (group[k].getUserid().equals (userid))
                {
                    viagrouprelation = true;
                    break;
                }
            }

            if (viagrouprelation == true)
                break;
        }

        Accessright targetstaffmember = api.getAccessRightObj (userid, projectid);
        if (targetstaffmember == null)
            return false;

        if (viagrouprelation == false)
        {
            Integer viagroup = targetstaffmember.getViagrouprelation();
            if (viagroup == null || viagroup.intValue() != 0 || removedirect)
            {
                targetstaffmember.remove();
                return true;
            }
        }
        else
            targetstaffmember.setViagrouprelation (new Integer(1));

        return false;
    }


    /**
     * The result is 0 when neither record was removed and 1 when only the staff record was. It is
     * 2 whenever the access-right record was removed, because that assignment comes second and
     * overwrites the 1.
     */
    public static int removeUserFromProject (DbApi api, Integer userid, Integer projectid, boolean removedirect) throws DbApiException, RemoteException, RemoveException
    {
        boolean staff = removeUserStaffAssociation (api, userid, projectid, removedirect);
        boolean rights = removeUserAccessRightAssociation (api, userid, projectid, removedirect);

        int result = 0;
        if (staff)
            result = 1;
        if (rights)
            result = 2;

        return result;
    }


    /**
     * The member list is read before the group is removed. Each former member is then rechecked
     * against the project's remaining groups with removedirect false, which keeps records whose
     * viagrouprelation is 0.
     */
    public static void removeProjectGroup (DbApi api, Integer groupid, Integer projectid) throws DbApiException, RemoteException, RemoveException
    {
        Projectgroup group = api.getProjectGroup (groupid);
        Groupmember members[] = api.getGroupMembers(group.getUsergroupid());
        group.remove();

        // Test all staff members to see if they are still there
        for (int j = 0; j < members.length; j++)
            removeUserFromProject (api, members[j].getUserid(), projectid, false);

        // Test to see if default responsible is still there.
        String resp = api.getProjectSetting(projectid, "defaultresponsible");
        try
        {
            // If the setting is missing or not numeric, new Integer throws and the catch leaves
            // the setting as it was.
            Staffmember respstaff = api.getStaffMember (new Integer(resp), projectid);
            if (respstaff == null)
                // Reset default responsible
                api.setProjectSetting (projectid, "defaultresponsible", "-1");
        }
        catch (Exception e)
        {
        }
    }


    private int removeGroup()
    {
        int groupid = -1;

        try
        {
            groupid = Integer.parseInt (pageContext.getRequest().getParameter ("groupid"));
        }
        catch (Exception e)
        {
        }

        // A missing or non-numeric groupid leaves -1, so the tag ends with no error.
        if (groupid == -1)
            return EVAL_BODY_INCLUDE;

        try
        {
            DbApi api = getDbApi();

            // Check for access rights
            boolean isadmin = false;
            Users curuser = api.getUser (this.getCurrentUserId());
            if (curuser.getType().intValue() == 1)
                isadmin = true;
            boolean hasrights = isadmin;

            // The group is loaded before the rights check, because its project decides which
            // access right is tested.
            Projectgroup group = api.getProjectGroup (new Integer(groupid));
            Integer projectid = group.getProjectid();

            if (!isadmin)
            {
                int accessrights = api.getAccessRight (this.getCurrentUserId(), projectid);
                if ((accessrights & 0x8000) != 0)
                    hasrights = true;
            }

            if (hasrights)
                removeProjectGroup (api, new Integer(groupid), projectid);
            else
                setErrorString("no_access");

            removeApi (api);
        }
        catch (Exception ex)
        {
            System.out.println ("Couldn't remove project group: " + ex.getMessage());
            setInternalErrorString (ex.getMessage());
            return EVAL_BODY_INCLUDE;
        }

        // Done!
        return EVAL_BODY_INCLUDE;
    }


    private int removeStaffmember()
    {
        int staffmemberid = -1;

        try
        {
            staffmemberid = Integer.parseInt (pageContext.getRequest().getParameter ("staffmemberid"));
        }
        catch (Exception e)
        {
        }

        if (staffmemberid == -1)
            return EVAL_BODY_INCLUDE;

        try
        {
            DbApi api = getDbApi();

            // Check for access rights
            boolean isadmin = false;
            Users curuser = api.getUser (this.getCurrentUserId());
            if (curuser.getType().intValue() == 1)
                isadmin = true;
            boolean hasrights = isadmin;

            // staffmemberid names the staff record itself. Its user and project are read from it,
            // and removal then runs by user and project with removedirect true. The record goes
            // even when its viagrouprelation is 0, unless a group still includes the user.
            Staffmember member = api.getStaffMember (new Integer(staffmemberid));
            Integer projectid = member.getProjectid();

            if (!isadmin)
            {
                int accessrights = api.getAccessRight (this.getCurrentUserId(), projectid);
                if ((accessrights & 0x8000) != 0)
                    hasrights = true;
            }

            if (hasrights)
            {
                Integer mr = member.getUserid();
                int action = removeUserFromProject (api, mr, projectid, true);

                // Auditing and the defaultresponsible check happen only when at least one record
                // was removed. The audit text joins the user id and project id with a semicolon,
                // for example "12;7".
                if (action > 0)
                {
                    // Audit
                    audit(
                            this.getCurrentUserId(),
                            AuditentryBean.TYPE_REMOVEENTRY,
                            AuditentryBean.TYPE_STAFFMEMBER,
                            staffmemberid,
                            mr + ";" + projectid,
                            "");

                    // Test to see if default responsible is still there.
                    String resp = api.getProjectSetting(projectid, "defaultresponsible");
                    try
                    {
                        Staffmember respstaff = api.getStaffMember (new Integer(resp), projectid);
                        if (respstaff == null)
                            // Reset default responsible
                            api.setProjectSetting (projectid, "defaultresponsible", "-1");
                    }
                    catch (Exception e)
                    {
                    }
                }
            }

            removeApi (api);
            // A permitted request that removes nothing sets no error.
            if (!hasrights)
                setErrorString("no_access");
        }
        catch (Exception ex)
        {
            setInternalErrorString (ex.getMessage());
            return EVAL_BODY_INCLUDE;
        }

        // Done!
        return EVAL_BODY_INCLUDE;
    }
}
