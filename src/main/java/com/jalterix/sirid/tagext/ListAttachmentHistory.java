/*
 * Renders the version history of one attachment as a JSP body tag. doStartTag reads the attid
 * request parameter and follows each attachment's predecessor link back through the DbApi to build
 * the chain, oldest first. It then looks up each entry's uploader name into a parallel users
 * array. setLoopAttributes publishes the entry at the current index as atthistory-prefixed page
 * attributes, and getData exposes the array. doStartTag must run before setLoopAttributes, because
 * it fills the date format, time offset and users.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Attachment;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListAttachmentHistory extends BasicBodyTagSupport
{
  /**
   * Versions ordered oldest first, with the requested attachment last; stays null when no usable
   * attid was given.
   */
  private Attachment[] atts = null;
  /**
   * Uploader names parallel to atts by index; an entry is "" when the attachment has no user id or
   * the lookup failed.
   */
  private String[]     users = null;
  /**
   * Time offset and date format are read from the DbApi in doStartTag and passed to
   * NethraHelper.adjustTime for each row.
   */
  private int          offsetMillis = 0;
  private String       dateFormat = "";

  protected Object[] getData()
  {
    return (Object[])atts;
  }

  protected void setLoopAttributes()
  {
    pageContext.setAttribute("attsize", "");
    // With no history, every variable gets a placeholder (-1 ids, empty strings, false) so the
    // body can still refer to them.
    if (atts == null || atts.length == 0)
    {
      pageContext.setAttribute("atthistoryid", new Integer(-1));
      pageContext.setAttribute("atthistoryadddate", "");
      pageContext.setAttribute("atthistorydescription", "");
      pageContext.setAttribute("atthistoryfilename", "");
      pageContext.setAttribute("atthistoryisexternal", new Boolean(false));
      pageContext.setAttribute("atthistorydownloadname", "");
      pageContext.setAttribute("atthistoryobjectid", new Integer(-1));
      pageContext.setAttribute("atthistoryaddername", "");
      pageContext.setAttribute("atthistoryversion", "");
    }
    else
    {
      // An exception stops the remaining setAttribute calls, so attributes already set for this
      // row stay and the rest keep whatever value they had before.
      try
      {
        pageContext.setAttribute("atthistoryid", atts[index].getId());
        pageContext.setAttribute("atthistoryadddate",
                                 NethraHelper.adjustTime(atts[index].getUploaddate(), dateFormat, offsetMillis, true));
        pageContext.setAttribute("atthistorydescription", atts[index].getDescription());
        boolean intextf = false;
        String filename = atts[index].getFilename();
        // A "url:" prefix marks an external link: "url:abc" becomes filename "abc" with
        // atthistoryisexternal true.
        if (filename.startsWith("url:"))
        {
          filename = filename.substring(4);
          intextf = true;
        }
        pageContext.setAttribute("atthistoryfilename", filename);
        pageContext.setAttribute("atthistoryisexternal", new Boolean(intextf));
        pageContext.setAttribute("atthistorydownloadname", atts[index].getDownloadname());
        pageContext.setAttribute("atthistoryobjectid", atts[index].getObjectid());
        String ver = atts[index].getVersion();
        // An empty version or user becomes "&nbsp;" so an HTML cell is never left empty.
        if (ver == null || ver.length() == 0)
        {
          ver = "&nbsp;";
        }
        pageContext.setAttribute("atthistoryversion", ver);
        // users stays null if doStartTag failed after atts was filled but before the names array
        // was built, for example in getSetting.
        String user = (users != null) ? users[index] : null;
        if (user == null || user.length() == 0)
        {
          user = "&nbsp;";
        }
        pageContext.setAttribute("atthistoryaddername", user);
      }
      catch(Exception e)
      {
      }
    }
  }

  public int doStartTag()
            throws JspTagException
  {
    Integer attid = null;
    try
    {
      // A missing or non-numeric attid leaves attid null, so the tag sets placeholders and skips
      // its body.
      attid = new Integer(pageContext.getRequest().getParameter("attid"));
    }
    catch (Exception e)
    {
    }
    if (attid == null)
    {
      setLoopAttributes();
      return(SKIP_BODY);
    }
    try
    {
      DbApi api = getDbApi();
      Vector vatts = new Vector();
      // An exception here ends the walk but keeps the versions collected so far.
      try
      {
        Attachment att = api.getAttachment(attid);
        while (att != null)
        {
          // Inserting at index 0 reverses the walk: requested attachment 7 with predecessor 4,
          // whose predecessor id is 0, yields [4, 7].
          vatts.add(0, att);
          Integer predid = att.getPredecessorid();
          // A null or zero predecessor id ends the chain.
          if (predid != null && predid.intValue() != 0)
          {
            att = api.getAttachment(predid);
          }
          else
          {
            att = null;
          }
        }
      }
      catch (Exception e) {}
      atts = (Attachment[])vatts.toArray(new Attachment[0]);
      dateFormat = api.getSetting("dateformat");
      offsetMillis = api.getTimeOffsetMillis();
      // A failed name lookup leaves "" for that entry instead of aborting the whole list.
      users = new String[atts.length];
      for (int i=0; i<atts.length; i++)
      {
        String user = "";
        try
        {
          Integer id = atts[i].getUserid();
          if (id != null)
          {
            user = api.getUser(id).getName();
          }
        }
        catch (Exception e) {}
        users[i] = user;
      }
      // removeApi is skipped when any earlier step in this block throws.
      removeApi(api);
    }
    catch (Exception e)
    {
      System.err.println(e.getMessage());
    }
    // Publishes the first row, or placeholders, before the body runs; the body is buffered only
    // when at least one version exists.
    setLoopAttributes();
    if (atts == null || atts.length == 0)
    {
      return(SKIP_BODY);
    }
    return(EVAL_BODY_BUFFERED);
  }
}
