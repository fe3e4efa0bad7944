/*
 * Handles a JSP tag request that links an external URL as an attachment to a bug, task, feature
 * request or specification. doStartTag reads and checks the request parameters and maps the object
 * name to a DbApiBean type id. It then decides permission from the user's type or from the project
 * access bits, with a responsibility check for bugs and tasks. When the user is allowed, it
 * normalises the URL, derives a display name with extractFileName, stores the attachment and
 * writes an audit entry. Every path returns EVAL_BODY_INCLUDE, so failures show up only as an
 * error string.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiBean;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;

import javax.servlet.jsp.JspException;

public class AddExternalAttachment extends BasicTagSupport
{
    public int doStartTag() throws JspException
    {
        clearError();

        if(LicenseManager.isDemoVersion())
        {
            setErrorString("demo_limitation");
            return EVAL_BODY_INCLUDE;
        }

        ExtendedRequest request = new ExtendedRequest(pageContext.getRequest());

        String objectTypeStr = request.getParameter("object");
        Integer objectId = null;

        try
        {
            String objectIdStr = request.getParameter("objectid");

            // A missing or non-numeric objectid leaves objectId null, because the exception is
            // swallowed, and the next check reports it as internal_error.
            objectId = new Integer(objectIdStr);
        } catch(Exception e) {}

        if(objectTypeStr == null || objectId == null)
        {
            setErrorString("internal_error");
            return EVAL_BODY_INCLUDE;
        }

        String attachmentURL = request.getParameter("atturl");
        if (attachmentURL == null || attachmentURL.length() == 0)
        {
            setErrorString("invalid_parameters");
            return EVAL_BODY_INCLUDE;
        }

        String attachmentVersion = request.getParameter("attversion");
        if (attachmentVersion == null)
            attachmentVersion = "";

        Integer predecessorId = null;

        try
        {
            // predecessorid is optional: when it is absent or non-numeric, predecessorId stays
            // null and is passed to addAttachment unchanged.
            predecessorId = new Integer(request.getParameter("predecessorid"));
        } catch (Exception e) {}

        Integer objectType = null;

        // Object names match ignoring case. "spec" maps to the project type id, so for
        // specifications objectId is itself the project id used below.
        if (objectTypeStr.equalsIgnoreCase("bug"))
            objectType = DbApiBean.ID_BUG;
        else if (objectTypeStr.equalsIgnoreCase("task"))
            objectType = DbApiBean.ID_TASK;
        else if (objectTypeStr.equalsIgnoreCase("request"))
            objectType = DbApiBean.ID_FEATUREREQUEST;
        else if (objectTypeStr.equalsIgnoreCase("spec"))
            objectType = DbApiBean.ID_PROJECT;
        else
        {
            setInternalErrorString("invalid_parameters");
            return EVAL_BODY_INCLUDE;
        }

        try
        {
            DbApi api = getDbApi();

            Integer userId = getCurrentUserId();

            Users user = api.getUser(userId);

            boolean permission = false;

            // A user of type 1 is granted permission outright, without any project rights being
            // read.
            if (user.getType().intValue() == 1)
                permission = true;
            else
            {
                //check if the user has write access to the relevant project
                int accessRight = 0;

                Integer projectId = null;

                if (objectType.equals(DbApiBean.ID_BUG))
                {
                    projectId = api.getProjectVersion(api.getBug(objectId).getProjectversionid()).getProjectid();

                    //modify all bugs
                    accessRight = 64;
                }
                else if (objectType.equals(DbApiBean.ID_TASK))
                {
                    projectId = api.getProjectVersion(api.getTask(objectId).getProjectversionid()).getProjectid();

                    //modify all tasks
                    accessRight = 32;
                }
                else if (objectType.equals(DbApiBean.ID_FEATUREREQUEST))
                {
                    projectId = api.getFeatureRequest(objectId).getProjectid();

                    //feature requests
                    accessRight = 1024;
                }
                else
                {
                    projectId = objectId;

                    //modify specifications
                    accessRight = 512;
                }

                // Permission needs the 0x4000 add-attachments bit plus the object's own right
                // bits. For example, a bug with userRights 0x4010 lacks the 64 bit but has 0x10,
                // so the outcome depends on isBugResponsible. Feature requests and specifications
                // have no such fallback.
                int userRights = api.getAccessRight(userId, projectId);
                //add attachments
                if ( (userRights & 0x4000) !=
                     16384)
                {
                    permission = false;
                }
                else if ( (userRights & accessRight) !=
                          accessRight)
                {
                    //check if the user is responsible of this object

                    if (objectType.equals(DbApiBean.ID_BUG))
                    {
                        //modify related bugs
                        if ( (userRights & 0x10) ==
                             16)
                        {
                            permission = NethraHelper.isBugResponsible(api, userId, objectId);
                        }
                        else
                            permission = false;
                    }
                    else if (objectType.equals(DbApiBean.ID_TASK))
                    {
                        //modify related tasks
                        if ( (userRights & 8) ==
                             8)
                        {
                            permission = NethraHelper.isTaskResponsible(api, userId, objectId);
                        }
                        else
                            permission = false;
                    }
                    else
                        permission = false;
                }
                else
                    permission = true;
            }

            // A denied user is turned away before anything is inserted, and the DbApi is released
            // first.
            if(!permission)
            {
                removeApi(api);

                setErrorString("no_access");
                return EVAL_BODY_INCLUDE;
            }

            String objectName = extractFileName(attachmentURL);

            if (attachmentURL.indexOf("://") == -1) //no protocol given, assume it's http
                attachmentURL = "http://" + attachmentURL;

            String attachmentDescription = request.getParameter("attdescription");

            if (attachmentDescription == null || attachmentDescription.length() == 0)
                attachmentDescription = objectName;

            // The same n/a placeholder is passed for both location arguments of addAttachment.
            String location = "n/a";

            // The stored reference is the URL prefixed with url:, and the returned id keys the
            // audit entry.
            int attachmentId = api.addAttachment(objectId, objectType, attachmentDescription,
                                             "url:" + attachmentURL,
                                             objectName, location, location, userId, predecessorId, attachmentVersion);

            //write audit trail record
            audit(userId, AuditentryBean.TYPE_ADDENTRY, AuditentryBean.TYPE_EXTERNALATT,
                  attachmentId, attachmentDescription, objectName);

            removeApi(api);
        } catch(Exception e) {
            // Any exception during lookup, the permission checks or the insert is reported as
            // no_access.
            setErrorString("no_access");
            return EVAL_BODY_INCLUDE;
        }

        return EVAL_BODY_INCLUDE;
    }

    private String extractFileName(String fullName)
    {
        if (fullName == null)
            return "";

        int pos = fullName.lastIndexOf("/");
        if (pos == -1)
            return fullName;
        else
        {
            if (pos == fullName.length()-1) //the name ends with a slash?
                return extractFileName(fullName.substring(0, fullName.length()-1));

            return fullName.substring(pos + 1);
        }
    }

}
