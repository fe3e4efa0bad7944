/*
 * Lists the project groups of one project, optionally only those of a given group type. For each
 * group it exposes the ids, default right, default position and the name of its user group to the
 * tag body. doStartTag fills groups and a parallel groupNames array looked up through DbApi, and
 * setLoopAttributes reads both at the inherited index, so the two arrays must keep the same length
 * and order.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Projectgroup;
import com.jalterix.sirid.dbapi.eb.Usergroup;

import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListProjectGroups extends BasicBodyTagSupport
{
  private Projectgroup[] groups = null;
  /**
   * groupNames[i] is the name of the user group that groups[i] points to.
   */
  private String[] groupNames = null;
  /**
   * Set from the grouptype attribute; null turns type filtering off.
   */
  private Integer groupType = null;  

  protected Object[] getData()
  {
    return groups;
  }
  
  public Integer getGrouptype()
  {
    return groupType;
  }
  
  public void setGrouptype(Integer groupType)
  {
    this.groupType = groupType;
  }  

  protected void setLoopAttributes()
  {
    if ((groups == null) || (groups.length == 0))
    {
       // Placeholders for the case of no groups: -1 ids, right 0 and empty strings.
       pageContext.setAttribute("pgroupid", new Integer(-1));
       pageContext.setAttribute("pgroupprojectid", new Integer(-1));
       pageContext.setAttribute("pgroupdefaultright", new Integer(0));
       pageContext.setAttribute("pgroupdefaultposition", "");
       pageContext.setAttribute("pgroupugroupname", "");         
       pageContext.setAttribute("pgroupugroupid", new Integer(-1));
       return;
    }

    try
    {
      pageContext.setAttribute("pgroupid", groups[index].getId());
      pageContext.setAttribute("pgroupprojectid", groups[index].getProjectid());
      pageContext.setAttribute("pgroupdefaultright", groups[index].getGrouprights());
      pageContext.setAttribute("pgroupdefaultposition", groups[index].getGrouprole());
      pageContext.setAttribute("pgroupugroupid", groups[index].getUsergroupid());
      // Any exception while reading the row is swallowed, and attributes already set in this call
      // stay in place.
      pageContext.setAttribute("pgroupugroupname", groupNames[index]);     
    }
    catch (Exception ignore)
    {
    }
  }

  @SuppressWarnings ("unchecked")
  public int doStartTag() throws JspTagException
  {
    Integer projid = null;
    DbApi api = null;

    try
    {
      // The option is tried first. A missing, non-numeric or below-1 value falls back to the
      // "projectid" request parameter, and the same test then rejects a bad result.
      projid = new Integer(getOption());
    }
    catch (Exception ignore)
    {
    }
    if ((projid == null) || (projid.intValue() < 1))
    {
      try
      {
        projid = new Integer(pageContext.getRequest().getParameter("projectid"));
      }
      catch (Exception ignore)
      {
      }
    }          
    if ((projid == null) || (projid.intValue() < 1))
    {
      setLoopAttributes();
      return SKIP_BODY;
    }
         
    try
    {
      api = getDbApi();
      groups = api.getProjectGroupsByProject(projid);
      
      if (groupType != null)
      {
        Vector<Projectgroup> cVector = new Vector<Projectgroup>();
        for (int i = 0; i < groups.length; i++)
        {
          Projectgroup current = groups[i];
          Integer type = current.getGrouptype();
          
          // Groups with no type pass every filter, while typed groups pass only on an equal value.
          // With grouptype 2, groups of type 2 or null are kept and type 3 is dropped.
          if ((type == null) || (type.equals(groupType)))
          {         
             cVector.add(current);
          }
        }
        groups = (Projectgroup[]) cVector.toArray(new Projectgroup[0]);
      }

      // Built after filtering so that its indexes match the filtered groups.
      groupNames = new String[groups.length];
      for (int i = 0; i < groups.length; i++)
      {
        Usergroup ugroup = api.getUserGroup(groups[i].getUsergroupid());
        groupNames[i] = ugroup.getName();
      }

      removeApi(api);
    }
    catch (Exception e)
    {
      System.err.println ("Exception while retrieving groups: " + e.getMessage());
    }
    // Called even after a failed lookup, so the body sees either row 0 or the placeholders.
    setLoopAttributes();
    
    if ((groups == null) || (groups.length == 0))
    {
      return SKIP_BODY;
    }

    return EVAL_BODY_BUFFERED;
  }
}
