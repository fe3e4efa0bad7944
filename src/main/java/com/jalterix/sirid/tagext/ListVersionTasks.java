package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**
 * Tag class for iterating project versions' tasks.
 */
public class ListVersionTasks extends BasicBodyTagSupport {
    /** Tasks to iterate. */
    private Task[] tasks = null;
    /** Deadlines for each task, in the same order as the id's in the tasks array. */
    private String[] deadlines = null;
    /** Head responsibles for each task, in the same order as the id's in the tasks array. */
    private String[] headResponsibles = null;
    /** Categories for each task, in the same order as the id's in the tasks array. */
    private String[] categories = null;
    /** Flag for displaying done tasks or not. */
    private boolean fixed = false;
    /** Time difference from server time to user's time zone in milliseconds. */
    private int offsetMillis = 0;
    /** Date format for proper date display. */
    private String dateFormat = "";
    /** User's preferred language. */
    private Integer userLanguage;

    /** Return this.fixed as a new object. */
    public Boolean getFixed() { 
            return new Boolean(fixed); 
    }
  
    /** Set fixed. */
    public void setFixed(Boolean b) { 
            // A null argument keeps the current value. The default is false, which hides done
            // tasks.
            if (b!=null)
                this.fixed = b.booleanValue(); 
    }

    public ListVersionTasks() {
        super();
    }

    /**
     * Supplies the task array as the iteration data. It is null until doStartTag loads tasks, and
     * it can be empty after filtering.
     */
    protected Object[] getData() {
        return (Object[])tasks;
    }
    
    /**
     * Set page context attributes corresponding to current loop index position.
     */
    protected void setLoopAttributes() {
        // With no tasks, the nested variables still get placeholder values: -1 for numbers and
        // empty text for strings.
        if (tasks == null || tasks.length == 0) {
            pageContext.setAttribute("taskid", new Integer(-1));
            pageContext.setAttribute("taskreporterid", new Integer(-1));
            pageContext.setAttribute("taskprojectversionid", new Integer(-1));
            pageContext.setAttribute("tasktype", new Integer(-1));
            pageContext.setAttribute("tasktitle", "");
            pageContext.setAttribute("taskcategory", "");
            pageContext.setAttribute("taskestimatedduration", "");
            pageContext.setAttribute("taskadddate", "");
            pageContext.setAttribute("taskmodifydate", "");
            pageContext.setAttribute("taskstatus", new Integer(-1));
            pageContext.setAttribute("taskstatustext", "");
            pageContext.setAttribute("taskimportance", new Integer(-1));
            pageContext.setAttribute("taskimportancetext", "");
            pageContext.setAttribute("taskdeadline", "");
            pageContext.setAttribute("taskheadresponsibles", "");
            return;
        }
        // categories, headResponsibles and deadlines use the same positions as tasks. An exception
        // stops the update where it happened, and attributes not yet set keep their earlier
        // values.
        try {
            pageContext.setAttribute("taskid", tasks[index].getId());
            pageContext.setAttribute("taskreporterid", tasks[index].getUserid());
            pageContext.setAttribute("tasktype", tasks[index].getTasktype());
            pageContext.setAttribute("taskprojectversionid", tasks[index].getProjectversionid());
            String title = tasks[index].getTitle();
            String tempTitle = title;
            pageContext.setAttribute("tasktitle", title);
            String categoryText = categories[index];
            // Category names were HTML-escaped when they were collected, so this entity is emitted
            // as markup. A missing or empty name becomes a non-breaking space.
            if ((categoryText == null) || (categoryText.length() == 0)) {
                categoryText = "&nbsp;";
            }
            pageContext.setAttribute("taskcategory", categoryText);
            pageContext.setAttribute("taskshorttitle", tempTitle);
            Integer duration = tasks[index].getEstimated_duration();
            // A missing estimate is shown as empty text rather than "null".
            pageContext.setAttribute("taskestimatedduration", (duration != null) ? ("" + duration) : "");
            pageContext.setAttribute("taskadddate", NethraHelper.adjustTime(tasks[index].getAdddate(), dateFormat, offsetMillis, false));
            pageContext.setAttribute("taskmodifydate", NethraHelper.adjustTime(tasks[index].getModifydate(), dateFormat, offsetMillis, false));
            Integer status = tasks[index].getStatus();
            pageContext.setAttribute("taskstatus", status);
            String statusText = NethraHelper.taskStatusToText(status, userLanguage);
            pageContext.setAttribute("taskstatustext", statusText);
            Integer importance = tasks[index].getImportance();
            pageContext.setAttribute("taskimportance", importance);
            String importanceText = NethraHelper.taskImportanceToText(importance, userLanguage);
            pageContext.setAttribute("taskimportancetext", importanceText);
            // Shows the real deadline computed in doStartTag, not a field read from the task.
            pageContext.setAttribute("taskdeadline", NethraHelper.setDateFormat(deadlines[index], dateFormat));
            pageContext.setAttribute("taskheadresponsibles", headResponsibles[index]);
        }
        catch (Exception e) {}
    }


