/*
 * Lists projects for a JSP body to iterate over, with optional per-project bug, task and feature
 * request counts. doStartTag fetches the projects through DbApi, drops disabled ones unless asked
 * to keep them, keeps those the current user may access, and sorts them by name. It then fills six
 * count arrays parallel to the sorted array, and setLoopAttributes publishes the entry at the
 * inherited index. The count methods share the QueryManager field, which is opened before the
 * counting loop and closed after it; each method falls back to a DbApi fetch when its SQL count
 * fails.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Project;

import java.util.Vector;

/**
 * Returns a list of projects.

 * folderid = folder ID to list projects from.
 * projectid = project ID.
 * projectname = project name.
 * showstats = "true" or "false".  If "true", then statistics will be made
 *   available, and non-enumerable privilege-checked users will get -1 for stats.
 *   Admins will always get true stats.
 * accounting = "true" or "false".  Whether to consider the accountant setting
 *   for the current user.
 * 
 * The following item is set if showstats == "true":
 * outstandingbugs = number of outstanding bugs.
 * outstandingtasks = number of outstanding tasks.
 * outstandingrequests = number of outstanding feature requests.
 * totalbugs = number of all bugs.
 * totaltasks = number of all tasks.
 * totalrequests = number of all feature requests.
 */
public class ListProjects extends BasicBodyTagSupport {
	
  /**
   * The folder ID (for folder-specific queries), or null for all projects.
   */
  private Integer folderid;
    
	/**
	 * The projects we will iterate through.
	 */
	private Project[] projects;
	
	/**
	 * Whether to show statistics ("true").
	 */
	private String showstats;

  /**
   * Whether to consider the accountant setting ("true").
   */
  private String accounting;

	/**
	 * Stats.
	 */
	private Integer outstandingbugs[];
	/**
	 * Like outstandingbugs, each count array has the length of the filtered, sorted projects
	 * array, so entry i belongs to projects[i]; -1 means the user may not see that kind of item.
	 */
	private Integer outstandingtasks[];
	private Integer outstandingrequests[];
	private Integer totalbugs[];
	private Integer totaltasks[];
	private Integer totalrequests[];
	
	/**
	 * Our query manager if needed.
	 */
	private com.jalterix.sirid.util.QueryManager qm;
	
  /**
   * Basic constructor.  Calls the parent constructor and sets defaults.
   */
	public ListProjects() {
		super();
		
    // A null folderid lists projects from every folder; null showstats and accounting count as
    // off.
    this.folderid = null;
		this.projects = null;
		this.showstats = null;
    this.accounting = null;
		this.outstandingbugs = null;
		this.outstandingtasks = null;
		this.outstandingrequests = null;
		this.totalbugs = null;
		this.totaltasks = null;
		this.totalrequests = null;
		this.qm = null;
	}
	
  /**
   * Returns the data that we iterate through.
   * @return The projects that are to be iterated through.
   */
	protected Object[] getData() { return (Object[])this.projects; }

  /**
   * Getter.
   * @return folder ID (Integer) or null
   */
  public Integer getFolderid() { return folderid; }

  /**
   * Setter.
   * @param id folder ID (Integer) or null
   */
  public void setFolderid(Integer id) { this.folderid = id; }
	
  /**
   * Getter.
   * @return currently set value
   */
  public String getShowstats() {
    return this.showstats;
  }
  
  /**
   * Setter.
   * @param val value to set
   */
  public void setShowstats(String val) {
    // Only a case-insensitive "true" turns statistics on in doStartTag.
    this.showstats = val;
  }

  /**
   * Getter.
   * @return currently set value
   */
  public String getAccounting() {
    return this.accounting;
  }

  /**
   * Setter.
   * @param val value to set
   */
  public void setAccounting(String val) {
    // Only a case-insensitive "true" makes doStartTag read the user's accountant setting.
    this.accounting = val;
  }

