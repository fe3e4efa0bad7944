/*
 * Deletes the position template whose position matches the staffmemberposition request parameter,
 * but refuses when only one template exists. The parameter passes through makeHtmlCompatible
 * first, so the stored position must equal that converted text.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Positiontemplate;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspException;

/**
 * Remove a position template.
 *
 * Mandatory parameters:
 * <ul>
 * <li>staffmemberposition - Position to remove
 * </ul>
 */
public class RemovePositionTemplate extends BasicTagSupport
{
    public RemovePositionTemplate()
    {
    }

    public int doStartTag() throws JspException
    {
        // Demo check
        if (LicenseManager.isDemoVersion())
        {
            setErrorString("demo_limitation");
            return EVAL_BODY_INCLUDE;
        }

        // Phase 1 - get all the parameters
        clearError();
        String position = makeHtmlCompatible(pageContext.getRequest().getParameter("staffmemberposition"));

        // Phase 2 - remove the template, if possible
        try
        {
            DbApi api = getDbApi();

            Positiontemplate templates[] = api.getPositionTemplates();

            // With exactly one template, nothing is removed. With no templates, the loop below
            // finds no match and the not-found error is set.
            if (templates.length == 1)
            {
                setErrorString("Only one template exists - cannot delete last template");
                return EVAL_BODY_INCLUDE;
            }

            // Only the first template whose position matches is removed, because the method
            // returns straight after it.
            for (int i = 0; i < templates.length; i++)
                if (templates[i].getPosition().equals (position))
                {
                    templates[i].remove();
                    removeApi(api);
                    return EVAL_BODY_INCLUDE;
                }

            setErrorString ("Couldn't find specified template");
            return EVAL_BODY_INCLUDE;
        }
        catch (Exception e)
        {
            setInternalErrorString("Couldn't remove template: " + e.getMessage());
            return EVAL_BODY_INCLUDE;
        }
    }
}
