/*
 * Lists the access rights of a project, narrowed by the optional groupid attribute, and exposes
 * the current entry's user id, right id, user name and access value to the tag body. The project
 * id comes from the tag option or the "projectid" request parameter. doStartTag filters the
 * rights, loads each right's user, sorts by user name and stores the pairs in staff, and
 * setLoopAttributes reads the entry at the inherited index. When no group filter applies and the
 * project has a positive default access, one extra trailing entry carries that default under the
 * localized label for all users.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Accessright;
import com.jalterix.sirid.dbapi.eb.Groupmember;
import com.jalterix.sirid.dbapi.eb.Staffmember;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.util.LanguageManager;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListOtherRights extends BasicBodyTagSupport
{
  /**
   * Each entry is either an Object[2] holding a Users and its Accessright, or, only as the last
   * entry, an Integer with the project default access.
   */
  private Object[] staff = null;
  private Integer lang;
  
  /**
   * null and -1 select different filters in doStartTag; any other value names a project group.
   */
  private Integer groupid = null;

  protected Object[] getData()
  {
    return staff;
  }

  public Integer getGroupid()
  {
    return groupid;
  }

  public void setGroupid(Integer groupid)
  {
    this.groupid = groupid;
  }

  protected void setLoopAttributes()
  {
    if ((staff == null) || (staff.length == 0))
    {
       pageContext.setAttribute("accessrightuserid", new Integer(-1));
       pageContext.setAttribute("accessrightid", new Integer(-1));
       pageContext.setAttribute("accessrightusername", "");
       pageContext.setAttribute("accessright", new Integer(-1));
       return;
    }

    try
    {
      // The Integer entry has no user, so both ids are 0 and the name is the "all" string from the
      // "general" section in the user's language.
      if (staff[index] instanceof Integer)
      {
        pageContext.setAttribute("accessrightuserid", new Integer(0));
        pageContext.setAttribute("accessrightid", new Integer(0));
        pageContext.setAttribute("accessrightusername", LanguageManager.getString(lang,"general","all"));
        pageContext.setAttribute("accessright", staff[index]);        
        return;
      }
      
      Users thisuser = (Users) ((Object[]) (staff[index]))[0];
      Accessright thisaccess =  (Accessright) ((Object[]) (staff[index]))[1];
      
      pageContext.setAttribute("accessrightuserid", thisuser.getId());
      pageContext.setAttribute("accessrightid", thisaccess.getId());
      pageContext.setAttribute("accessrightusername", thisuser.getName());
      pageContext.setAttribute("accessright", thisaccess.getAccess());
    }
    catch (Exception ignore)
    {
    }
  }

  @SuppressWarnings ("unchecked")
  public int doStartTag() throws JspTagException
  {
    Integer projid = null;
    Accessright[] rights = null;
    DbApi api = null;

    try
    {
      // A numeric option wins; otherwise the request parameter is tried, and a value that neither
      // source can parse leaves projid null.
      projid = new Integer(getOption());
    }
    catch (Exception ignore)
    {
    }
    if (projid == null)
    {
      String o = pageContext.getRequest().getParameter("projectid");
      try
      {
        projid = new Integer(o);
      }
      catch (Exception ignore)
      {
      }
    }

    if (projid == null)
    {
      setLoopAttributes();      
      return SKIP_BODY;
    }
    
    // Read here because setLoopAttributes needs it for the label of the default entry.
    lang = getUserLanguage();
    try
    {
      api = getDbApi();
      rights = api.getAccessRights(projid);
      if (rights == null)
      {
        setLoopAttributes();
        return SKIP_BODY;
      }
        
      Staffmember[] cstaff = api.getStaff(projid);
      
      Vector<Accessright> cVector = new Vector<Accessright>();
      for (int i = 0; i < rights.length; i++)
      {
        // With a real group id every right is kept at this stage. With null or -1, rights held by
        // a project staff member are dropped, and if staff is null nothing is dropped.
        if ((groupid != null) && (groupid.intValue() != -1))
        {
          cVector.add(rights[i]);
        }
        else
        {
          boolean found = true;
          if (cstaff != null)
          {
            for (int j = 0; j < cstaff.length; j++)
            {
              if (cstaff[j].getUserid().equals(rights[i].getUserid()))
              {
                found = false;
                break;
              }
            }
          }
          if (found == true)
          {              
            cVector.add(rights[i]);
          }
        }
      }
      rights = (Accessright[]) cVector.toArray(new Accessright[0]);
      // For -1 only rights whose getViagrouprelation value is exactly 0 survive; a null value is
      // excluded.
      if ((groupid != null) && (groupid.intValue() == -1))
      {
        cVector = new Vector<Accessright>();
        for (int i = 0; i < rights.length; i++)
        {
          Accessright current = rights[i];
          Integer raccess = current.getViagrouprelation();

          if ((raccess != null) && (raccess.intValue() == 0))
          {
            cVector.add(current);
          }
        }
        rights = (Accessright[]) cVector.toArray(new Accessright[0]);
      }
      else if (groupid != null)
      {
        cVector = new Vector<Accessright>();
        // Keeps rights whose user belongs to the user group behind project group groupid; the
        // break adds each right at most once even if the user appears twice.
        Groupmember[] gmembers = api.getGroupMembers((api.getProjectGroup(groupid)).getUsergroupid());

        for (int i = 0; i < rights.length; i++)
        {
          for (int j = 0; j < gmembers.length; j++)
          {
            if (rights[i].getUserid().equals(gmembers[j].getUserid()))
            {
              cVector.add(rights[i]);
              break;
            }
          }
        }
        rights = (Accessright[]) cVector.toArray(new Accessright[0]);
      }

      Users[] users = new Users[rights.length];
      for (int i = 0; i < rights.length; i++)
      {
        users[i] = api.getUser(rights[i].getUserid());
      }
      // sortRights reorders only rights, so the users are fetched again afterwards to line up with
      // the new order.
      sortRights(rights,users);
      for (int i = 0; i < rights.length; i++)
      {
        users[i] = api.getUser(rights[i].getUserid());
      }
      
      int projectdefault = 0;
      // The default entry is offered only when no specific group is filtered.
      if ((groupid == null) || (groupid.intValue() == -1))
      {              
        Integer defaccess = api.getProject(projid).getDefaultaccess();
        
        if (defaccess != null)
        {
          projectdefault = defaccess.intValue();
        }
      }
      
      // Example: three rights and a default access of 2 give a staff array of four, with staff[3]
      // = 2.
      int rlength = rights.length;
      if (projectdefault > 0)
      {
        rlength++;
      }
      
      staff = new Object[rlength];
      for (int i = 0; i < rights.length; i++)
      {
        staff[i] = new Object[2];
        ((Object[]) (staff[i]))[0] = users[i];
        ((Object[]) (staff[i]))[1] = rights[i];
      }
      if (projectdefault > 0)
      {
        staff[rlength - 1] = new Integer(projectdefault);
      }
      
      setLoopAttributes();

      removeApi(api);
    }
    catch (Exception e)
    {
      System.err.println ("Exception while retrieving access rights: " + e.getMessage());
    }

    // Returns SKIP_BODY when a failure left staff null or nothing remained.
    if ((staff == null) || (staff.length == 0))
    {
      return SKIP_BODY;
    }

    return EVAL_BODY_BUFFERED;
  }
  
  public void sortRights(Accessright[] rights, Users[] users)
  {
    Vector<EBHolder> cVector = null;
    
    try
    {
      if ((rights == null) || (rights.length == 0))
      {
         return;
      }

      cVector = new Vector<EBHolder> (rights.length);
      for (int i = 0; i < rights.length; i++)
      {
        // users[i] must belong to rights[i] on entry. Each right is wrapped with its user's name
        // as the holder's first argument, and the rights are copied back in sorted order.
        EBHolder holder = new EBHolder(users[i].getName(), rights[i]);
        cVector.add(holder);
      }
      Collections.sort(cVector);
      for (int i = 0; i < rights.length; i++)
      {
        EBHolder holder = cVector.elementAt(i);
        rights[i] = (Accessright)holder.getObject();
      }
    }
    catch (Exception ignore)
    {
    }
  }
}
