/*
 * Builds the member list for a user group named by the "groupid" request parameter and exposes one
 * row at a time to the tag body as page attributes. doStartTag fills four parallel arrays (names,
 * member ids, user ids, membership flags) that share one index, so row i of each array describes
 * the same user. sort reorders all four together, and setLoopAttributes then publishes the row at
 * the inherited index. With the "allusers" option every user is listed and flagged as member or
 * not; otherwise only the group's members are listed.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Groupmember;
import com.jalterix.sirid.dbapi.eb.Users;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListGroupMembers extends BasicBodyTagSupport
{
  /**
   * names doubles as the loop data returned by getData, so its length sets the row count; the
   * other three arrays must keep the same length and order.
   */
  private String[] names = null;
  private Integer[] memberids = null;
  private Integer[] userids = null;
  private Boolean[] aremembers = null;

  protected Object[] getData()
  {
    return names;
  }

  protected void setLoopAttributes()
  {
    // With no rows the attributes are still defined, holding -1 ids, false and an empty name.
    if ((names == null) || (names.length == 0))
    {
      pageContext.setAttribute("memberid", new Integer(-1));
      pageContext.setAttribute("memberuserid", new Integer(-1));
      pageContext.setAttribute("ismember", new Boolean(false));
      pageContext.setAttribute("membername", "");
      return;
    }

    pageContext.setAttribute("memberid", memberids[index]);
    pageContext.setAttribute("memberuserid", userids[index]);
    pageContext.setAttribute("ismember", aremembers[index]);
    pageContext.setAttribute("membername", names[index]);
  }

  @SuppressWarnings ("unchecked")
  public int doStartTag() throws JspTagException
  {
    Groupmember[] groups = null;
    DbApi api = null;
    boolean allusers = false;
    Integer groupid = null;

    // Option matching ignores case; any other option value, or none, keeps member-only mode.
    String o = getOption();
    if (o != null)
    {
      if (o.equalsIgnoreCase("allusers"))
      {
        allusers = true;
      }
    }

    try
    {
      // A missing or non-numeric parameter makes the Integer constructor throw, which leaves
      // groupid null and skips the body.
      groupid = new Integer(pageContext.getRequest().getParameter("groupid"));
    }
    catch (Exception e)
    {
    }

    if (groupid == null)
    {
      return SKIP_BODY;
    }

    try
    {
      api = getDbApi();
      if (allusers == false)
      {
        groups = api.getGroupMembers(groupid);
        names = new String[groups.length];
        memberids = new Integer[groups.length];
        userids = new Integer[groups.length];
        aremembers = new Boolean[groups.length];
        for (int i = 0; i < groups.length; i++)
        {
          // These defaults stand when a lookup fails. The ids are read before the name, so a
          // failed user lookup keeps both ids but leaves the name empty.
          String cname = "";
          Integer memberid = new Integer(0);
          Integer userid = new Integer(0);
          Boolean ismember = new Boolean(true);

          try
          {
            userid = groups[i].getUserid();
            memberid = groups[i].getId();
            cname = api.getUser(userid).getName();
          }
          catch (Exception e1)
          {
          }
          names[i] = cname;
          memberids[i] = memberid;
          userids[i] = userid;
          aremembers[i] = ismember;
        }
      }
      else
      {
        groups = api.getGroupMembers(groupid);
        // members[j] holds the user id of groups[j], so a match at j also says which membership
        // row to read the member id from; 0 is stored when the user id can't be read.
        Integer[] members = new Integer[groups.length];
        for (int i = 0; i < groups.length; i++)
        {
          try
          {
            members[i] = groups[i].getUserid();
          }
          catch (Exception e)
          {
            members[i] = new Integer(0);
          }
        }

        Users[] cusers = api.getUsers();
        names = new String[cusers.length];
        memberids = new Integer[cusers.length];
        userids = new Integer[cusers.length];
        aremembers = new Boolean[cusers.length];
        for (int i = 0; i < cusers.length; i++)
        {
          String cname = "";
          Integer memberid = new Integer(0);
          Integer userid = new Integer(0);
          Boolean ismember = new Boolean(false);

          try
          {
            cname = cusers[i].getName();
            userid = cusers[i].getId();

            //Is the user already part of the group?
            for (int j = 0; j < members.length; j++)
            {
              if (userid.equals(members[j]))
              {
                ismember = new Boolean(true);
                memberid = groups[j].getId();
              }
            }
          }
          catch (Exception e3)
          {
          }
          names[i] = cname;
          memberids[i] = memberid;
          userids[i] = userid;
          aremembers[i] = ismember;
        }

      }

      // Sorting must come before setLoopAttributes so the first row published is already in sorted
      // order.
      sort();
      setLoopAttributes();

      removeApi(api);
    }
    catch (Exception e)
    {
      System.err.println ("Exception while retrieving group members: " + e.getMessage());
    }

    // Returns EVAL_BODY_BUFFERED only when at least one row exists.
    if ((names == null) || (names.length == 0))
    {
      return SKIP_BODY;
    }

    return EVAL_BODY_BUFFERED;
  }

  public void sort()
  {
    Vector<EBHolder> cVector = null;

    try
    {
      // Zero or one row needs no reordering.
      if ((names == null) || (names.length <= 1))
      {
        return;
      }

      cVector = new Vector<EBHolder> (names.length);
      for (int i = 0; i < names.length; i++)
      {
        // Packs one row as name, user id, member id and flag; the unpacking below relies on this
        // order of slots 0 to 3.
        Object[] cinfo = {names[i],userids[i],memberids[i],aremembers[i]};

        // The name is passed as the holder's first argument, with the packed row as payload.
        // Collections.sort orders the holders by their natural ordering, and the rows are copied
        // back by position.
        EBHolder holder = new EBHolder(names[i], cinfo);
        cVector.add(holder);
      }
      Collections.sort(cVector);
      for (int i = 0; i < names.length; i++)
      {
        EBHolder holder = cVector.elementAt(i);
        Object[] info = (Object[]) (holder.getObject());
        names[i] = (String) info[0];
        userids[i] = (Integer) info[1];
        memberids[i] = (Integer) info[2];
        aremembers[i] = (Boolean) info[3];
      }
    }
    catch (Exception ignore)
    {
    }
  }

}