  /**
   * Sets the attributes during a loop cycle.
   */
	protected void setLoopAttributes() {
                
		// Each of the three blocks publishes one kind's counts for the current index, or -1 when
		// the arrays are missing or too short. With stats off doStartTag still fills the arrays
		// with zeros, so a listed project shows 0, not -1.
		if ((this.projects != null) && 
        (this.projects.length != 0) && 
        (this.outstandingbugs != null) &&
        (this.outstandingbugs.length > super.index)) {
			this.pageContext.setAttribute("outstandingbugs", this.outstandingbugs[super.index]);
			this.pageContext.setAttribute("totalbugs", this.totalbugs[super.index]);
		} else {
			this.pageContext.setAttribute("outstandingbugs", new Integer(-1));
			this.pageContext.setAttribute("totalbugs", new Integer(-1));
		}
    
    if ((this.projects != null) && 
        (this.projects.length != 0) && 
        (this.outstandingtasks != null) &&
        (this.outstandingtasks.length > super.index)) {
      this.pageContext.setAttribute("outstandingtasks", this.outstandingtasks[super.index]);
      this.pageContext.setAttribute("totaltasks", this.totaltasks[super.index]);
    } else {
      this.pageContext.setAttribute("outstandingtasks", new Integer(-1));
      this.pageContext.setAttribute("totaltasks", new Integer(-1));
    }
    
    if ((this.projects != null) && 
        (this.projects.length != 0) && 
        (this.outstandingrequests != null) &&
        (this.outstandingrequests.length > super.index)) {
      this.pageContext.setAttribute("outstandingrequests", this.outstandingrequests[super.index]);
      this.pageContext.setAttribute("totalrequests", this.totalrequests[super.index]);
    } else {
      this.pageContext.setAttribute("outstandingrequests", new Integer(-1));
      this.pageContext.setAttribute("totalrequests", new Integer(-1));
    }
    
		// With no projects, the counts set above are overwritten with 0, so an empty list reports
		// 0 rather than -1.
		if ((this.projects == null) || (this.projects.length == 0)) {
			this.pageContext.setAttribute("projectid", new Integer(-1));
			this.pageContext.setAttribute("projectname","");
      this.pageContext.setAttribute("projectdisabled", new Boolean(false));
			this.pageContext.setAttribute("outstandingbugs",new Integer(0));
			this.pageContext.setAttribute("outstandingtasks",new Integer(0));
			this.pageContext.setAttribute("outstandingrequests",new Integer(0));
			this.pageContext.setAttribute("totalbugs",new Integer(0));
			this.pageContext.setAttribute("totaltasks",new Integer(0));
			this.pageContext.setAttribute("totalrequests",new Integer(0));
		} else {
			// Exceptions are swallowed, so any attribute not yet set on this pass keeps its
			// earlier value.
			try {
				this.pageContext.setAttribute("projectid", this.projects[super.index].getId());
				this.pageContext.setAttribute("projectname", this.projects[super.index].getName());
        boolean disabled = false;
        Integer totalflag = this.projects[super.index].getFlags();
        // flag bit 1 marks a disabled project
        if ((totalflag != null) && ((totalflag.intValue() & 1) == 1)) {
          disabled = true;
        }
        this.pageContext.setAttribute("projectdisabled", new Boolean(disabled));
			} catch (Exception e) { }
		}
	}
	