    /**
     * Resolves the version id, checks access, loads and filters tasks, builds the per-task texts,
     * sorts, and computes the deadlines. Returns SKIP_BODY when there is no id, on any exception,
     * or when no tasks remain.
     */
    public int doStartTag() throws JspTagException {
        // See if version id given as an option.
        Integer versionId = null;
		// The tag option takes precedence. A missing or non-numeric option leaves versionId null.
		try {
			versionId = new Integer(getOption());
		}
        catch (Exception e) {}
		
		// If no option set, try the request parameter.
		if (versionId == null) {
            String idString = pageContext.getRequest().getParameter("versionid");
            try {
				// A null or non-numeric parameter throws NumberFormatException, which is
				// swallowed, so versionId stays null.
				versionId = new Integer(idString);
            }
            catch (Exception e) {}
		}
		
		// Still nothing, return.
        if (versionId == null) {
            setLoopAttributes();
            return SKIP_BODY;
        }

        userLanguage = getUserLanguage();

        // Try to retrieve tasks.
        try {
            DbApi api = getDbApi();
            
            // Get date format for date display.
            dateFormat = api.getSetting("dateformat");

            // Get project.
            Integer projectId = api.getProjectVersion(versionId).getProjectid();

            // Check access rights.
            int access = 0;
            Users userData = api.getUser(getCurrentUserId());
            // User type 1 counts as administrator and bypasses the per-project rights lookup.
            boolean isAdmin = (userData.getType().intValue() == 1);
            if (isAdmin) {
                // Every bit is set, so each bit test below passes.
                access = 0xFFFFFFFF;
            }
            else {
                access = api.getAccessRight(getCurrentUserId(), projectId);
            }
            boolean generalAccess = false;
            // Bit 2 gives general access: all tasks of the version are listed unrestricted.
            if (isAdmin || ((access & 2) != 0)) {
                generalAccess = true;
            }
            // Bit 0x10000 without bit 2 still fetches the tasks, but they are later cut down to
            // those related to the user. With neither bit, no tasks are fetched here.
            tasks = null;
            if (generalAccess || ((access & 0x10000) != 0)) {
                // Get tasks.
                tasks = api.getVersionTasks(versionId);
            }
            offsetMillis = api.getTimeOffsetMillis();

            // Both filters run before the per-task arrays are sized, so those arrays always have
            // tasks.length entries.
            if (tasks != null) {
                // Filter by done status if necessary.
                if (!fixed) {
                    // Keeps only tasks whose status NethraHelper.isDone does not report as done.
                    Vector vFiltered = new Vector();
                    for (int i = 0; i < tasks.length; ++i) {
                        Integer taskStatus = tasks[i].getStatus();
                        if (!NethraHelper.isDone(taskStatus)) {
                            vFiltered.add(tasks[i]);
                        }
                    }
                    tasks = (Task[])vFiltered.toArray(new Task[0]);
                }

                // Take restrictions to the user's personal information. If the user
                // does not have general access and the task is not related to the user,
                // it's not displayed.
                if (!generalAccess) {
                    // The related users are fetched once and reused for every task check.
                    Integer[] users = RestrictedAccess.getUserRelatedUsers(api, getCurrentUserId());
                    Vector vRestricted = new Vector();
                    for (int i = 0; i < tasks.length; ++i) {
                        Integer taskId = tasks[i].getId();
                        if (RestrictedAccess.isUserRelatedToTask(api, users, taskId)) {
                            vRestricted.add(tasks[i]);
                        }
                    }
                    tasks = (Task[])vRestricted.toArray(new Task[0]);
                }

                // Get task categories.
                categories = new String[tasks.length];
                for (int i = 0; i < tasks.length; ++i) {
                    String typeName = "";
                    Integer typeId = tasks[i].getCategory();
                    // Both null and -1 mean no category. These, and failed lookups, leave an empty
                    // name.
                    if ((typeId != null) && (typeId.intValue() != -1)) {
                        try {
                            typeName = escapeHtml(api.getTypedSetting(typeId).getName());
                        }
                        catch (Exception e) {}
                    }
                    categories[i] = typeName;
                }

                // Get task head responsibles.
                headResponsibles = new String[tasks.length];
                for (int i = 0; i < tasks.length; ++i) {
                    String responsibles = "";
                    Integer taskId = tasks[i].getId();
                    try {
                        // Names are escaped and joined with <br />. For example, "A&B" and "C"
                        // give "A&amp;B<br />C". If a lookup fails midway, the names already
                        // joined are kept for that task.
                        Users[] user = api.getTaskHeadResponsibles(taskId);
                        for (int j = 0; j < user.length; ++j) {
                            // Add a break except for the first time.
                            if (responsibles.length() > 0) {
                                responsibles += "<br />";
                            }
                            responsibles += escapeHtml(user[j].getName());
                        }
                    }
                    catch (Exception e) {}
                    headResponsibles[i] = responsibles;
                }
            }

            // Sort tasks.
            sortTasks(api);
            // Get real deadlines.
            deadlines = new String[tasks.length];
            // Built after sortTasks, which does not reorder deadlines, so each entry matches the
            // sorted task at the same position. If tasks is null here, tasks.length throws and the
            // catch below returns SKIP_BODY.
            for (int i = 0; i < tasks.length; ++i) {
                deadlines[i] = NethraHelper.getTaskRealDeadline(api, tasks[i]);
            }
            
            removeApi(api);
        }
        catch (Exception e) {
            setLoopAttributes();
            return SKIP_BODY;
        }
        // With no tasks this sets the placeholders. Otherwise it publishes the current position
        // before the body is evaluated.
        setLoopAttributes();
        if (tasks == null || tasks.length == 0) {
            return SKIP_BODY;
        }
        else {
            return EVAL_BODY_TAG;
        }
    }



