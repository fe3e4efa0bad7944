package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**
 * Body tag listing the current user's bugs, optionally limited to one project, one bug per pass of
 * the body. The four arrays below run in parallel: entry i of each belongs to the same bug.
 */
public class ListUserBugs extends BasicBodyTagSupport {
  // Data set to describe the bugs
  private Bug[] bugs = null;
  /**
   * Filled alongside bugs by doStartTag and reordered with them by sortBugs, so their lengths
   * match bugs once filtering has run.
   */
  private String[] projectnames = null;
  private String[] projectversions = null;
  private String[] categories = null;
  // Time zone define (millisecs offset)
  private int offsetMillis = 0;
  // Date format, from settings
  private String dateFormat = "";



  // Cache the user's language while we're at it
  private Integer userLanguage;

  // Project id to list the bugs of (set from jsp)
  private Integer projectid;

  public Integer getProjectid() {
    return projectid;
  }
  public void setProjectid(Integer i) {
    projectid = i;
  }

  /**
   * Rows for the loop; setLoopAttributes reads entry index of this array and of the parallel
   * arrays.
   */
  protected Object[] getData() {
    return (Object[])bugs;
  }

  protected void setLoopAttributes() {
    // Placeholders keep every variable declared in ListUserBugsExtraInfo bound with its declared
    // type: -1 for the Integers and an empty string for the text values.
    if(bugs == null || bugs.length == 0) {
      // Dummy definitions so the page variables
      // are defined even without bugs.
      pageContext.setAttribute("bugid", new Integer(-1));
      pageContext.setAttribute("bugreporterid", new Integer(-1));
      pageContext.setAttribute("bugprojectversionid", new Integer(-1));
      pageContext.setAttribute("bugprojectversion", "");
      pageContext.setAttribute("bugprojectname", "");
      pageContext.setAttribute("bugtitle", "");
      pageContext.setAttribute("bugcategory", "");
      pageContext.setAttribute("bugadddate", "");
      pageContext.setAttribute("bugsortableadddate", "");
      pageContext.setAttribute("bugmodifydate", "");
      pageContext.setAttribute("bugsortablemodifydate", "");
      pageContext.setAttribute("bugstatus", new Integer(-1));
      pageContext.setAttribute("bugstatustext", "");
      pageContext.setAttribute("bugpriority", new Integer(-1));
      pageContext.setAttribute("bugprioritytext", "");
      pageContext.setAttribute("bugdeadline", "");
    } else {
      try {
        pageContext.setAttribute("bugid", bugs[index].getId());
        pageContext.setAttribute("bugreporterid", bugs[index].getUserid());
        pageContext.setAttribute("bugprojectversionid", bugs[index].getProjectversionid());
        pageContext.setAttribute("bugprojectversion", projectversions[index]);
        pageContext.setAttribute("bugprojectname", projectnames[index]);
        pageContext.setAttribute("bugtitle", bugs[index].getTitle());
        String cat = categories[index];
        // An empty category becomes a non-breaking space so the HTML cell is not left blank.
        if(cat == null || cat.length() == 0) {
          cat = "&nbsp;";
        }
        pageContext.setAttribute("bugcategory", cat);
        String adddatestring = bugs[index].getAdddate();
        pageContext.setAttribute("bugadddate", NethraHelper.adjustTime(adddatestring, dateFormat, offsetMillis, false));
        // The sortable form of the date is stored alongside the display form, which is shifted by
        // the time offset.
        pageContext.setAttribute("bugsortableadddate", NethraHelper.dateToYyyyMmDd(adddatestring, true));
        String modifydatestring = bugs[index].getModifydate();
        pageContext.setAttribute("bugmodifydate", NethraHelper.adjustTime(modifydatestring, dateFormat, offsetMillis, false));
        pageContext.setAttribute("bugsortablemodifydate", NethraHelper.dateToYyyyMmDd(modifydatestring, true));
        Integer bugstatusint = bugs[index].getStatus();
        pageContext.setAttribute("bugstatus", bugstatusint);
        String bugstatus = NethraHelper.bugStatusToText(bugstatusint, userLanguage);
        pageContext.setAttribute("bugstatustext", bugstatus);
        Integer bugpriorityint = bugs[index].getPriority();
        pageContext.setAttribute("bugpriority", bugpriorityint);
        String bugpriority = NethraHelper.bugPriorityToText(bugpriorityint, userLanguage);
        pageContext.setAttribute("bugprioritytext", bugpriority);
        pageContext.setAttribute("bugdeadline", NethraHelper.setDateFormat(bugs[index].getDeadline(), dateFormat));
      } catch(Exception e) {
        ;
      }
    }
  }

