/*
 * Fetches the contact entries of one user and exposes each entry's type, data and inactive flag as
 * page attributes for the tag body to repeat over. doStartTag loads the array and then calls
 * setLoopAttributes, which reads the entry at the base class's current index. getData hands the
 * same array to the base class.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Contactinfo;

import javax.servlet.jsp.JspException;

public class ListUserContacts extends BasicBodyTagSupport {
  // Contact info set to describe the contacts
  private Contactinfo[] infos = null;

  protected Object[] getData() {
    return (Object[])infos;
  }

  protected void setLoopAttributes() {
    if(infos == null || infos.length == 0) {
      // Dummy definitions so the page variables
      // are defined even without contacts.
      pageContext.setAttribute("contacttype", new Integer(-1));
      pageContext.setAttribute("contactdata", "");
      pageContext.setAttribute("contactinactive", new Boolean(false));
    } else {
      try {
        pageContext.setAttribute("contacttype", infos[index].getType());
        pageContext.setAttribute("contactdata", infos[index].getData());
        // Inverts the stored active number, so 0 gives true and any other value gives false. A
        // null active value throws, and the exception is swallowed, so contactinactive keeps its
        // earlier value.
        pageContext.setAttribute("contactinactive", infos[index].getActive().intValue()!=0?new Boolean(false):new Boolean(true));
      } catch(Exception e) {
        ;
      }
    }
  }

  public int doStartTag() throws JspException {
    clearError();
    // Clearing the array first stops a failed lookup from reusing contacts left over from an
    // earlier use of this tag instance.
    infos = null;
    try {
      DbApi api = getDbApi();
      Integer userid = null;
      // A numeric option names the user whose contacts are listed; a non-numeric option is ignored
      // and the current user is used.
      if(getOption() != null) {
        try {
          userid = new Integer(getOption());
        } catch(Exception e) {
          ;
        }
      }
      if(userid == null) {
        userid = getCurrentUserId();
      }
      infos = api.getUserContacts(userid);
    } catch(Exception e) {
      System.err.println("Exception in ListUserContacts: " + e.getMessage());
    }
    // Attributes are set even after a failed lookup, so the page variables hold the dummy values
    // -1, an empty string and false.
    setLoopAttributes();
    // We can skip the body if there are no contacts
    if(infos == null || infos.length == 0) {
      return SKIP_BODY;
    }
    return EVAL_BODY_AGAIN;
  }

}