    /**
     * Sort tasks of this project based on page attribute values.
     */
    public void sortTasks(DbApi api) {
        // Reads categories and headResponsibles, so it must run after they are built. The api
        // argument is needed because the deadline key is computed here.
        try {
            // First off, don't even try to sort if there aren't any tasks.
            if ((tasks == null) || (tasks.length == 0)) {
                return;
            }
        
            String columnToSortBy = (String)pageContext.findAttribute("defaultcolumn");
            if ((columnToSortBy == null) || (columnToSortBy.length() == 0)) {
                columnToSortBy = "taskid";
            }
            String sortOrder = (String)pageContext.findAttribute("columnsortorder");
            // Only the exact value "descending" reverses the order. Null or any other value sorts
            // ascending.
            boolean sortOrderAscending = !"descending".equals(sortOrder);
            Vector extTasks = new Vector(tasks.length);
            for (int i = 0; i < tasks.length; ++i) {
                String sortingObject = "";
                if (columnToSortBy.equalsIgnoreCase("taskid")) {
                    // Keys are strings, so ids are left-padded to 8 digits to make text order
                    // match numeric order. For example, 42 becomes 00000042 and sorts before
                    // 00000100. Ids longer than 8 digits get no padding.
                    sortingObject = "" + tasks[i].getId();
                    // All id's of equal length.
                    while (sortingObject.length() < 8) {
                        sortingObject = "0" + sortingObject;
                    }
                }
                else if (columnToSortBy.equalsIgnoreCase("taskimportance")) {
                    sortingObject = "" + tasks[i].getImportance();
                }
                else if (columnToSortBy.equalsIgnoreCase("tasktitle")) {
                    sortingObject = tasks[i].getTitle();
                }
                else if (columnToSortBy.equalsIgnoreCase("taskadddate")) {
                    sortingObject = NethraHelper.dateToYyyyMmDd(tasks[i].getAdddate(), true);
                }
                else if (columnToSortBy.equalsIgnoreCase("taskstatus")) {
                    sortingObject = "" + tasks[i].getStatus();
                    if (sortingObject.length() < 2) sortingObject = "0" + sortingObject;
                }
                else if (columnToSortBy.equalsIgnoreCase("taskmodifydate")) {
                    sortingObject = NethraHelper.dateToYyyyMmDd(tasks[i].getModifydate(), true);
                }
                else if (columnToSortBy.equalsIgnoreCase("taskdeadline")) {
                    // The deadlines array does not exist yet at this point, so the real deadline
                    // is computed again for the key.
                    sortingObject = NethraHelper.dateToYyyyMmDd(NethraHelper.getTaskRealDeadline(api, tasks[i]), false);
                }
                else if (columnToSortBy.equalsIgnoreCase("taskcategory")) {
                    sortingObject = categories[i];
                }
                else if (columnToSortBy.equalsIgnoreCase("taskheadresponsibles")) {
                    sortingObject = headResponsibles[i];
                }

                // Carrying each task together with its category and responsibles keeps the three
                // arrays aligned after sorting.
                Object[] outerObjects = new Object[3];
                outerObjects[0] = tasks[i];
                outerObjects[1] = categories[i];
                outerObjects[2] = headResponsibles[i];
                extTasks.add(new EBHolder(sortingObject, outerObjects));
            }

            // Collections.sort is stable, so an unrecognized column, which leaves every key empty,
            // keeps the current order. Reversing for descending also flips the order among equal
            // keys.
            Collections.sort(extTasks);

            if (!sortOrderAscending) {
                Collections.reverse(extTasks);
            }

            for (int i = 0; i < tasks.length; ++i) {
                Object[] outerObjects = (Object[])((EBHolder)extTasks.elementAt(i)).getObject();
                tasks[i] = (Task)outerObjects[0];
                categories[i] = (String)outerObjects[1];
                headResponsibles[i] = (String)outerObjects[2];
            }
        }
        catch (Exception e) {}
    }

    /**
     * Encode plain text for inclusion in HTML output.
     */
    private static String escapeHtml(String s) {
        // Null becomes empty text. The five markup-significant characters are replaced; for
        // example, a'b <c> becomes a&#39;b &lt;c&gt;.
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