  /**
   * Does the first processing when the tag is first encountered.
   *
   * @return SKIP_BODY or EVAL_BODY_AGAIN
   */
  public int doStartTag() throws javax.servlet.jsp.JspTagException {
		
    // Only the option "showdisabled", in any case, keeps disabled projects.
    boolean showDisabled = false;
    if ((this.getOption() != null) && 
        (this.getOption().equalsIgnoreCase("showdisabled"))) {
      showDisabled = true;
    }
    
		try {
      long t1 = System.currentTimeMillis();
      
			DbApi api = this.getDbApi();
      if (this.getFolderid() == null) {
        this.projects = api.getProjects();
      } else {
        this.projects = api.getProjectsInFolder(this.getFolderid());
      }
      
      // A failed user lookup lands in the outer catch, which nulls projects so the body is
      // skipped.
      Integer userid = this.getCurrentUserId();
      boolean admin = false;
      Integer type = api.getUser(userid).getType();
      // user type 1 is an administrator
      if (type.intValue() == 1) {
        admin = true;
      }
      
      Vector accessible = new Vector();
      
      // Accountant status needs the accounting attribute "true" and the exact user setting "1".
      // Like admin, it passes every project through the access check below, but the per-kind stats
      // checks test admin alone.
      boolean accountant = false;
      if ((this.accounting != null) && (this.accounting.equalsIgnoreCase("true"))) {
        String accountantsetting = api.getUserSetting(userid, "accountant");
        if ((accountantsetting != null) && 
            (accountantsetting.equals("1"))) {
          accountant = true;
        }
      }
      
			// Filtering keeps the fetched order. Others keep a project only when getAccessRight is
			// nonzero, and an exception from that call drops it.
			if (this.projects != null) {
				for (int i=0; i<this.projects.length; ++i) {
          if (!showDisabled) {
            Integer totalflag = this.projects[i].getFlags();
            if ((totalflag != null) && ((totalflag.intValue() & 1) == 1)) {
              continue;
            }
          }
          if (admin || accountant) {
            accessible.add(this.projects[i]);
          } else {
            try {
              Integer id = this.projects[i].getId();
              int priv = api.getAccessRight(userid, id);
              if (priv != 0) {
                accessible.add(this.projects[i]);
              }
            } catch (Exception e) { }
          }
				}
        // From here on projects holds only the accessible subset.
        this.projects = (Project[])accessible.toArray(new Project[0]);
			}
      // Sorting in place must come before the count arrays are filled so their indexes match the
      // final order.
      this.sortProjects(this.projects);
			
			// If the fetch returned null, projects is still null and this line throws into the
			// outer catch, so no rows render.
			this.outstandingbugs = new Integer[this.projects.length];
			this.outstandingtasks = new Integer[this.projects.length];
			this.outstandingrequests = new Integer[this.projects.length];
			this.totalbugs = new Integer[this.projects.length];
			this.totaltasks = new Integer[this.projects.length];
			this.totalrequests = new Integer[this.projects.length];
			
      String context = com.jalterix.sirid.tagext.GetResource.getContextRoot(this.pageContext);
      if (context == null) {
        context = "";
      }
      
			boolean stats = false;
			// The QueryManager is opened only for stats; without stats every count stays 0.
			if ((this.getShowstats() != null) && (this.getShowstats().equalsIgnoreCase("true"))) {
				stats = true;
        this.qm = new com.jalterix.sirid.util.QueryManager(context);
        this.qm.openConnection();
			}
			for (int i=0; i<this.projects.length; ++i) {
				Integer outstandingB = new Integer(0);
				Integer outstandingT = new Integer(0);
				Integer outstandingR = new Integer(0);
				Integer totalB = new Integer(0);
				Integer totalT = new Integer(0);
				Integer totalR = new Integer(0);
				if (stats) {
					// An exception partway through keeps the counts already computed for this
					// project and leaves the rest at 0.
					try {
						Integer projectid = this.projects[i].getId();
            boolean bug = true;
            boolean task = true;
            boolean request = true;
            // Admins skip the lookup and see all three kinds. For example, priv 6 has bits 4 and 2
            // but not 0x800, so bug and task counts are fetched and both request counts become -1.
            if (!admin) {
              // access right bits: 4 = bugs, 2 = tasks, 0x800 = feature requests
              int priv = api.getAccessRight(userid, projectid);
              if ((priv & 4) == 0) {
                bug = false;
              }
              if ((priv & 2) == 0) {
                task = false;
              }
              if ((priv & 0x800) == 0) {
                request = false;
              }
            }
            if (!bug) {
              outstandingB = new Integer(-1);
              totalB = new Integer(-1);
            } else {
              outstandingB = new Integer(this.getOutstandingBugCount(api, projectid));
              totalB = new Integer(this.getAllBugCount(api, projectid));
            }
            if (!task) {
              outstandingT = new Integer(-1);
              totalT = new Integer(-1);
            } else {
              outstandingT = new Integer(this.getOutstandingTaskCount(api, projectid));
              totalT = new Integer(this.getAllTaskCount(api, projectid));
            }
            if (!request) {
              outstandingR = new Integer(-1);
              totalR = new Integer(-1);
            } else {
              outstandingR = new Integer(this.getOutstandingRequestCount(api, projectid));
              totalR = new Integer(this.getAllRequestCount(api, projectid));
            }
					} catch (Exception e) { }
				}
				this.outstandingbugs[i] = outstandingB;
				this.outstandingtasks[i] = outstandingT;
				this.outstandingrequests[i] = outstandingR;
				this.totalbugs[i] = totalB;
				this.totaltasks[i] = totalT;
				this.totalrequests[i] = totalR;
			}
      // Clearing qm afterwards makes any later count call take the DbApi fallback.
      if (this.qm != null) {
        this.qm.closeConnection();
      }
      this.qm = null;
			this.removeApi(api);
		} catch (Exception e) {
      // On failure the connection is closed and projects nulled, so the empty-list values are
      // published.
      if (this.qm != null) {
        this.qm.closeConnection();
      }
      this.projects = null;
			System.err.println(e.getMessage());
		}
		// The first row's attributes, or the empty defaults, must be set before the body is
		// evaluated.
		if ((this.projects == null) || (this.projects.length == 0)) {
      this.setLoopAttributes();
			return SKIP_BODY;
		} else {
      this.setLoopAttributes();
			return EVAL_BODY_AGAIN;
		}
	}
  
