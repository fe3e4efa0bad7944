/*
 * Tries to create the Admin user through DbApi, but only when LicenseManager.canAddUser allows
 * another user. Any exception is swallowed and the body is always included.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspException;

/**
 * <p>
 * Description: Attempts to initialize an Admin user.
 * </p>
 */
public class CreateAdmin extends BasicTagSupport
{
  public CreateAdmin()
  {
    super();
  }

  public int doStartTag() throws JspException
  {

    DbApi api = null;
    try
    {
      api = getDbApi();

      if (LicenseManager.canAddUser(api))
        api.createAdmin();

      removeApi(api);
    }
    catch (Exception e)
    {
    }

    return EVAL_BODY_INCLUDE;
  }

} // CreateAdmin
