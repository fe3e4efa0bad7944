/*
 * Loads one spent-effort record and its project through DbApi and publishes their fields as page
 * attributes for the tag body. The record id comes from the tag option, or from the noteid request
 * parameter when the option does not parse. Every attribute first gets an empty or -1 default, so
 * the body can use them even when the id is negative or a lookup fails partway. The stored effort,
 * a count of minutes, is split into hours and minutes and also rendered as text in the user's
 * language.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Spenteffort;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import javax.servlet.jsp.JspException;

/**
 * Custom tag for retrieving spent effort information.
 */
public class GetSpentEffortInformation extends BasicTagSupport
{


    /**
     * Called at the start of the tag.
     * @return EVAL_BODY_INCLUDE, or SKIP_BODY if no identifier was given.
     * @exception JspException
     */
    public int doStartTag() throws JspException
    {
        pageContext.setAttribute("effortnoteprojectname", "");
        pageContext.setAttribute("effortprojectname", "");
        pageContext.setAttribute("effortprojectid", new Integer(-1));
        pageContext.setAttribute("efforttitle", "");
        pageContext.setAttribute("effortcomment", "");
        pageContext.setAttribute("effortcomment_brs", "");
        pageContext.setAttribute("efforthours", "");
        pageContext.setAttribute("effortminutes", "");
        pageContext.setAttribute("efforteffort", "");
        pageContext.setAttribute("effortworkcategory", "");
        pageContext.setAttribute("effortworkcategoryid", new Integer(-1));
        pageContext.setAttribute("effortid", new Integer(-1));
        pageContext.setAttribute("effortadddate", "");
        
        String option = pageContext.getRequest().getParameter("noteid");
        Integer spentefforid = null;
        try
        {
            // The option takes precedence. Only when it fails to parse is noteid tried, and if
            // that also fails, the body is skipped entirely.
            spentefforid = new Integer(getOption());
        }
        
        catch (Exception exc0)
        {
            try
            {
                spentefforid = new Integer(option);
            }
            
            catch (Exception exc1)
            {
                return SKIP_BODY;
            }
        }
        
        // A negative id renders the body with the defaults only, without touching the database.
        if (spentefforid.intValue() < 0)
            return EVAL_BODY_INCLUDE;
        
        Integer userlanguage = getUserLanguage();
        
        try
        {
            DbApi api = getDbApi();
            String dateformat = api.getSetting("dateformat");
            Spenteffort effort = api.getSpentEffort(spentefforid);
            Project project = api.getProject(effort.getProjectid());
            pageContext.setAttribute("effortid", effort.getId());
            pageContext.setAttribute("effortprojectname", project.getName());
            pageContext.setAttribute("effortprojectid", project.getId());
            pageContext.setAttribute("efforttitle", effort.getTitle());
            Integer categoryid = effort.getCategoryid();
            String categoryname = "";
            // The category name is looked up only for positive ids, and a failed lookup leaves it
            // empty. A non-null id is still published below, even when it is zero.
            if (categoryid != null && categoryid.intValue() > 0)
            {
                try
                {
                    categoryname = api.getTypedSetting(categoryid).getName();
                }
                
                catch (Exception exc)
                {
                }
            }
            pageContext.setAttribute("effortworkcategory", categoryname);
            if (categoryid != null)
                pageContext.setAttribute("effortworkcategoryid", categoryid);
            String comment = effort.getDescription();
            // effortcomment_brs keeps the raw description (empty when null), while effortcomment
            // holds what convertBrs returns for it.
            pageContext.setAttribute("effortcomment_brs", (comment == null ? "" : comment));
            comment = convertBrs(comment);
            pageContext.setAttribute("effortcomment", comment);
            pageContext.setAttribute("effortadddate",
                                     NethraHelper.setDateFormat(effort.getAdddate(), dateformat));
            Integer spenteffort = effort.getEffort();
            String effortstring = "";
            if (spenteffort != null)
            {
                // An effort of 135 minutes gives 2 hours and 15 minutes, published as "2" and "15"
                // and, with the general h and min labels, as "2 h 15 min".
                int hours = spenteffort.intValue() / 60;
                int minutes = spenteffort.intValue() % 60;
                pageContext.setAttribute("efforthours", "" + hours);
                pageContext.setAttribute("effortminutes", "" + minutes);
                effortstring = "" + hours + " " + LanguageManager.getString(userlanguage, "general", "h") +
                               " " + minutes + " " + LanguageManager.getString(userlanguage, "general", "min");
            }
            pageContext.setAttribute("efforteffort", effortstring);
            removeApi(api);
        }
        
        catch (Exception exc)
        {
            // Attributes set before the failure keep their values, the rest keep their defaults,
            // and the body is still evaluated.
            System.err.println("Couldn't get spent effort information: " + exc.getMessage());
        }        
        
        return EVAL_BODY_INCLUDE;
    }
}
