/*
 * Handles a JSP tag request that creates a feature request in a project and notifies people by
 * email. doStartTag validates the project, responsible person and title, escapes the title and
 * description for storage, and checks the add-feature-requests right through
 * NethraHelper.verifyAccess. It then inserts the request, exposes its id as the page attribute id
 * and writes an audit entry. Next it builds a localised subject and body from LanguageManager
 * strings using the unescaped title and description, and mails the recipients resolved from the
 * extra addresses and the responsible person. Errors are only recorded as error strings, and the
 * tag body is always included.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AccessrightBean;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.util.Vector;

import javax.servlet.jsp.JspException;

public class AddFeatureRequest extends BasicTagSupport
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

        String projectIdStr = request.getParameter("projectid");
        String title = request.getParameter("requesttitle");
        String description = request.getParameter("requestdescription");
        String extraEmails = request.getParameter("requestextraemails");
        String dontSendToResponsibles = request.getParameter("requestdontsendtoresponsibles");

        if (extraEmails == null)
            extraEmails = "";

        boolean dontSend = false;
        if (dontSendToResponsibles != null)
        {
            // Only the value on, in any letter case, suppresses mail to responsibles; any other
            // value leaves dontSend false.
            if (dontSendToResponsibles.equalsIgnoreCase("on"))
                dontSend = true;
        }

        Integer projectId = null;

        try
        {
            // A missing or non-numeric project id ends the tag silently, with no error string set.
            projectId = new Integer(projectIdStr);
        } catch (Exception e)
        {
            //no project id was selected
            return EVAL_BODY_INCLUDE;
        }

        String respIdString = request.getParameter("requestresponsible");
        Integer respId = null;

        //see if a responsible was specified for the feature request

        try
        {
            // A responsible person is mandatory, so a missing or non-numeric value stops
            // processing with an error message.
            respId = new Integer(respIdString);
        } catch (Exception e)
        {
            //no responsible person was selected
            setErrorString("Feature requests must have a responsible person");

            return EVAL_BODY_INCLUDE;
        }

        if(title == null || title.length() == 0)
        {
            //title is required for a feature request
            setErrorString("title_required");
            return EVAL_BODY_INCLUDE;
        }

        // The raw title and description are kept for the plain-text email, while the escaped forms
        // go to the database and the audit entry.
        String originalTitle = title;
        title = makeHtmlCompatible(title);

        String originalDescription = description;
        description = makeHtmlCompatible(description, 1);

        try
        {
            DbApi api = getDbApi();

            Integer userId = getCurrentUserId();
            Users user = api.getUser(userId);

            //see if the user has add feature request permission for the project
            String accessFailure = NethraHelper.verifyAccess(api, user, projectId, null, AccessrightBean.ACCESS_ADDFEATUREREQUESTS);
            // verifyAccess returns null when access is allowed and otherwise the error key to
            // show, which is set after the DbApi is released.
            if (accessFailure != null)
            {
                removeApi(api);

                setErrorString(accessFailure);
                return EVAL_BODY_INCLUDE;
            }

            String webPrefix = getBaseUrl();

            String viewURL = webPrefix + "/view_request.jsp";

            //add the feature request to the database
            int featureRequestId = api.addFeatureRequest(userId, projectId, title, description, respId);

            // The new id is published in page scope so the tag body can refer to the created
            // request.
            pageContext.setAttribute("id", new Integer(featureRequestId));

            //write audit trail record
            audit(userId, AuditentryBean.TYPE_ADDENTRY, AuditentryBean.TYPE_FEATUREREQUEST,
                  featureRequestId, title, "");

            //send notification messages
            Vector assigns = NethraHelper.resolveEmails(extraEmails, respId, dontSend, api);

            // The project is loaded only for its name, which goes into the message body.
            Project project = api.getProject(projectId);

            Integer languageId = getSystemLanguage();

            // The localised subject template has #requesttitle# replaced first and #requestid#
            // second; with id 42, for example, #requestid# becomes 42.
            String messageSubject = replace(replace(LanguageManager.getString(languageId,
                                                                             "email",
                                                                             "request_new_subject"),
                                                    "#requesttitle#",
                                                    originalTitle),
                                            "#requestid#", featureRequestId + "");

            // The body starts with the creator's name in place of #username#. Project, id, title
            // and the standard notification info follow, each as a localised label and value line.
            String messageContent = replace(LanguageManager.getString(languageId,
                                                                      "email",
                                                                      "request_new_start"),
                                            "#username#", user.getName());

            messageContent += ":\n\n";

            messageContent += LanguageManager.getString(languageId, "general", "project");
            messageContent += ": " + project.getName() + "\n";

            messageContent += LanguageManager.getString(languageId, "request", "requestid");
            messageContent += ": " + featureRequestId + "\n";

            messageContent += LanguageManager.getString(languageId, "request", "request_title");
            messageContent += ": " + originalTitle + "\n";

            messageContent += NethraHelper.standardNotifyInfo(languageId, respId, api);

            // The description section is added only when the original description is non-empty.
            if (originalDescription.length() > 0)
            {
                messageContent += "\n" + LanguageManager.getString(languageId, "general", "description");
                messageContent += ":\n" + originalDescription;
                messageContent += "\n";
            }

            messageContent += "\n" + LanguageManager.getString(languageId, "email", "view_request");

            // The link points to view_request.jsp under the base URL, for example
            // .../view_request.jsp?requestid=42.
            messageContent += ": " + viewURL + "?requestid=" + featureRequestId;

            // Mail failures are caught here, so the stored request and audit entry remain and the
            // DbApi is still released; only an internal error string is recorded.
            try
            {
                NethraHelper.sendEmail(assigns, messageSubject, messageContent, api,
                                       user);
            }
            catch (Exception e)
            {
                setInternalErrorString("The notification messages couldn't be sent: " +
                                       e.getMessage());
            }

            removeApi(api);
        }
        catch (Exception e)
        {
            // Any other exception is recorded with its message as an internal error.
            setInternalErrorString(e.getMessage());
        }

        return EVAL_BODY_INCLUDE;
    }
}
