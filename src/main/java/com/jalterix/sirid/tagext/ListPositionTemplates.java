/*
 * Loads every position template through DbApi, sorts them by position name and exposes the current
 * template's id, name and access level to the tag body. A failed load leaves templates null, which
 * gives placeholder attributes and a skipped body.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Positiontemplate;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListPositionTemplates extends BasicBodyTagSupport
{
  private Positiontemplate[] templates = null;

  protected Object[] getData()
  {
    return templates;
  }

  protected void setLoopAttributes()
  {
    if ((templates == null) || (templates.length == 0))
    {
      pageContext.setAttribute("templateid", new Integer(-1));
      pageContext.setAttribute("templatename", "");
      pageContext.setAttribute("templateaccess", new Integer(-1));
      return;
    }

    try
    {
      pageContext.setAttribute("templateid", templates[index].getId());
      pageContext.setAttribute("templatename", templates[index].getPosition());
      // A template without an access value is shown with access 0.
      Integer access = templates[index].getAccess();

      if (access == null)
      {
        access = new Integer(0);
      }

      pageContext.setAttribute
          ("templateaccess", access);
    }
    catch (Exception ignore)
    {
    }
  }

  public int doStartTag() throws JspTagException
  {
    DbApi api = null;

    try
    {
      api = getDbApi();
      templates = api.getPositionTemplates();

      removeApi(api);
    }
    catch (UndeclaredThrowableException ute)
    {
      // Calls through a dynamic proxy wrap undeclared checked exceptions this way, so the message
      // of the underlying cause is the one printed.
      Throwable c = ute.getUndeclaredThrowable();
      System.err.println(c.getMessage());
    }
    catch (Exception e)
    {
      System.err.println(e.getMessage());
    }
    // sortTemplates has no null check of its own, so this test must stay before the call.
    if (templates == null)
    {
      setLoopAttributes();
      return SKIP_BODY;
    }
    sortTemplates();

    setLoopAttributes();

    // An empty but non-null list also skips the body, after the placeholders are set.
    if ((templates == null) || (templates.length == 0))
    {
      return SKIP_BODY;
    }


    return EVAL_BODY_BUFFERED;
  }

  public void sortTemplates()
  {
    Vector<EBHolder> cVector = null;

    try
    {
      cVector = new Vector<EBHolder> (templates.length);
      for (int i = 0; i < templates.length; i++)
      {
        // Wraps each template with its position name as the holder's first argument; after
        // Collections.sort the templates are copied back in the holders' order.
        EBHolder holder = new EBHolder(templates[i].getPosition(), templates[i]);
        cVector.add(holder);
      }
      Collections.sort(cVector);
      for (int i = 0; i < templates.length; i++)
      {
        EBHolder holder = (EBHolder) cVector.elementAt(i);
        templates[i] = (Positiontemplate) holder.getObject();
      }
    }
    catch (Exception ignore)
    {
    }
  }
}
