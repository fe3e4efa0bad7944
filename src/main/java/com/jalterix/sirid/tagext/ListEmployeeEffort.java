/*
 * Builds a per-employee effort summary for a project or a single version and exposes one employee
 * per body iteration as page attributes. doStartTag resolves the target id and seeds a user-id map
 * from the project staff. getTaskEfforts and getBugEfforts then add logged time from task and bug
 * notes, and getTaskAndBugAmounts adds per-user counts and estimates. The map is rekeyed by user
 * name into efforts, the sorted names go into userNames, and setLoopAttributes publishes the entry
 * at the current index, so it depends on doStartTag having filled both fields first.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Staffmember;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class ListEmployeeEffort extends BasicBodyTagSupport {

    /**
     * Sorted employee names; the inherited index picks the one shown in the current iteration, and
     * null or empty means there is nothing to list.
     */
    private String[] userNames = null;
    /**
     * Maps each employee name to its Hashtable of raw figures under keys such as "taskeffort",
     * "bugeffort" and "totalbugs".
     */
    private Hashtable efforts = null;
    /**
     * Language passed to NethraHelper.formatTime; set in doStartTag once an owner id is known.
     */
    private Integer userLanguage = null;

    /**
     * Hands the sorted names to the base class as the data set the tag loops over.
     */
    protected Object[] getData() {
	return (Object[])userNames;
    }

    protected void setLoopAttributes() {
	if(userNames != null && userNames.length != 0) {
	    // Every name in userNames was put into efforts in doStartTag, so this lookup finds the
	    // employee's map.
	    Hashtable employeeData = (Hashtable)efforts.get(userNames[index]);
	    Integer taskEffort = (Integer)employeeData.get("taskeffort");
	    Integer bugEffort = (Integer)employeeData.get("bugeffort");
	    Integer estimatedEffort = (Integer)employeeData.get("estimatedeffort");
	    Integer estimatedRemainingEffort = (Integer)employeeData.get("estimatedremainingeffort");

	    // A user seeded from staff with no logged notes has no effort entry, so missing sums count
	    // as zero.
	    if(taskEffort == null) {
		taskEffort = new Integer(0);
	    }
	    if(bugEffort == null) {
		bugEffort = new Integer(0);
	    }
	    if (estimatedEffort == null) {
		estimatedEffort = new Integer(0);
	    }
	    if (estimatedRemainingEffort == null) {
		estimatedRemainingEffort = new Integer(0);
	    }
	    // The total is the raw sum before formatting: a task effort of 90 and a bug effort of 30
	    // give 120, which is then formatted like the parts.
	    Integer totalEffort = new Integer(taskEffort.intValue() + bugEffort.intValue());
	    pageContext.setAttribute("employeename", userNames[index]);

	    pageContext.setAttribute("taskeffort", NethraHelper.formatTime(taskEffort, userLanguage));
	    pageContext.setAttribute("bugeffort", NethraHelper.formatTime(bugEffort, userLanguage));
	    pageContext.setAttribute("totaleffort",NethraHelper.formatTime(totalEffort, userLanguage));

	    // Counts are published as the Integers stored by getTaskAndBugAmounts, not formatted.
	    pageContext.setAttribute("totalbugs", employeeData.get("totalbugs"));
	    pageContext.setAttribute("incompletebugs", employeeData.get("incompletebugs"));
	    pageContext.setAttribute("totaltasks", employeeData.get("totaltasks"));
	    pageContext.setAttribute("incompletetasks", employeeData.get("incompletetasks"));

	    pageContext.setAttribute("estimatedeffort", NethraHelper.formatTime(estimatedEffort, userLanguage));
	    pageContext.setAttribute("estimatedremainingeffort", NethraHelper.formatTime(estimatedRemainingEffort,
											 userLanguage));
	} else {
	    // With nothing to list, every attribute is set to an empty string so the page still finds
	    // each variable defined.
	    pageContext.setAttribute("employeename", "");
	    pageContext.setAttribute("taskeffort", "");
	    pageContext.setAttribute("bugeffort", "");
	    pageContext.setAttribute("totaleffort", "");
	    pageContext.setAttribute("totaltasks", "");
	    pageContext.setAttribute("incompletetasks", "");
	    pageContext.setAttribute("totalbugs", "");
	    pageContext.setAttribute("incompletebugs", "");
	    pageContext.setAttribute("estimatedeffort", "");
	    pageContext.setAttribute("estimatedremainingeffort", "");
	}
    }

    public int doStartTag() throws JspTagException {
	// Any value other than "version" (case ignored), including a missing one, selects project
	// mode.
	String type = pageContext.getRequest().getParameter("type");
	if(type == null || type.length() == 0) {
	    type = "project";
	}
	boolean isVersion = false;
	if(type.equalsIgnoreCase("version")) {
	    isVersion = true;
	}

	Integer ownerId = null;
	try {
	    // The tag option takes precedence; a missing or non-numeric option leaves ownerId null and
	    // falls back to the request parameter.
	    ownerId = new Integer(this.getOption());
	} catch(Exception e) {
	    // ownerId remains null
	}
	if(ownerId == null) {
	    try {
		if(isVersion) {
		    ownerId = new Integer(pageContext.getRequest().getParameter("versionid"));
		} else {
		    ownerId = new Integer(pageContext.getRequest().getParameter("projectid"));
		}
	    } catch(Exception e) {
		// ownerId remains null.
	    }
	}

	// Without a usable id the attributes are blanked and the body is skipped before any database
	// work.
	if(ownerId == null) {
	    setLoopAttributes();
	    return SKIP_BODY;
	}

	Integer projectId = ownerId;
	// We still need to find the project for a version in order to list only the staff working on the project.
	if(isVersion) {
	    try {
		projectId = new Integer(pageContext.getRequest().getParameter("projectid"));
	    } catch(Exception e) {
		// projectId remains null.
		projectId = null;
	    }
	}

	userLanguage = getUserLanguage();

	try {
	    DbApi dbApi = getDbApi();

	    Hashtable effortsByUser = new Hashtable();

	    // Sentinel check only if a project is available.
	    if(projectId != null) {
		// Seeding every staff member with an empty map makes staff who logged no effort still
		// appear, with zero figures.
		Staffmember[] staff = dbApi.getStaff(projectId);
		if(staff == null || staff.length == 0) {
		    // There is no available staff for the project/version, so get out quickly.
		    removeApi(dbApi);
		    setLoopAttributes();
		    return SKIP_BODY;
		}
		Users[] users = new Users[staff.length];
		for(int i=0; i<staff.length; i++) {
		    // Keys are user ids from getUser, so they match the Integer user ids read from task
		    // and bug notes later.
		    effortsByUser.put(dbApi.getUser(staff[i].getUserid()).getId(), new Hashtable());
		}
	    }
	    // Both effort passes add users not yet in the map, so anyone who logged effort on the
	    // target is listed even if they are not on staff.
	    getTaskEfforts(dbApi, effortsByUser, isVersion, ownerId);
	    getBugEfforts(dbApi, effortsByUser, isVersion, ownerId);

	    efforts = new Hashtable();
	    Vector names = new Vector();
	    Enumeration enumeration = effortsByUser.keys();
	    while(enumeration.hasMoreElements()) {
		Integer userId = (Integer)enumeration.nextElement();
		// The map is keyed by id while data is collected but by display name afterwards, because
		// the loop is driven by the sorted name list.
		String name = dbApi.getUser(userId).getName();
		names.add(name);
		Hashtable userEffort = (Hashtable)effortsByUser.get(userId);
		getTaskAndBugAmounts(dbApi, userEffort, userId, isVersion, ownerId);

		efforts.put(name, userEffort);
	    }

	    // Natural String order, so the sort is case-sensitive.
	    Collections.sort(names);

	    userNames = (String[])names.toArray(new String[0]);

	    setLoopAttributes();
	    removeApi(dbApi);
	} catch(Exception e) {
	    // On failure userNames is cleared, so the body is skipped.
	    userNames = null;
	    System.err.println("Exception while retrieving staff members: " + e.getMessage());
	}
	// Reached both after success and after an exception, which leaves userNames null; the body
	// runs only when at least one name was found.
	if(userNames == null || userNames.length == 0) {
	    return SKIP_BODY;
	} else {
	    return EVAL_BODY_TAG;
	}
    }
    /**
     * Fills the per-user counters for bugs and tasks assigned to userId. In version mode it keeps
     * only items whose version is targetId; otherwise it keeps items whose version belongs to
     * project targetId. Bugs not fixed per NethraHelper.isFixed and tasks not done per
     * NethraHelper.isDone count as incomplete. Estimated durations of matching tasks are summed,
     * skipping nulls, and the remaining estimate counts only unfinished tasks: a finished 5 and an
     * open 3 give estimated 8 and remaining 3.
     */
    private void getTaskAndBugAmounts(DbApi api, Hashtable effort, Integer userId,
				boolean isVersion, Integer targetId) throws Exception {
	int totalBugs = 0; // bugs user is responsible for
	int incompleteBugs = 0; // bugs user is responsible for that are marked as incomplete
	Bug[] bugsByResponsible = api.getBugsByResponsible(userId);;
	for(int i = 0; i < bugsByResponsible.length; i++) {
	    Bug bug = bugsByResponsible[i];
	    boolean bugOk = false;
	    if(isVersion) {
		if(bug.getProjectversionid().equals(targetId)) {
		    bugOk = true;
		}
	    } else {
		// In project mode each bug's version is fetched to compare its project id, one lookup per
		// assigned bug.
		if(api.getProjectVersion(bug.getProjectversionid()).getProjectid().equals(targetId)) {
		    bugOk = true;
		}
	    }
	    if(bugOk) {
	    	totalBugs += 1;
	    	if(!NethraHelper.isFixed(bug.getStatus())) {
		    	incompleteBugs += 1;
	    	}
        }
	}

    effort.put("totalbugs", new Integer(totalBugs));
    effort.put("incompletebugs", new Integer(incompleteBugs));
    int totalTasks = 0; // tasks user is responsible for
    int incompleteTasks = 0;
    int estimatedEffort = 0;
    int estimatedRemainingEffort = 0;
    Task[] tasksByResponsible = api.getTasksByResponsible(userId);;
    for(int i = 0; i < tasksByResponsible.length; i++) {
        Task task = tasksByResponsible[i];
        boolean taskOk = false;
        if(isVersion) {
            if(task.getProjectversionid().equals(targetId)) {
                taskOk = true;
            }
        } else {
            if(api.getProjectVersion(task.getProjectversionid()).getProjectid().equals(targetId)) {
                taskOk = true;

            }
        }
        if(taskOk) {
            Integer estimated_duration = task.getEstimated_duration();
            totalTasks += 1;
            if(!NethraHelper.isDone(task.getStatus())) {
                incompleteTasks += 1; // task is not marked completed
                if (estimated_duration != null) {
                    estimatedRemainingEffort += estimated_duration.intValue();
                }
            }
            if (estimated_duration != null) {
                estimatedEffort += estimated_duration.intValue();
            }

        }
    }

    effort.put("totaltasks", new Integer(totalTasks));
    effort.put("incompletetasks", new Integer(incompleteTasks));
    effort.put("estimatedeffort", new Integer(estimatedEffort));
    effort.put("estimatedremainingeffort", new Integer(estimatedRemainingEffort));

    }

    /**
     * Collects the ids of the tasks in the target version, or in every version of the target
     * project. It then adds the non-zero effort of each task note to its author's "taskeffort":
     * notes of 2, 0 and 3 by one user give 5, and the zero note is ignored. Authors missing from
     * effortsByUser get a new map.
     */
    public void getTaskEfforts(DbApi api, Hashtable effortsByUser, boolean isVersion, Integer targetId)
	    throws Exception {

	Vector taskIds = new Vector();
	if(isVersion) {
	    Task[] versionTasks = api.getVersionTasks(targetId);
	    for(int i = 0; i < versionTasks.length; i++) {
		taskIds.add(versionTasks[i].getId());
	    }
	} else {
	    Projectversion[] projectVersions = api.getProjectVersions(targetId);
	    Task[] versionTasks;
	    for(int i = 0; i < projectVersions.length; i++) {
		versionTasks = api.getVersionTasks(projectVersions[i].getId());
		for(int j = 0; j < versionTasks.length; j++) {
		    taskIds.add(versionTasks[j].getId());
		}
	    }
	}

	Tasknote[] taskHistory;
	for(int i=0; i<taskIds.size(); i++) {
	    taskHistory = api.getTaskHistory((Integer)taskIds.elementAt(i));
	    for(int j=0; j<taskHistory.length; j++) {
		Integer effort = taskHistory[j].getEffort();
		if(effort != null && effort.intValue() != 0) {
		    Integer userId = taskHistory[j].getUserid();
		    Hashtable userEffort = (Hashtable)effortsByUser.get(userId);
		    if(userEffort == null) {
			userEffort = new Hashtable();
		    }
		    Integer existingEffort = (Integer)userEffort.get("taskeffort");
		    Integer newEffort;
		    if(existingEffort == null) {
			// existing effort = 0
			newEffort = effort;
		    } else {
			newEffort = new Integer(existingEffort.intValue() + effort.intValue());
		    }
		    userEffort.put("taskeffort", newEffort);
		    // Putting the map back is needed for a newly created map; for an existing one it
		    // stores the same object again.
		    effortsByUser.put(userId, userEffort);
		}
	    }
	}
    }

    /**
     * Works like getTaskEfforts but over bugs, adding each bug note's non-zero fixing time to its
     * author's "bugeffort".
     */
    public void getBugEfforts(DbApi api, Hashtable effortsByUser, boolean isVersion, Integer targetId)
	    throws Exception {

	Vector bugIds = new Vector();
	if(isVersion) {
	    Bug[] versionBugs = api.getVersionBugs(targetId);
	    for(int i = 0; i < versionBugs.length; i++) {
		bugIds.add(versionBugs[i].getId());
	    }
	} else {
	    Projectversion[] projectVersions = api.getProjectVersions(targetId);
	    Bug[] versionBugs;
	    for(int i = 0; i < projectVersions.length; i++) {
		versionBugs = api.getVersionBugs(projectVersions[i].getId());
		for(int j = 0; j < versionBugs.length; j++) {
		    bugIds.add(versionBugs[j].getId());
		}
	    }
	}

	Bugnote[] bugHistory;
	for(int i=0; i<bugIds.size(); i++) {
	    bugHistory = api.getBugHistory((Integer)bugIds.elementAt(i));
	    for(int j=0; j<bugHistory.length; j++) {
		Integer fixingTime = bugHistory[j].getFixing_time();
		if(fixingTime != null && fixingTime.intValue() != 0) {
		    Integer userId = bugHistory[j].getUserid();
		    Hashtable userEffort = (Hashtable)effortsByUser.get(userId);
		    if(userEffort == null) {
			userEffort = new Hashtable();
		    }
		    Integer existingEffort = (Integer)userEffort.get("bugeffort");
		    Integer newEffort;
		    if(existingEffort == null) {
			// existing effort = 0
			newEffort = fixingTime;
		    } else {
			newEffort = new Integer(existingEffort.intValue() + fixingTime.intValue());
		    }
		    userEffort.put("bugeffort", newEffort);
		    effortsByUser.put(userId, userEffort);
		}
	    }
	}
    }
}
