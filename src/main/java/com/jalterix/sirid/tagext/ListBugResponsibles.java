/*
 * JSP body tag that lists the users responsible for one bug, sorted by name, each with a role
 * text. doStartTag resolves the bug id from the tag option, or else from the bugid request
 * parameter, and fetches the users. It sorts them first and then builds the roles array in that
 * order, so that roles[i] describes responsibles[i]. setLoopAttributes publishes the id, name and
 * role at the current index, and getData returns the users array.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Responsiblerole;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.util.LanguageManager;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListBugResponsibles extends BasicBodyTagSupport {

    private Users[] responsibles = null;
    /**
     * Parallel to responsibles: entry i holds the role text of the user at entry i, so it is
     * filled only after sorting.
     */
    private String[] roles = null;

    protected Object[] getData() {
        return responsibles;
    }
    
    protected void setLoopAttributes() {
        // With no users, id -1 and an empty name and role are published, so the page still finds
        // all three attributes.
        if (responsibles == null || responsibles.length == 0) {
            pageContext.setAttribute("bugresponsibleid",new Integer(-1));
            pageContext.setAttribute("bugresponsiblename","");
            pageContext.setAttribute("bugresponsiblerole","");
            return;
        }
        
        // An exception while reading the current user or role is swallowed, so the attributes keep
        // their previous values.
        try {
            pageContext.setAttribute
                ("bugresponsibleid",responsibles[index].getId());
            pageContext.setAttribute
                ("bugresponsiblename",responsibles[index].getName());
            pageContext.setAttribute
                ("bugresponsiblerole",roles[index]);
        } catch (Exception e) {
        }
    }

    /**
     * Generate a cursor with all of the responsibles of the specified bug
     * and their roles.
     */
    public int doStartTag() throws JspTagException {
        Integer issueno = null;

        try {
            // A missing or non-numeric option throws, and the request parameter is consulted next.
            issueno = new Integer(getOption());
        } catch (Exception e) {
            // Value not set in option attribute
        }

        if (issueno == null) {
            // Look in request
            String value = 
                pageContext.getRequest().getParameter("bugid");
            try {
                issueno = new Integer(value);
            } catch (Exception e) {
                // Invalid information in the id
            }
        }

        if (issueno == null) {
            // No set issue no was found
            setLoopAttributes();
            return SKIP_BODY;
        }
            
        // The user's language is read before the lookup because it selects the wording of the
        // fallback role.
        Integer userlang = getUserLanguage();
        
        try {
            DbApi api = getDbApi();
            responsibles= api.getBugResponsibles(issueno);
            // This must come before the role loop; sorting afterwards would pair roles with the
            // wrong users.
            sortResponsibles();
            
            if (responsibles != null) {
                roles = new String[responsibles.length];
                for (int i = 0; i < responsibles.length; i++) {
                    Responsiblerole ro = 
                        api.getBugResponsibleRole(issueno,responsibles[i].getId());
                    // A user with no role record gets the localized head_responsible text from the
                    // misc group in the current user's language.
                    if (ro == null) {
                        roles[i] = 
                            LanguageManager.getString(userlang,"misc","head_responsible");
                    } else {
                        roles[i] = ro.getDescription();
                    }
                }
            }
            
            
            // Reached only when the fetch, the sort call and every role lookup complete without
            // throwing.
            removeApi(api);
        } catch (Exception e) {
            setLoopAttributes();
            return SKIP_BODY;
        }

        setLoopAttributes();
        
        if (responsibles == null || responsibles.length == 0) {
            return SKIP_BODY;
        } else { 
            return EVAL_BODY_TAG;
        }
    }

    /**
     * Sort the responsibles by name 
     */
    public void sortResponsibles() {
        try {
            if (responsibles == null || responsibles.length == 0) {
                // Nothing to do
                return;
            }
            Vector vals= new Vector(responsibles.length);
            for (int i= 0; i < responsibles.length; i++) {
                // Each user is wrapped with its name as the sort key, and the sorted holders are
                // copied back into the same array.
                String name = responsibles[i].getName();
                EBHolder node= new EBHolder(name,responsibles[i]);
                vals.add(node);
            }
            // Users are written back only after the sort returns, so a failure leaves the array in
            // its fetched order.
            Collections.sort(vals);
            for (int i= 0; i < responsibles.length; i++) {
                Object obj;
                obj= ((EBHolder)vals.elementAt(i)).getObject();
                responsibles[i]= (Users)obj;
            }
        } catch (Exception e) {
            // Sorting should fail silently
        }
    }


} // end class ListBugResponsibles