  public int doStartTag() throws JspTagException {
      // Only the option value "true", in any case, asks for the user's own bugs; any other value,
      // or none, means false.
      boolean myBugs = getOption() != null && getOption().equalsIgnoreCase("true");
      Integer userid = getCurrentUserId();
      userLanguage = getUserLanguage();

      // If a project id was defined by jsp, use that, otherwise
      // see if one is stated in the http request parameters.
      Integer projid = null;

      projid = getProjectid();
      // A projectid of -1 means no limitation
      if(projid != null && projid.intValue() == -1) projid = null;
      // Falls back to the request parameter; a missing or non-numeric value leaves projid null.
      if(projid == null) {
        try {
          projid = new Integer(pageContext.getRequest().getParameter("projectid"));
        } catch(Exception e) {
          ;
        }
      }
      if(projid != null) {
        // Zero and negative ids, including -1 from the request, also mean no project limit.
        if(projid.intValue() <= 0) projid = null;
      }
      try {
        DbApi api = getDbApi();
        // The offset and format are read once here and reused for every row in setLoopAttributes.
        offsetMillis = api.getTimeOffsetMillis();
        dateFormat = api.getSetting("dateformat");
        bugs = api.getUserBugs(userid, projid, new Boolean(myBugs));
        Vector tmpBugs = new Vector(); // temporary list for approved bugs
        if(bugs != null) {
          // Go through to cache the projectversion string.
          Hashtable versionCache = new Hashtable();
          Hashtable projectCache = new Hashtable();
          Hashtable categoryCache = new Hashtable();
          Vector tmpProjects = new Vector();
          Vector tmpProjectversions = new Vector();
          Vector tmpCategories = new Vector();
          for(int i=0; i<bugs.length; i++) {
            Integer projectversionkey = bugs[i].getProjectversionid();

            // First check the caches
            String projectversion = (String)versionCache.get(projectversionkey);
            String projectname = (String)projectCache.get(projectversionkey);
            // A cached version without a cached project name marks a skipped project
            if(projectversion == null || projectname != null) {
              if(projectversion == null) {
                // Get version
                Projectversion item = api.getProjectVersion(projectversionkey);

                // Add version to cache
                projectversion = item.getVersion();
                // The version is cached before the flag check. A skipped project therefore leaves
                // a version with no cached name, and later bugs of that version are dropped
                // without another lookup.
                versionCache.put(projectversionkey, projectversion);

                // Get project
                Project it = api.getProject(item.getProjectid());

                // Skip bugs of projects with flag bit 1 set.
                Integer flags = it.getFlags();
                if(flags != null) {
                  // Only the lowest bit counts: flags 3 skips the project, flags 2 keeps it.
                  if((flags.intValue() & 1) == 1) {
                    continue;
                  }
                }

                // Add to cache
                projectname = it.getName();
                // Project names are cached per version id, so two versions of one project each
                // fetch the project once.
                projectCache.put(projectversionkey, projectname);
              }
              // Look up the category name, caching it.
              Integer category = bugs[i].getCategory();
              String categoryName = "";
              // A null or -1 category gets an empty name. A failed lookup is not cached, so it is
              // retried for the next bug with that category.
              if(category != null && category.intValue() != -1) {
                categoryName = (String)categoryCache.get(category);
                if(categoryName == null) {
                  try {
		    categoryName = api.getTypedSetting(category).getName();
                    categoryCache.put(category, categoryName);
                  } catch(Exception e) {
                    categoryName = "";
                  }
                }
              }
              // All four lists grow together, which keeps index i aligned across them.
              tmpCategories.add(categoryName);
              tmpProjects.add(projectname);
              tmpProjectversions.add(projectversion);
              tmpBugs.add(bugs[i]);
            }
          }
          bugs = (Bug[])tmpBugs.toArray(new Bug[0]);
          projectnames = (String[])tmpProjects.toArray(new String[0]);
          projectversions = (String[])tmpProjectversions.toArray(new String[0]);
          categories = (String[])tmpCategories.toArray(new String[0]);
        }
        // Sorting runs after filtering, so it sees only the kept bugs, with array lengths that
        // match.
        sortBugs();
        removeApi(api);
      } catch(Exception e) {
        System.out.println("Exception while retrieving user bugs: " + e.getMessage());
        e.printStackTrace();
        setLoopAttributes();
        return SKIP_BODY;
      }
      // Binds the current row's variables, or the placeholders when no bugs are left, before the
      // body is evaluated.
      setLoopAttributes();
      // We can skip the body if there are no bugs.
      if(bugs == null || bugs.length == 0) {
        return SKIP_BODY;
      }
      return EVAL_BODY_AGAIN;
  }

