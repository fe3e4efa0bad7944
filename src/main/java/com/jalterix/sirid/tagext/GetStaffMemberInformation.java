/*
 * Finds a project staff member by the tag option or, failing that, by the staffmemberid request
 * parameter. It then loads the linked user account and publishes the member's ids, user name,
 * position, status and group-default flag as page attributes. When no member is found, neutral
 * defaults are published under the same names instead.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Staffmember;
import com.jalterix.sirid.dbapi.eb.Users;

import javax.servlet.jsp.JspTagException;

/**
 * Custom tag for retrieving information on a project staff member.
 */
public class GetStaffMemberInformation extends BasicTagSupport
{


    /**
     * Called at the start of the tag.
     * @return EVAL_BODY_INCLUDE.
     * @exception JspTagException
     */
    public int doStartTag() throws JspTagException
    {
        try
        {
            DbApi api = getDbApi();
            Staffmember staffmember = null;
            
            // The option is tried first. A non-numeric option or a failed lookup is swallowed and
            // leaves staffmember null.
            if (fOption != null)
            {
                try
                {
                    Integer staffmemberid = new Integer(getOption());
                    staffmember = api.getStaffMember(staffmemberid);
                }
                
                catch (Exception exc0)
                {
                }
            }
            
            // Reached when fOption is null, is unparseable or names no member.
            if (staffmember == null)
            {
                // Try getting the value from the request, and from there from
                // the database
                try
                {
                    String strstaffmemberid = pageContext.getRequest().getParameter("staffmemberid");
                    Integer staffmemberid = new Integer(strstaffmemberid);
                    staffmember = api.getStaffMember(staffmemberid);
                }
                
                catch (Exception exc01)
                {
                }
            }
            
            // No staff member object
            if (staffmember == null)
            {
                // Ids of -1 and status 0 mark the absence of a member.
                pageContext.setAttribute("staffmemberuserid", new Integer(-1));
                pageContext.setAttribute("staffmemberid", new Integer(-1));
                pageContext.setAttribute("staffmembername", "");
                pageContext.setAttribute("staffmemberposition", "");
                pageContext.setAttribute("staffmemberstatus", new Integer(0));
                pageContext.setAttribute("staffmembergroupdefault", new Boolean(false));
            }
            else
            {
                // The staff member has an associated user account.  Get it to retrieve
                // the user name.
                Users user = api.getUser(staffmember.getUserid());

                // The user id and the name come from the loaded user account, not from the staff
                // member record.
                pageContext.setAttribute("staffmemberuserid", user.getId());
                pageContext.setAttribute("staffmemberid", staffmember.getId());
                pageContext.setAttribute("staffmembername", user.getName());
                pageContext.setAttribute("staffmemberposition", staffmember.getPosition());
                Integer flags = staffmember.getFlags();
                Integer status = new Integer(0);
                // Status is 1 only when bit 0 of the flags is set: flags 5 (binary 101) give 1,
                // flags 4 give 0, and null flags give 0.
                if (flags != null)
                {
                    // Lowest flag bit set gives status 1
                    if ((flags.intValue() & 1) == 1)
                        status = new Integer(1);
                }
                pageContext.setAttribute("staffmemberstatus", status);
                // The group-default flag is false in both branches.
                pageContext.setAttribute("staffmembergroupdefault", new Boolean(false));
            }
            
            removeApi(api);
        }
        
        catch (Exception exc)
        {
        }        
        
        // If an exception escapes, for instance from getDbApi or getUser, none or only some of the
        // attributes are published, and the body is still evaluated.
        return EVAL_BODY_INCLUDE;
    }
}
