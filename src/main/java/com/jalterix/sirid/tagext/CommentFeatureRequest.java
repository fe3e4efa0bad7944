/*
 * Adds a comment to a feature request for the signed-in user. The request id is validated first
 * and the comment converted with makeHtmlCompatible. The request's project is then looked up so
 * verifyAccess can check the add-feature-requests right before the comment is stored and audited.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AccessrightBean;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;

import javax.servlet.jsp.JspException;

/**
 * <p>
 * 
 * Description: This tag should be placed on a page that will do feature request
 * add comment. It takes requestid and requestcomment as parameters.
 * </p>
 */
public class CommentFeatureRequest extends BasicTagSupport
{

  public CommentFeatureRequest()
  {
    super();
  }

  public int doStartTag() throws JspException
  {
    if (LicenseManager.isDemoVersion())
    {
      setErrorString("demo_limitation");
      return EVAL_BODY_INCLUDE;
    }

    clearError();
    ExtendedRequest request = new ExtendedRequest(this.pageContext.getRequest());

    String strRequestId = request.getParameter("requestid");
    String requestComment = request.getParameter("requestcomment");

    // Convert to whatever format
    // is appropriate
    try
    {
      // This parse only validates the id. A missing or non-numeric requestid ends the tag without
      // an error string, and the value is converted again below.
      Integer.parseInt(strRequestId);
    }
    catch (Exception e)
    {
      return EVAL_BODY_INCLUDE;
    }

    Integer requestId = new Integer(strRequestId);

    requestComment = makeHtmlCompatible(requestComment, 1);

    try
    {
      DbApi api = this.getDbApi();
      Integer userId = this.getCurrentUserId();

      Users user = api.getUser(userId);

      // Access is checked against the project the stored feature request belongs to, with no task
      // id.
      Integer projectId = api.getFeatureRequest(requestId).getProjectid();

      String error = NethraHelper.verifyAccess(api, user, projectId, null, AccessrightBean.ACCESS_ADDFEATUREREQUESTS);
      if (error != null)
      {
        removeApi(api);
        setErrorString(error);
        return EVAL_BODY_INCLUDE;
      }

      // The id returned for the new comment is recorded in the audit entry together with the
      // converted comment text.
      int commentId = api.addFeatureRequestComment(requestId, userId, requestComment);
      audit(userId, AuditentryBean.TYPE_ADDENTRY, AuditentryBean.TYPE_REQUESTNOTE, commentId, requestComment, "");

      removeApi(api);
    }
    catch (Exception e)
    {
      // Failures are printed with their stack trace and reported through the internal error
      // string.
      e.printStackTrace();
      setInternalErrorString("Errow while adding request comment: " + e.getMessage());
    }

    return EVAL_BODY_INCLUDE;
  }

} // CommentFeatureRequest
