package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;

import javax.servlet.jsp.JspException;

/**
 * <p>
 * Description: Customized substitution tag to display an option based on
 * whether the current user is an Admin or not.
 * </p>
 */
public class CurrentUserType extends BasicTagSupport
{
  public CurrentUserType()
  {
    super();
  }

  public int doStartTag() throws JspException
  {
    int userType = -1;

    try
    {
      DbApi api = this.getDbApi();
      userType = api.getUser(this.getCurrentUserId()).getType();
      removeApi(api);
    }
    catch (Exception e)
    {
      System.err.println("Couldn't get current user type: " + e.getMessage());
    }

    // Option "admin" checks for type 1, anything else for type 0
    int typeToCheck = 0;
    if (this.getOption().equalsIgnoreCase("admin"))
      typeToCheck = 1;

    if (userType == typeToCheck)
      return EVAL_BODY_INCLUDE;

    return SKIP_BODY;
  }

} // CurrentUserType
