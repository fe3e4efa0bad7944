package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import javax.servlet.jsp.JspException;

/**
 * Gets information about a task and stores them in the page context.  The tag option,
 * or else the taskid parameter in the request, is used to get the task.
 */
public class GetTaskInformation extends BasicTagSupport {

  public int doStartTag() throws JspException {
    
    // Return empty data if access isn't allowed.
    pageContext.setAttribute("taskprojectname", "");
    pageContext.setAttribute("taskprojectversion", "");
    pageContext.setAttribute("tasktitle", "");
    pageContext.setAttribute("taskreportername", "");
    pageContext.setAttribute("taskadddate", "");
    pageContext.setAttribute("taskstatustext", "");
    pageContext.setAttribute("taskmodifydate", "");
    pageContext.setAttribute("taskimportancetext", "");
    pageContext.setAttribute("taskdeadline", "");
    pageContext.setAttribute("taskstartdate", "");
    pageContext.setAttribute("taskdescription", "");
    pageContext.setAttribute("taskdescription_brs", "");
    pageContext.setAttribute("taskestimatedduration", "");
    pageContext.setAttribute("taskestimateddurationhours", "");
    pageContext.setAttribute("taskestimateddurationminutes", "");
    pageContext.setAttribute("taskeffort", "");
    pageContext.setAttribute("taskcategoryname", "");
    pageContext.setAttribute("taskcategoryid", new Integer(-1));
    pageContext.setAttribute("taskreporterid", new Integer(-1));
    pageContext.setAttribute("taskstatus", new Integer(-1));
    pageContext.setAttribute("taskimportance", new Integer(-1));
    pageContext.setAttribute("tasktype", new Integer(0));
    pageContext.setAttribute("taskid", new Integer(-1));
    pageContext.setAttribute("taskprojectid", new Integer(-1));
    pageContext.setAttribute("taskprojectversionid", new Integer(-1));
    pageContext.setAttribute("tasknoaccess", new Boolean(false));
    
    // Dependency task information
    pageContext.setAttribute("dependencytaskid", new Integer(-1));
    pageContext.setAttribute("hasdependencytask", new Boolean(false));
    pageContext.setAttribute("isdependencytaskcompleted", new Boolean(false));
    pageContext.setAttribute("paststartdate", new Boolean(true)); 
      
    // Get the task id - from option or request parameter
    String task_id_string = pageContext.getRequest().getParameter("taskid");
    Integer task_id = null;
    try {
      task_id = new Integer(getOption());
    }
    catch (Exception e) {
      // No usable option; fall back to the request parameter.
      try {
        task_id = new Integer(task_id_string);
      }
      catch (Exception e2) {
        return SKIP_BODY;
      }
    }
    if (task_id.intValue() < 0) {
      return EVAL_BODY_INCLUDE;
    }
    
    // Begin the actual processing
    try {
      DbApi api = getDbApi();
      
      // TASK ACCESS CHECK
      // Check if the user is allowed to see the task.
      if (! RestrictedAccess.isUserAllowedToSeeTask(api, getCurrentUserId(), task_id)) {
        
        // NO ACCESS - Return empty data and signal that there was no access.
        
        // Define 'taskid' and 'tasknoaccess'.
        pageContext.setAttribute("taskid", task_id);
        pageContext.setAttribute("tasknoaccess", new Boolean(true));
        
        removeApi(api);
        return EVAL_BODY_INCLUDE;
      }
      
      // USER HAS ACCESS - Return the actual task information.
      
      String dateformat = api.getSetting("dateformat");
      Integer userlanguage = getUserLanguage();
      Task task = api.getTask(task_id);
      Projectversion projectver = 
        api.getProjectVersion(task.getProjectversionid());
      Project project = 
        api.getProject(projectver.getProjectid());
      Users user = api.getUser(task.getUserid());

      int time_adjustment_millis = api.getTimeOffsetMillis();
      
      String category = "";
      Integer category_id = task.getCategory();
      if (category_id == null) {
        category_id = new Integer(-1);
      }
      else if (category_id.intValue() != -1) {
        try {
          category = api.getTypedSetting(category_id).getName();
        }
        catch (Exception e) {
          category = "";
        }
      }
      if (category == null || category.length() == 0) {
        category = "&nbsp;";
      }
      
      String startdate = "";
      String dateinfo = "";
      Boolean paststartdate = new Boolean(true);
      Boolean hasdependencytask = new Boolean(false);  // assume no dependency
      Boolean dependencytaskcompleted = new Boolean(false);
      Integer dependencytaskid = new Integer(-1);  // no dependency task
      try {
        // Should have a dependency task; try it out.
        dependencytaskid = new Integer(task.getImplementationdate());
        Task dep_task = api.getTask(dependencytaskid);
        
        // We have a dependency task, so find its title and for the startdate
        // we'll use its deadline date.
        String dep_task_title = dep_task.getTitle();
        
        Integer dep_task_status = dep_task.getStatus();
        hasdependencytask = new Boolean(true);
        
        if (dep_task_status.intValue() == 5 ||
            dep_task_status.intValue() == 6) {
          dependencytaskcompleted = new Boolean(true);
        }
        else {
          paststartdate = new Boolean(false);
        }
        
        // Use the dependency task's deadline as the start date.
        startdate = NethraHelper.getTaskRealDeadline(api, dep_task);

        // If the task does not have a deadline date, use the
        // project version's deadline date
        if (startdate == null || startdate.length() == 0) {
          startdate = projectver.getDeadline();
        }
        if (startdate == null || startdate.length() == 0) {
          startdate = "";
        }
        
        startdate = NethraHelper.setDateFormat(startdate, dateformat);
        if (startdate.length() > 0) {
          startdate = startdate + " ";
        }
        
        // Try to find the SID value for the link; it should be defined when
        // this tag is being used.
        String sid_value = (String) pageContext.getAttribute("sid");
        if (sid_value == null) {
          sid_value = pageContext.getRequest().getParameter("sid");
        }
        
        // Add a link to the dependency task & the dependency task's title
        startdate = startdate + "<a href=\"view_task.jsp?sid=" + sid_value + "&taskid=" + dependencytaskid + "\">";
        
        startdate += "(" + dep_task_title + ")";
        startdate += "</a>";
      }
      catch (Exception ignore) {
        // Do nothing -- there isn't a dependency task.
      }
      
      if (dependencytaskid.intValue() == -1) {
        // No dependency task; find the startdate.
        try {
          startdate = task.getImplementationdate();
          if (NethraHelper.toDate(startdate).after(NethraHelper.getCurrentCustomerTimeAsDate(api))) {
            paststartdate = new Boolean(false);
          }
        }
        catch (Exception ignore) { 
          // do nothing; the startdate already has a value
        }
        startdate = NethraHelper.setDateFormat(startdate, dateformat);
      }
      
      // Get the actual deadline date.
      Integer deadline_days = new Integer(-1);
      String deadline = task.getDeadline();
      try {
        deadline_days = new Integer(deadline);
      }
      catch (Exception e) {
        // Not a problem -- the task's deadline was a date,
        // not a certain number of days.
      }
      String real_deadline = NethraHelper.getTaskRealDeadline(api, task);
      
      pageContext.setAttribute("paststartdate", paststartdate);
      pageContext.setAttribute("hasdependencytask", hasdependencytask);
      pageContext.setAttribute("dependencytaskid", dependencytaskid);
      pageContext.setAttribute("isdependencytaskcompleted", dependencytaskcompleted);
      pageContext.setAttribute("taskid", task.getId());
      pageContext.setAttribute("taskprojectname", project.getName());
      pageContext.setAttribute("taskprojectid", project.getId());
      pageContext.setAttribute("taskprojectversion", projectver.getVersion());
      pageContext.setAttribute("taskprojectversionid", projectver.getId());
      pageContext.setAttribute("tasktitle", task.getTitle());
      pageContext.setAttribute("taskreportername", user.getName());
      pageContext.setAttribute("taskreporterid", user.getId());
      pageContext.setAttribute("taskcategoryname", category);
      pageContext.setAttribute("taskcategoryid", category_id);
      pageContext.setAttribute("taskadddate", NethraHelper.adjustTime(task.getAdddate(), dateformat, time_adjustment_millis));
      Integer status = task.getStatus();
      pageContext.setAttribute("taskstatus", status);
      String status_as_text = NethraHelper.taskStatusToText(status, userlanguage);
      pageContext.setAttribute("taskstatustext", status_as_text);
      pageContext.setAttribute("taskmodifydate", NethraHelper.adjustTime(task.getModifydate(), dateformat, time_adjustment_millis));
      Integer tasktype = task.getTasktype();
      if (tasktype == null) {
        tasktype = new Integer(0);
      }
      pageContext.setAttribute("tasktype", tasktype);
      Integer importance = task.getImportance();
      pageContext.setAttribute("taskimportance", importance);
      String importance_as_text = NethraHelper.taskImportanceToText(importance, userlanguage);
      pageContext.setAttribute("taskimportancetext", importance_as_text);
      pageContext.setAttribute("taskdeadline", NethraHelper.setDateFormat(real_deadline, dateformat));
      pageContext.setAttribute("taskdeadlinedays", deadline_days);
      pageContext.setAttribute("taskstartdate", startdate);
      String description = task.getDescription();
      pageContext.setAttribute("taskdescription_brs", NethraHelper.resolveLinks(description));
      description = convertBrs(description);
      pageContext.setAttribute("taskdescription", description);

      Integer estimated_duration = task.getEstimated_duration();
      String estimated_duration_text = "";
      if (estimated_duration != null) {
        int hours = estimated_duration.intValue() / 60;
        int minutes = estimated_duration.intValue() % 60;
        pageContext.setAttribute("taskestimateddurationhours", hours + "");
        pageContext.setAttribute("taskestimateddurationminutes", minutes + "");
        estimated_duration_text = hours + " " + LanguageManager.getString(userlanguage, "general", "h") + " " + minutes + " " + LanguageManager.getString(userlanguage, "general", "min");
      }
      pageContext.setAttribute("taskestimatedduration", estimated_duration_text);

      int current_total_effort = 0;
      boolean found_effort = false;
      Tasknote[] tasknotes = api.getTaskHistory(task_id);
      if (tasknotes != null) {
        for (int i = 0; i < tasknotes.length; i++) {
          Integer effort = tasknotes[i].getEffort();
          if (effort != null) {
            found_effort = true;
            current_total_effort += effort.intValue();
          }
        }
      }
      if (found_effort) {
        int effort_hours = current_total_effort / 60;
        int effort_minutes = current_total_effort % 60;
        String effort_text = effort_hours + " " + LanguageManager.getString(userlanguage, "general", "h") + " " + effort_minutes + " " + LanguageManager.getString(userlanguage, "general", "min"); 
        pageContext.setAttribute("taskeffort", effort_text);
      }
      
      removeApi(api);
    }
    catch (Exception e) {
      System.err.println("Couldn't get task information: " + e.getMessage());
    }

    return EVAL_BODY_INCLUDE;
  }
  
}
