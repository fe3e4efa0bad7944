package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Accessright;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Groupmember;
import com.jalterix.sirid.dbapi.eb.Projectgroup;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspException;

public class AddOrModifyAccessRight extends BasicTagSupport
{
    public int doStartTag() throws JspException
    {
        if(LicenseManager.isDemoVersion())
        {
            setErrorString("demo_limitation");
            return EVAL_BODY_INCLUDE;
        }

        clearError();

        ExtendedRequest request = new ExtendedRequest(pageContext.getRequest());

        String changeRightOfStr = request.getParameter("type");
        boolean changeRightOfGroup = false;

        if(changeRightOfStr != null && changeRightOfStr.equalsIgnoreCase("group"))
            changeRightOfGroup = true;

        Integer projectId = null;
        try
        {
            projectId = new Integer(request.getParameter("projectid"));
        } catch(Exception e)
        {
            return EVAL_BODY_INCLUDE;
        }

        //read the access right value for the new user
        int accessRight = 0;

        String reportBugs = pageContext.getRequest().getParameter("report_bugs");
        if(reportBugs != null && reportBugs.equalsIgnoreCase("on"))
            accessRight |= 0x20001;

        String viewTasks = pageContext.getRequest().getParameter("view_tasks");
        if(viewTasks != null && viewTasks.equalsIgnoreCase("on"))
            accessRight |= 0x10002;

        String viewBugs = pageContext.getRequest().getParameter("view_bugs");
        if(viewBugs != null && viewBugs.equalsIgnoreCase("on"))
            accessRight |= 0x20004;

        String modifyRelatedTasks = pageContext.getRequest().getParameter("modify_related_tasks");
        if(modifyRelatedTasks != null && modifyRelatedTasks.equalsIgnoreCase("on"))
            accessRight |= 0x10008;

        String modifyRelatedBugs = pageContext.getRequest().getParameter("modify_related_bugs");
        if(modifyRelatedBugs != null && modifyRelatedBugs.equalsIgnoreCase("on"))
            accessRight |= 0x20010;

        String modifyAllTasks = pageContext.getRequest().getParameter("modify_all_tasks");
        if(modifyAllTasks != null && modifyAllTasks.equalsIgnoreCase("on"))
            accessRight |= 0x2a;

        String modifyAllBugs = pageContext.getRequest().getParameter("modify_all_bugs");
        if(modifyAllBugs != null && modifyAllBugs.equalsIgnoreCase("on"))
            accessRight |= 0x54;

        String addTasks = pageContext.getRequest().getParameter("add_tasks");
        if(addTasks != null && addTasks.equalsIgnoreCase("on"))
            accessRight |= 0x10080;

        String viewSpecs = pageContext.getRequest().getParameter("view_specs");
        if(viewSpecs != null && viewSpecs.equalsIgnoreCase("on"))
            accessRight |= 0x100;

        String modifySpecs = pageContext.getRequest().getParameter("modify_specs");
        if(modifySpecs != null && modifySpecs.equalsIgnoreCase("on"))
            accessRight |= 0x300;

        String addFeatureRequests = pageContext.getRequest().getParameter("add_feature_requests");
        if(addFeatureRequests != null && addFeatureRequests.equalsIgnoreCase("on"))
            accessRight |= 0x400;

        String viewFeatureRequests = pageContext.getRequest().getParameter("view_feature_requests");
        if(viewFeatureRequests != null && viewFeatureRequests.equalsIgnoreCase("on"))
            accessRight |= 0x800;

        String approveFeatureRequests = pageContext.getRequest().getParameter("approve_feature_requests");
        if(approveFeatureRequests != null && approveFeatureRequests.equalsIgnoreCase("on"))
            accessRight |= 0x1800;

        String viewStatistics = pageContext.getRequest().getParameter("view_statistics");
        if(viewStatistics != null && viewStatistics.equalsIgnoreCase("on"))
            accessRight |= 0x2000;

        String addAttachments = pageContext.getRequest().getParameter("add_attachments");
        if(addAttachments != null && addAttachments.equalsIgnoreCase("on"))
            accessRight |= 0x4000;

        String manageProject = pageContext.getRequest().getParameter("manage_project");
        if(manageProject != null && manageProject.equalsIgnoreCase("on"))
            accessRight |= 0x8000;

        String viewRelatedTasks = pageContext.getRequest().getParameter("view_related_tasks");
        if(viewRelatedTasks != null && viewRelatedTasks.equalsIgnoreCase("on"))
            accessRight |= 0x10000;

        String viewRelatedBugs = pageContext.getRequest().getParameter("view_related_bugs");
        if(viewRelatedBugs != null && viewRelatedBugs.equalsIgnoreCase("on"))
            accessRight |= 0x20000;

        //on the Lite Version, the user always has all rights
        if(LicenseManager.isLiteVersion())
            accessRight = -1;

        if(accessRight == 0)
        {
            //no rights were selected, show error message
            setErrorString("some_rights_required");
            return EVAL_BODY_INCLUDE;
        }

        if(changeRightOfGroup)
            return addOrModifyProjectGroup(accessRight, projectId);
        else
            return addOrModifyAccessRight(accessRight, projectId);
    }

