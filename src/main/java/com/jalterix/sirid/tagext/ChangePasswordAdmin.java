/*
 * Lets the signed-in user set another user's password, confirmed with the signed-in user's own
 * password. The parameters are checked in order: confirmation password, new password, matching new
 * entries, then a numeric target id. Any failure ends the tag with the body still included. Only
 * then is the database opened, the caller's password verified, and the target's password set
 * through the same DbApi.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspException;

/**
 * Takes as parameters: userid, oldpassword, password1, password2 Will return an
 * error if oldpassword doesn't match the current user's password or if the new
 * passwords don't match.
 *  
 */
public class ChangePasswordAdmin extends BasicTagSupport
{
  public int doStartTag() throws JspException
  {
    if (LicenseManager.isDemoVersion())
    {
      setErrorString("demo_limitation");
      return EVAL_BODY_INCLUDE;
    }

    clearError();
    ExtendedRequest request = new ExtendedRequest(this.pageContext.getRequest());

    String userIdString = request.getParameter("userid");
    String oldPass = request.getParameter("oldpassword");
    String password1 = request.getParameter("password1");
    String password2 = request.getParameter("password2");

    if ((oldPass == null) || (oldPass.length() == 0))
    {
      setErrorString("admin_password_required");
      return EVAL_BODY_INCLUDE;
    }

    if ((password1 == null) || (password1.length() == 0))
    {
      setErrorString("new_password_required");
      return EVAL_BODY_INCLUDE;
    }

    // A missing second entry becomes "" so it compares unequal to the non-empty first entry and
    // yields password_mismatch.
    if (password2 == null)
      password2 = "";

    if (!password1.equals(password2))
    {
      setErrorString("password_mismatch");
      return EVAL_BODY_INCLUDE;
    }

    Integer userId = null;
    try
    {
      userId = new Integer(userIdString);
    }
    catch (Exception e)
    {
      // A missing or non-numeric userid ends the tag without setting any error string.
      return EVAL_BODY_INCLUDE;
    }

    Integer id = this.getCurrentUserId();

    try
    {
      DbApi api = this.getDbApi();
      Users user = api.getUser(id);

      // The current user has to confirm with their own password
      if (!user.isCorrect(oldPass))
      {
        removeApi(api);
        setErrorString("admin_password_incorrect");
        return EVAL_BODY_INCLUDE;
      }

      // The target user is loaded only after the caller's password passes, so the new password
      // goes to the userid account, not the caller's.
      user = api.getUser(userId);
      user.setPassword(password1);

      removeApi(api);
    }
    catch (Exception e)
    {
      setInternalErrorString(e.getMessage());
    }

    return EVAL_BODY_INCLUDE;
  }

} // ChangePasswordAdmin
