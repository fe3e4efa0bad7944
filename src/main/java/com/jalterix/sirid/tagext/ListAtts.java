/*
 * Lists the attachments of one bug, task, feature request or project as a JSP body tag. doStartTag
 * maps the type attribute to a DbApiBean id and a request parameter name, and takes the owner id
 * from getOption or that parameter. It then loads the attachments through the DbApi, sorts them by
 * description and builds a parallel array of uploader names. setLoopAttributes publishes the entry
 * at the current index as att-prefixed page attributes, including a kilobyte size read from the
 * stored file.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiBean;
import com.jalterix.sirid.dbapi.eb.Attachment;
import com.jalterix.sirid.util.NethraHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListAtts extends BasicBodyTagSupport
{
  private Attachment[] atts = null;
  private String[]     users = null;
  private int          offsetMillis = 0;
  /**
   * Compared case-insensitively against bug, task, request and project; any other value makes the
   * tag skip its body.
   */
  private String       type = "";
  private String       dateFormat = "";

  public void setType(String type)
  {
    this.type = type;
  }

  public String getType()
  {
    return(type);
  }

  protected Object[] getData()
  {
    return (Object[])atts;
  }

  protected void setLoopAttributes()
  {
    if (atts == null || atts.length == 0)
    {
      pageContext.setAttribute("attid", new Integer(-1));
      pageContext.setAttribute("attadddate", "");
      pageContext.setAttribute("attdescription", "");
      pageContext.setAttribute("attfilename", "");
      pageContext.setAttribute("attisexternal", new Boolean(false));
      pageContext.setAttribute("attdownloadname", "");
      pageContext.setAttribute("attobjectid", new Integer(-1));
      pageContext.setAttribute("attaddername", "");
      pageContext.setAttribute("attversion", "");
      pageContext.setAttribute("attsize", "");
    }
    else
    {
      try
      {
        pageContext.setAttribute("attid", atts[index].getId());
        pageContext.setAttribute("attadddate",
                                 NethraHelper.adjustTime(atts[index].getUploaddate(), dateFormat, offsetMillis, true));
        pageContext.setAttribute("attdescription", atts[index].getDescription());
        boolean intextf = false;
        String ss = "&nbsp;";
        String filename = atts[index].getFilename();
        // For an external link the prefix is stripped and no size is read, so attsize stays
        // "&nbsp;".
        if (filename.startsWith("url:"))
        {
          filename = filename.substring(4);
          intextf = true;
        }
        else
        {
          // A name shorter than three characters, or one that neither starts with '/' nor has '\'
          // as its third character, counts as relative and gets the content directory in front.
          // "a.txt" becomes cdir + "a.txt", while "/x" and "C:\x" stay as they are.
          if (filename.length() < 3 || (filename.charAt(0) != '/' && filename.charAt(2) != '\\'))
          {
            String cdir = NethraHelper.getConfigValue("content directory");
            if (cdir != null && cdir.length() > 0)
            {
              // A separator is added only when the configured directory does not already end with
              // one.
              if (cdir.charAt(cdir.length() - 1) != File.separatorChar)
              {
                cdir += File.separatorChar;
              }
              filename = cdir + filename;
            }
          }
          // A file that cannot be opened leaves the size as "&nbsp;".
          try
          {
            // file size in kB, digits grouped by thousands
            RandomAccessFile raf = new RandomAccessFile(filename, "r");
            // ss is cleared only after the file opens; if length() then throws, attsize becomes ""
            // rather than "&nbsp;".
            ss = "";
            // Rounds up to whole kilobytes: 0 bytes gives 0, 1 gives 1, 1025 gives 2.
            long lng = (raf.length() + 1023) / 1024;
            String s = "" + lng;
            raf.close();
            // Copies digits right to left and inserts a space after each third digit from the
            // right, except at the front: 1234 becomes "1 234" and 1234567 becomes "1 234 567".
            for (int i=s.length()-1; i>=0; i--)
            {
              ss = s.charAt(i) + ss;
              if ((s.length() - i) % 3 == 0 && i != 0)
              {
                ss = " " + ss;
              }
            }
            ss += " kB";
          }
          catch (Exception ee)
          {
          }
        }
        pageContext.setAttribute("attfilename", filename);
        pageContext.setAttribute("attisexternal", new Boolean(intextf));
        pageContext.setAttribute("attdownloadname", atts[index].getDownloadname());
        pageContext.setAttribute("attobjectid", atts[index].getObjectid());
        String ver = atts[index].getVersion();
        if (ver == null || ver.length() == 0)
        {
          ver = "&nbsp;";
        }
        pageContext.setAttribute("attversion", ver);
        String user = users[index];
        if (user == null || user.length() == 0)
        {
          user = "&nbsp;";
        }
        pageContext.setAttribute("attaddername", user);
        pageContext.setAttribute("attsize", ss);
      }
      catch(Exception e)
      {
      }
    }
  }

  public int doStartTag()
            throws JspTagException
  {
    Integer option = null;
    try
    {
      // An option value that parses as an integer takes precedence over the request parameter.
      option = new Integer(getOption());
    }
    catch (Exception e) {}
    String param = "bugid";
    // These defaults are overwritten by every matched branch; an unknown type returns before they
    // are used.
    Integer typ = DbApiBean.ID_BUG;
    if (type.equalsIgnoreCase("bug"))
    {
      typ = DbApiBean.ID_BUG;
      param = "bugid";
    }
    else if (type.equalsIgnoreCase("task"))
    {
      typ = DbApiBean.ID_TASK;
      param = "taskid";
    }
    else if (type.equalsIgnoreCase("request"))
    {
      typ = DbApiBean.ID_FEATUREREQUEST;
      param = "requestid";
    }
    else if (type.equalsIgnoreCase("project"))
    {
      typ = DbApiBean.ID_PROJECT;
      param = "projectid";
    }
    else
    {
      setLoopAttributes();
      return(SKIP_BODY);
    }
    if (option == null)
    {
      // The parameter name depends on the type, such as taskid for "task".
      String pid = pageContext.getRequest().getParameter(param);
      try
      {
        option = new Integer(pid);
      }
      catch (Exception e) {}
    }
    if (option == null)
    {
      setLoopAttributes();
      return(SKIP_BODY);
    }
    try
    {
      DbApi api = getDbApi();
      atts = api.getAttachments(option, typ);
      if (atts.length > 0)
      {
        // Date settings are fetched only when there is something to format.
        dateFormat = api.getSetting("dateformat");
        offsetMillis = api.getTimeOffsetMillis();
      }
      // Sorting comes before the names are built, so users[i] stays aligned with atts[i].
      sortAttachments();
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
      removeApi(api);
    }
    catch (Exception e)
    {
      // On failure both arrays are cleared, so the tag sets placeholders and skips its body;
      // removeApi is not reached.
      atts = null;
      users = null;
      System.err.println(e.getMessage());
    }
    setLoopAttributes();
    if (atts == null || atts.length == 0)
    {
      return(SKIP_BODY);
    }
    return(EVAL_BODY_BUFFERED);
  }

  /**
   * Reorders atts in place. Each entry is wrapped with its description in an EBHolder, so
   * Collections.sort follows that class's ordering. An exception before the copy-back leaves atts
   * unchanged.
   */
  public void sortAttachments()
  {
    try
    {
      if (atts == null || atts.length == 0)
      {
        return;
      }
      Vector sorter = new Vector(atts.length);
      for (int i=0; i<atts.length; i++)
      {
        sorter.add(new EBHolder(atts[i].getDescription(), atts[i]));
      }
      Collections.sort(sorter);
      for (int i=0; i<atts.length; i++)
      {
        atts[i] = (Attachment)((EBHolder)sorter.elementAt(i)).getObject();
      }
    }
    catch (Exception e)
    {
    }
  }
}