    private int addOrModifyProjectGroup(int accessRight, Integer projectId)
    {
        Integer ugroupId = null;
        try
        {
            ugroupId = new Integer(pageContext.getRequest().getParameter("ugroupid"));
        } catch(Exception e) {}

        Integer pgroupId = null;

        try
        {
            pgroupId = new Integer(pageContext.getRequest().getParameter("pgroupid"));
        } catch(Exception e) {}

        //add this usergroup as a project group or change the access right of an
        //existing project group
        try
        {
            DbApi api = getDbApi();

            if(ugroupId.intValue() == 0)
            {
                //no group is selected, modify the default access rights of the project

                api.getProject(projectId).setDefaultaccess(new Integer(accessRight));
            }
            else
            {
                //an existing group is selected

                if (api.getUserGroup(ugroupId) == null)
                    return EVAL_BODY_INCLUDE;

                if (pgroupId != null && pgroupId.intValue() > 0) //if we have the project group id
                {
                    //change the access rights of an existing project group

                    Projectgroup pgroup = api.getProjectGroup(pgroupId);

                    Integer oldAccessRight = pgroup.getGrouprights();

                    Groupmember[] members = api.getGroupMembers(pgroup.getUsergroupid());

                    for(int n = 0; n < members.length; n++)
                    {
                        Accessright accessRights = api.getAccessRightObj(members[n].getUserid(), projectId);

                        if(accessRights.getAccess().equals(oldAccessRight))
                        {
                            //the access right was changed in the group,
                            //possibly the members' access rights should also be changed

                            //check if the user is a staff member of the project

                            if(api.getStaffMember(members[n].getUserid(), projectId) == null)
                            {
                                //the user is not a staff member, so we can update his access rights
                                accessRights.setAccess(new Integer(accessRight));
                            }
                            //else leave the user's access rights unaltered

                        }
                    }

                    //set the new group access rights to the project group
                    pgroup.setGrouprights(new Integer(accessRight));
                }
                else
                {
                    //the project group is to be added to the project

                    //check that the group is not already assigned to the project

                    Projectgroup[] previous =
                        api.getProjectGroupsByProject(projectId);

                    for(int k = 0; k < previous.length; k++)
                    {
                        if(previous[k].getUsergroupid().equals(ugroupId))
                        {
                            //if it is, report an error
                            setErrorString("Given group is already assigned to the project");

                            removeApi(api);

                            return EVAL_BODY_INCLUDE;
                        }
                    }

                    api.addProjectGroup(projectId, ugroupId, "", new Integer(accessRight), new Integer(1));

                    Groupmember[] members = api.getGroupMembers(ugroupId);

                    //add the members of the group to the project
                    for(int n = 0; n < members.length; n++)
                    {
                        AddOrModifyStaffMember.addGroupMemberToProject(api, ugroupId, projectId,
                                                members[n].getUserid(), false, "", new Integer(accessRight));
                    }
                }
            }

            removeApi(api);
        } catch(Exception e)
        {
            System.out.println("Couldn't add or modify project group: " + e.getMessage());
            setInternalErrorString(e.getMessage());
        }

        return EVAL_BODY_INCLUDE;
    }

    private int addOrModifyAccessRight(int accessRight, Integer projectId)
    {
        //get the user id

        Integer userId = null;

        try
        {
            userId = new Integer(pageContext.getRequest().getParameter("accessrightuserid"));
        } catch(Exception e)
        {
            return EVAL_BODY_INCLUDE;
        }

        try
        {
            DbApi api = getDbApi();

            String accessRightIdStr = pageContext.getRequest().getParameter("accessrightid");
            Integer accessRightId = null;

            try
            {
                accessRightId = new Integer(accessRightIdStr);
            } catch(Exception e)
            {
                //the variable will be null
            }

            try
            {
                api.getUser(userId);
            } catch(Exception e)
            {
                return EVAL_BODY_INCLUDE;
            }

            Accessright accessright = null;

            if(accessRightId != null)
                accessright = api.getAccessRight(accessRightId);

            if(accessright != null)
            {
                //we're changing the access right of an existing user

                Accessright[] rights = api.getAccessRights(accessright.getProjectid());

                //check if the user is already in the project

                for(int n = 0; n < rights.length; n++)
                {
                    if(rights[n].getUserid().equals(userId) &&
                       !rights[n].getId().equals(accessRightId))
                    {
                        //if yes, report an error
                        setErrorString("user_already_in_project");

                        return EVAL_BODY_INCLUDE;
                    }
                }

                accessright.setUserid(userId);

                int accId = api.setAccessRight(userId, accessright.getProjectid(), new Integer(accessRight));

                //the user is already in the project, only change his access rights

                //write audit trail record
                audit(getCurrentUserId(),
                      AuditentryBean.TYPE_MODIFYENTRY,
                      AuditentryBean.TYPE_ACCESSRIGHT,
                      accId,
                      userId + ";" + accessright.getProjectid()/* project id */, "");
            }
            else
            {
                //we're adding a new user to the project

                Accessright[] rights = api.getAccessRights(projectId);

                //check if the user is already in the project

                for(int n = 0; n < rights.length; n++)
                {
                    if(rights[n].getUserid().equals(userId))
                    {
                        //if yes, report an error
                        setErrorString("user_already_in_project");

                        return EVAL_BODY_INCLUDE;
                    }
                }

                //write audit trail record
                int accId = api.setAccessRight(userId, projectId, new Integer(accessRight));
                audit(getCurrentUserId(),
                      AuditentryBean.TYPE_ADDENTRY,
                      AuditentryBean.TYPE_ACCESSRIGHT,
                      accId,
                      userId + ";" + projectId/* project id */, "");
            }

            removeApi(api);
        } catch(Exception e)
        {
            setInternalErrorString(e.getMessage());
        }

        return EVAL_BODY_INCLUDE;
    }
}