  // Sort the bugs
  public void sortBugs() {
      try {
          // Sort through a vector of keyed holders, then put each item back.
          if(bugs == null || bugs.length == 0) return;
          // Column and order come from attributes found in any scope. No column means bug id, and
          // only the exact value "descending" reverses the order.
          String sortCol = (String)pageContext.findAttribute("defaultcolumn");
          if(sortCol == null || sortCol.length() == 0) sortCol = "bugid";
          boolean descending = "descending".equals((String)pageContext.findAttribute("columnsortorder"));
          Vector sVector = new Vector(bugs.length);
          for(int i=0; i<bugs.length; i++) {
              // Generate the key string depending on the column to be sorted.
              // The key will always string based for even the date, so it
              // must be written out in YYYYMMDD.

              // For integer based keys we first transform it into a string
              // that will become the key, but the padded so that when comparing
              // keys strings, you get the sorting you want (otherwise 17 comes
              // before 8 because it's a string and "17" is compared with "8"
              // and stops there. By making 8 into "00000008" and 17 into
              // "00000017", you will get the answer you want)
              String key = "";
              // Column names compare ignoring case; an unrecognised column leaves every key empty.
              if(sortCol.equalsIgnoreCase("bugid")) {
                  key = "" + bugs[i].getId();
                  while(key.length() < 8) key = "0" + key;
              } else if(sortCol.equalsIgnoreCase("bugpriority")) {
                  key = "" + bugs[i].getPriority();
              } else if(sortCol.equalsIgnoreCase("bugtitle")) {
                  // String just assigned
                  key = bugs[i].getTitle();
              } else if(sortCol.equalsIgnoreCase("bugprojectname")) {
                  // String just assigned
                  key = projectnames[i];
              } else if(sortCol.equalsIgnoreCase("bugprojectversion")) {
                  // String just assigned
                  key = projectversions[i];
              } else if(sortCol.equalsIgnoreCase("bugcategory")) {
                  // String just assigned
                  key = categories[i];
              } else if(sortCol.equalsIgnoreCase("bugadddate")) {
                  String temp = bugs[i].getAdddate();
                  key = NethraHelper.dateToYyyyMmDd(temp, true);
              } else if(sortCol.equalsIgnoreCase("bugstatus")) {
                  key = "" + bugs[i].getStatus();
                  if (key.length() < 2) key = "0" + key;
              } else if(sortCol.equalsIgnoreCase("bugmodifydate")) {
                  String temp = bugs[i].getModifydate();
                  key = NethraHelper.dateToYyyyMmDd(temp, true);
              } else if(sortCol.equalsIgnoreCase("bugdeadline")) {
                  String temp = bugs[i].getDeadline();
                  key = NethraHelper.dateToYyyyMmDd(temp, false);
              }
              // Each holder carries the bug and its three parallel strings, so the arrays stay
              // aligned when the holders are reordered.
              Object[] data = new Object[4];
              data[0] = bugs[i];
              data[1] = projectnames[i];
              data[2] = projectversions[i];
              data[3] = categories[i];
              sVector.add(new EBHolder(key, data));
          }
          Collections.sort(sVector);
          // Descending order is the ascending result reversed.
          if(descending) {
              Collections.reverse(sVector);
          }
          // Now that it's sorted, copy back the data
          for(int i=0; i<bugs.length; i++) {
              Object[] data = (Object[])((EBHolder)sVector.elementAt(i)).getObject();
              bugs[i] = (Bug)data[0];
              projectnames[i] = (String)data[1];
              projectversions[i] = (String)data[2];
              categories[i] = (String)data[3];
          }
      } catch(Exception e) {
          ;
      }
  }

}