  /**
   * Sorts the project list.
   */
  public void sortProjects(Project[] projects) {
    // Wraps each project in an EBHolder keyed by name, sorts the wrappers with Collections.sort
    // and copies them back in place. The array is untouched until the copy-back, so a failure
    // while building or sorting leaves the original order.
    try {
      if ((projects == null) || (projects.length == 0)) {
        return;
      }
      Vector v = new Vector(projects.length);
      for (int i=0; i<projects.length; ++i) {
        v.add(new EBHolder(projects[i].getName(), projects[i]));
      }
      java.util.Collections.sort(v);
      for (int i=0; i<projects.length; ++i) {
        projects[i] = (Project)((EBHolder)v.elementAt(i)).getObject();
      }
    } catch (Exception e) { }
  }
	
	/**
	 * Counts bugs whose status is in the query's fixed set, joining through projectversion so only
	 * bugs on the project's versions count. For project 7 the query contains
	 * "projectversion.projectid=7 and (bug.status = 1 or". Any SQL failure, including a null qm,
	 * falls back to the length of getOutstandingBugs, whose errors propagate.
	 */
	public int getOutstandingBugCount(DbApi api, Integer projectid) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException {	
		try {
			String sql =
      "select count(bug.id) from bug,projectversion where " +
			"bug.projectversionid = projectversion.id and " + 
			"projectversion.projectid=" +
			projectid + " and " +
			"(bug.status = 1 or " +
			"bug.status = 2 or " +
			"bug.status = 3 or " + 
			"bug.status = 9 or " +
			"bug.status = 10 or " +
			"bug.status = 11);";
			return this.qm.executeCountQuery(sql);
		} catch (Exception e) { 
			return api.getOutstandingBugs(projectid).length;
		}
	}
	
	/**
	 * Same as the bug count, but for tasks with their own status set, falling back to
	 * getOutstandingTasks.
	 */
	public int getOutstandingTaskCount(DbApi api, Integer projectid) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException {	
		try {
			String sql =
      "select count(task.id) from task,projectversion where " +
			"task.projectversionid = projectversion.id and " + 
			"projectversion.projectid=" +
			projectid + " and " +
			"(task.status = 1 or " +
			"task.status = 2 or " +
			"task.status = 3 or " +
			"task.status = 4 or " +
			"task.status = 7 or " +
			"task.status = 8 or " +
			"task.status = 9);";
			return this.qm.executeCountQuery(sql);
		} catch (Exception e) { 
			return api.getOutstandingTasks(projectid).length;
		}
	}
	
	/**
	 * Feature requests link to the project directly, so no version join is needed. Only status 1
	 * counts, with getOpenFeatureRequests as the fallback.
	 */
	public int getOutstandingRequestCount(DbApi api, Integer projectid) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException {	
		try {
			String sql =
      "select count(featurerequest.id) from featurerequest where " +
			"featurerequest.projectid = " +
      projectid + " and " +
			"featurerequest.status = 1;";
			return this.qm.executeCountQuery(sql);
		} catch (Exception e) { 
			return api.getOpenFeatureRequests(projectid).length;
		}
	}
	
	/**
	 * Counts every bug regardless of status through the same version join, falling back to
	 * getAllBugs.
	 */
	public int getAllBugCount(DbApi api, Integer projectid) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException {	
		try {
			String sql =
      "select count(bug.id) from bug,projectversion where " +
			"bug.projectversionid = projectversion.id and " + 
			"projectversion.projectid=" +
			projectid + ";";
			return this.qm.executeCountQuery(sql);
		} catch (Exception e) { 
			return api.getAllBugs(projectid).length;
		}
	}
	
	/**
	 * Task total with no status filter, falling back to getAllTasks.
	 */
	public int getAllTaskCount(DbApi api, Integer projectid) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException {	
		try {
			String sql =
      "select count(task.id) from task,projectversion where " +
			"task.projectversionid = projectversion.id and " + 
			"projectversion.projectid=" +
			projectid + ";";
			return this.qm.executeCountQuery(sql);
		} catch (Exception e) { 
			return api.getAllTasks(projectid).length;
		}
	}
	
	/**
	 * Request total, falling back to getFeatureRequests. For project 7 this sends "select
	 * count(featurerequest.id) from featurerequest where featurerequest.projectid = 7;".
	 */
	public int getAllRequestCount(DbApi api, Integer projectid) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException {	
		try {
			String sql =
      "select count(featurerequest.id) from featurerequest where " +
			"featurerequest.projectid = " +
      projectid + ";";
			return this.qm.executeCountQuery(sql);
		} catch (Exception e) { 
			return api.getFeatureRequests(projectid).length;
		}
	}
}
