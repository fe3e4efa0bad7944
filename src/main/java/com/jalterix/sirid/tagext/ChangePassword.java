package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;

import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;

/**
 * Takes as parameters: oldpassword, password1, password2 Will return an error
 * if the old password doesn't match or if the others don't match
 *  
 */
public class ChangePassword extends BasicTagSupport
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

    String oldPass = request.getParameter("oldpassword");
    String password1 = request.getParameter("password1");
    String password2 = request.getParameter("password2");

    if ((oldPass == null) || (oldPass.length() == 0))
    {
      setErrorString("old_password_required");
      return EVAL_BODY_INCLUDE;
    }

    if ((password1 == null) || (password1.length() == 0))
    {
      setErrorString("new_password_required");
      return EVAL_BODY_INCLUDE;
    }

    if (password2 == null)
      password2 = "";

    if (!password1.equals(password2))
    {
      setErrorString("password_mismatch");
      return EVAL_BODY_INCLUDE;
    }

    Integer id = this.getCurrentUserId();

    try
    {
      DbApi api = this.getDbApi();
      Users user = api.getUser(id);

      boolean isCorrect = user.isCorrect(oldPass);
      // An "admin" user giving "admin" as old password is accepted
      // when the stored Admin/Admin credentials are valid.
      if (!isCorrect)
      {
        if (user.getName().equalsIgnoreCase("admin"))
        {
          if (oldPass.equalsIgnoreCase("admin"))
          {
            if (api.isUserInfoValid("Admin", "Admin"))
            {
              isCorrect = true;
            }
          }
        }
      }
      if (!isCorrect)
      {
        removeApi(api);
        setErrorString("old_password_incorrect");
        return EVAL_BODY_INCLUDE;
      }

      try
      {
        // This is how we tie in external password validation
        String passwordAcceptor = api.getSetting("PasswordAcceptor");
        if ((passwordAcceptor != null) && (passwordAcceptor.length() > 0))
        {
          Class clazz = getClass().getClassLoader().loadClass(passwordAcceptor);
          if (clazz != null)
          {
            Method method = clazz.getMethod("validate", "".getClass());
            if (method != null)
            {
              String error = (String) method.invoke(clazz.newInstance(), password1);
              if ((error != null) && (error.length() > 0))
              {
                setErrorString(error);
                removeApi(api);
                return EVAL_BODY_INCLUDE;
              }
            }
          }
        } // PasswordAcceptor was found
      } // Ensure that problems won't keep us from using password
      catch (Exception e)
      {
        System.out.println("Failed to check password quality: " + e.getMessage());
      }

      user.setPassword(password1);

      removeApi(api);
    }
    catch (Exception e)
    {
      setInternalErrorString(e.getMessage());
    }

    return EVAL_BODY_INCLUDE;
  }

} // ChangePassword
