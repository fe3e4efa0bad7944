/*
 * JSP body tag that lists a project's bugs, either all of them or only the outstanding ones,
 * limited by the current user's rights. doStartTag resolves the project id from the tag option, or
 * else from the projectid request parameter, and decides access from the user's type and rights
 * bits. It fetches the bugs and, under restricted access only, keeps just those RestrictedAccess
 * reports as related to the user. setLoopAttributes then publishes the id, project version id and
 * titles of the bug at the current index.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Users;

import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListBugsMinimal extends BasicBodyTagSupport {

    private Bug[] bugs = null;
    /**
     * False selects only outstanding bugs; true selects every bug of the project.
     */
    private boolean fixed = false;
    
    public Boolean getFixed() {
        return new Boolean(fixed);
    }

    public void setFixed(Boolean fixed) {
        // A null argument leaves the current setting unchanged.
        if (fixed != null) {
            this.fixed = fixed.booleanValue();
        }
    }
    
    protected Object[] getData() {
        return bugs;
    }

    protected void setLoopAttributes() {
        // With no bugs, both ids are set to -1 and both titles to the empty string.
        if (bugs == null || bugs.length == 0) {
            pageContext.setAttribute("bugid",new Integer(-1));
            pageContext.setAttribute("bugprojectversionid",new Integer(-1));
            pageContext.setAttribute("bugtitle","");
            pageContext.setAttribute("bugshorttitle","");
            return;
        }
        
        try {
            pageContext.setAttribute
                ("bugid",bugs[index].getId());
            pageContext.setAttribute
                ("bugprojectversionid",bugs[index].getProjectversionid());
            String title = bugs[index].getTitle();
            // The short title is published with the same text as the full title.
            String shortTitle = title;
            pageContext.setAttribute
                ("bugtitle",title);
            pageContext.setAttribute
                ("bugshorttitle",shortTitle);
        } catch (Exception e) {
        }
    }

    public int doStartTag() throws JspTagException {
        Integer id = null;
        // Cleared on each start, so a result from an earlier use of this handler is not shown when
        // access is denied or the lookup fails.
        bugs = null;

        try {
            id = new Integer(getOption());
        } catch (Exception e) {
            // Value not set in option attribute
        }

        if (id == null) {
            String value = 
                pageContext.getRequest().getParameter("projectid");
            try {
                id = new Integer(value);
            } catch (Exception e) {
                // Invalid information in the id
            }
        }

        if (id == null) {
            // No set project id was found
            setLoopAttributes();
            return SKIP_BODY;
        }
            
        try {
            DbApi api = getDbApi();
            Users user = api.getUser(getCurrentUserId());        
            // A user type of 1 counts as admin and skips the per-project rights lookup; rights
            // then stays -1 but is never tested.
            boolean admin = 
                (user.getType().intValue() == 1);
            int rights = -1;

            if (!admin) {
                rights = api.getAccessRight(getCurrentUserId(),id);
            }
            
            // Is the user allowed to read the project's bugs?
            boolean access = admin;
            if (!admin) {
                // Bit 4 of the rights value grants full read access.
                access = ((rights & 4) != 0);
            }
            
            // Restricted read access: only bugs related to the user
            boolean limit = access;
            if (!access) {
                // Bit 131072 grants restricted read. For example, rights 131072 gives access false
                // and limit true, so bugs are fetched and then filtered; rights 0 gives neither,
                // so bugs stays null and the body is skipped.
                limit = ((rights & 131072) != 0);
            }

            if (access || limit) {
                if (fixed) {
                    bugs= api.getAllBugs(id);
                } else {
                    bugs= api.getOutstandingBugs(id);
                }
            }
            
            if (bugs != null) {
                if (!access) {
                    // Filtering runs only under restricted access, and the set of related users is
                    // computed once and reused for every bug.
                    Integer[] related = 
                        RestrictedAccess.getUserRelatedUsers
                        (api,getCurrentUserId());
                    Vector vals = new Vector();
                    for (int i = 0; i < bugs.length; i++) {
                        if (RestrictedAccess.isUserRelatedToBug
                            (api,related,bugs[i].getId())) {
                            vals.add(bugs[i]);
                        }
                    }
                    // toArray with a zero-length Bug array returns a Bug[] of the filtered size,
                    // which may be empty and then skips the body.
                    bugs = (Bug[])vals.toArray(new Bug[0]);
                }
            }
            
            removeApi(api);
        } catch (Exception e) {
            setLoopAttributes();
            return SKIP_BODY;
        }

        setLoopAttributes();
        
        if (bugs == null || bugs.length == 0) {
            return SKIP_BODY;
        } else { 
            return EVAL_BODY_TAG;
        }
    }


} // end class ListBugsMinimal
