package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Usergroup;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**
 * Lists all user groups sorted by name, one group per pass of the body.
 */
public class ListUserGroups extends BasicBodyTagSupport {
  // User group set to describe the user groups
  private Usergroup[] groups = null;
  
  protected Object[] getData() {
    return (Object[])groups;
  }

  protected void setLoopAttributes() {
    if(groups == null || groups.length == 0) {
      // Dummy definitions so the page variables
      // are defined even without groups.
      pageContext.setAttribute("groupid", new Integer(-1));
      pageContext.setAttribute("groupname", "");
    } else {
      try {
        pageContext.setAttribute("groupid", groups[index].getId());
        pageContext.setAttribute("groupname", groups[index].getName());
      } catch(Exception e) {
        ;
      }
    }
  }

  public int doStartTag() throws JspTagException {
    try {
      DbApi api = getDbApi();
      groups = api.getUserGroups();
      sortGroups();
      // Attributes are bound after sorting so the bound row follows the sorted order.
      setLoopAttributes();
      removeApi(api);
    } catch(Exception e) {
      System.err.println("Exception while retrieving groups: " + e.getMessage());
    }
    // We can skip the body if there are no groups
    if(groups == null || groups.length == 0) {
      return SKIP_BODY;
    }
    return EVAL_BODY_AGAIN;
  }
  
  // Sort the groups
  public void sortGroups() {
    try {
      // Sort through a vector of keyed holders, then put each item back.
      if(groups != null && groups.length > 1) {
        Vector sVector = new Vector(groups.length);
        for(int i=0; i<groups.length; i++) {
          // Groups are sorted by name
          sVector.add(new EBHolder(groups[i].getName(), groups[i]));
        }
        Collections.sort(sVector);
        // Now that it's sorted, copy back the data
        for(int i=0; i<groups.length; i++) {
          Usergroup u = (Usergroup)((EBHolder)sVector.elementAt(i)).getObject();
          groups[i] = u;
        }
      }
    } catch(Exception e) {
      ;
    }
  }


}
