/*
 * Looks up a task note by the tag option or the noteid request parameter, loads its task, project
 * version and project, and writes display values into page attributes for the tag body. Defaults
 * go in first, then the id is parsed, then access is checked through RestrictedAccess, and only
 * after that are the note, task and project values written over the defaults.
 * GetTaskNoteInformationExtraInfo declares the same attribute names so the body sees them as
 * variables.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import javax.servlet.jsp.JspException;

/**
 * Gets information about a task note and stores them in the page context.  The tag option,
 * or else the noteid parameter in the request, is used to get the task note.
 */
public class GetTaskNoteInformation extends BasicTagSupport {

  /**
   * Returns SKIP_BODY only when neither the option nor the parameter parses as an integer; a
   * negative id, a denied access or a failed lookup still runs the body with the defaults. Unlike
   * the task tag, a denial sets no no-access flag and leaves tasknoteid at -1, so the page tells
   * the cases apart by that value.
   */
  public int doStartTag() throws JspException {
    
    // Initialize variables
    pageContext.setAttribute("tasknoteprojectname", "");
    pageContext.setAttribute("tasknoteprojectversion", "");
    pageContext.setAttribute("tasknotetasktitle", "");
    pageContext.setAttribute("tasknotestatustext", "");
    pageContext.setAttribute("tasknotecomment", "");
    pageContext.setAttribute("tasknotecomment_brs", "");
    pageContext.setAttribute("tasknoteworkcategory", "");
    pageContext.setAttribute("tasknoteworkcategoryid", new Integer(-1));
    pageContext.setAttribute("tasknoteeffort", "");
    pageContext.setAttribute("tasknoteefforthours", "");
    pageContext.setAttribute("tasknoteeffortminutes", "");
    pageContext.setAttribute("tasknotestatus", new Integer(-1));
    pageContext.setAttribute("tasknoteid", new Integer(-1));
    pageContext.setAttribute("tasknotetaskid", new Integer(-1));
    pageContext.setAttribute("tasknoteprojectid", new Integer(-1));
    pageContext.setAttribute("tasknoteadddate", "");
      
    // Get the note id - from option or request parameter
    String note_id_string = pageContext.getRequest().getParameter("noteid");
    Integer note_id = null;
    try {
      // A missing or non-numeric option makes the Integer constructor throw NumberFormatException,
      // which sends control to the parameter fallback.
      note_id = new Integer(getOption());
    }
    catch (Exception e) {
      // No usable option; fall back to the request parameter.
      try {
        note_id = new Integer(note_id_string);
      }
      catch (Exception e2) {
        // For example, an option that does not parse combined with noteid=abc lands here, and the
        // body is not shown.
        return SKIP_BODY;
      }
    }
    // An id such as -1 shows the body with the defaults and opens no database connection.
    if (note_id.intValue() < 0) {
      return EVAL_BODY_INCLUDE;
    }
    
    Integer userlanguage = getUserLanguage();
    
    // Begin the actual processing
    try {
      DbApi api = getDbApi();
      
      String dateformat = api.getSetting("dateformat");
      int time_adjustment_millis = api.getTimeOffsetMillis();
     
      Tasknote tasknote = api.getTaskNote(note_id);
      
      // Check if the user is allowed to see the task the note belongs to;
      // if not, leave the note data empty.
      if (! RestrictedAccess.isUserAllowedToSeeTask(api, getCurrentUserId(), tasknote.getTaskid())) {
        // The connection is released before the early return; the note's data stays at its
        // defaults.
        removeApi(api);
        return EVAL_BODY_INCLUDE;
      }
      
      Task task = api.getTask(tasknote.getTaskid());
      Projectversion projectver = 
        api.getProjectVersion(task.getProjectversionid());
      Project project = 
        api.getProject(projectver.getProjectid());
      
      pageContext.setAttribute("tasknoteid", tasknote.getId());
      pageContext.setAttribute("tasknotetaskid", task.getId());
      pageContext.setAttribute("tasknoteprojectname", project.getName());
      pageContext.setAttribute("tasknoteprojectid", project.getId());
      pageContext.setAttribute("tasknoteprojectversion", projectver.getVersion());
      pageContext.setAttribute("tasknotetasktitle", task.getTitle());
      // The status shown is the one recorded on this note, not the task's current status.
      Integer status = tasknote.getNewstatus();
      pageContext.setAttribute("tasknotestatus", status);
      String status_as_text = NethraHelper.taskStatusToText(status, userlanguage);
      pageContext.setAttribute("tasknotestatustext", status_as_text);
      Integer workcategoryid = tasknote.getWorkcategory();
      String workcategory = "";
      // Only positive ids are looked up; null, zero, negative ids and failed lookups all leave an
      // empty name, with no "&nbsp;" substitute as the task tag uses.
      if (workcategoryid != null && workcategoryid.intValue() > 0) {
        // try to get the work category if it exists
        try {
          workcategory = api.getTypedSetting(workcategoryid).getName();
        }
        catch (Exception ignore) {
          // just use an empty string then
          workcategory = "";
        }
      }
      pageContext.setAttribute("tasknoteworkcategory", workcategory);
      // A null id keeps the -1 default, while a zero or negative id is stored as it is.
      if (workcategoryid != null) {
        pageContext.setAttribute("tasknoteworkcategoryid", workcategoryid);
      }
      String comment = tasknote.getText();
      // The _brs attribute holds the raw note text, with null turned into "", and the other
      // attribute holds the text after convertBrs.
      pageContext.setAttribute("tasknotecomment_brs", (comment == null) ? "" : comment);
      comment = convertBrs(comment);
      pageContext.setAttribute("tasknotecomment", comment);
      pageContext.setAttribute("tasknoteadddate", NethraHelper.adjustTime(tasknote.getAdddate(), dateformat, time_adjustment_millis));

      Integer effort = tasknote.getEffort();
      String effort_text = "";
      if (effort != null) {
        // Effort is split into whole hours and remaining minutes, e.g. 135 gives 2 and 15, shown
        // as "2 h 15 min" using the user's language labels.
        int effort_hours = effort.intValue() / 60;
        int effort_minutes = effort.intValue() % 60;
        pageContext.setAttribute("tasknoteefforthours", effort_hours + "");
        pageContext.setAttribute("tasknoteeffortminutes", effort_minutes + "");
        effort_text = effort_hours + " " + LanguageManager.getString(userlanguage, "general", "h") + " " + effort_minutes + " " + LanguageManager.getString(userlanguage, "general", "min"); 
      }
      pageContext.setAttribute("tasknoteeffort", effort_text);
      
      // Reached only when nothing above threw.
      removeApi(api);
    }
    catch (Exception e) {
      // Any failure is only logged: attributes written before it keep their new values, the rest
      // keep their defaults, and the body is still evaluated.
      System.err.println("Couldn't get task note information: " + e.getMessage());
    }

    return EVAL_BODY_INCLUDE;
  }
  
}
