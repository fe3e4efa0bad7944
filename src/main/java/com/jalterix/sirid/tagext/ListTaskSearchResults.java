package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Responsiblerole;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**
 * Iterates over a set of task search results.
 */
public class ListTaskSearchResults extends BasicBodyTagSupport {

	private Hashtable[] htasks = null;
	private int offsetMillis = 0;
	private String dateFormat = "";
	private Integer userLanguage = null;
	private boolean forceCache = false;

	/**
	 * Gets the tasks as a generic array (requisite of {@link BasicBodyTagSupport}).
	 * @return	Array of generic objects.
	 */
	protected Object[] getData() {
		return htasks;
	}

	/**
	 * Sets the iteration attributes.
	 */
	protected void setLoopAttributes() {
		if(htasks == null || htasks.length == 0) {
			pageContext.setAttribute("noresults",new Boolean(true));
			pageContext.setAttribute("taskid",new Integer(-1));
			pageContext.setAttribute("taskreporterid",new Integer(-1));
			pageContext.setAttribute("taskprojectversionid",new Integer(-1));
			pageContext.setAttribute("taskprojectversion","");
			pageContext.setAttribute("taskprojectname","");
			pageContext.setAttribute("tasktitle","");
			pageContext.setAttribute("taskcategory","");
			pageContext.setAttribute("taskadddate","");
			pageContext.setAttribute("tasksortableadddate","");
			pageContext.setAttribute("taskmodifydate","");
			pageContext.setAttribute("tasksortablemodifydate","");
			pageContext.setAttribute("taskstatus",new Integer(-1));
			pageContext.setAttribute("taskstatustext","");
			pageContext.setAttribute("taskimportance",new Integer(-1));
			pageContext.setAttribute("taskimportancetext","");
			pageContext.setAttribute("taskdeadline","");
			return;
		}
		try {
			pageContext.setAttribute("noresults",new Boolean(false));
			pageContext.setAttribute("taskid",(htasks[index]).get("id"));
			pageContext.setAttribute("taskreporterid",(htasks[index]).get("userid"));
			pageContext.setAttribute("taskprojectversionid",(htasks[index]).get("projectversionid"));
			pageContext.setAttribute("taskprojectversion",(htasks[index]).get("projectversion"));
			pageContext.setAttribute("taskprojectname",(htasks[index]).get("projectname"));

			pageContext.setAttribute("tasktitle",(htasks[index]).get("title"));
			
			// An empty category is shown as a non-breaking space.
			String cat = (String)(htasks[index]).get("category");
			if(cat == null || cat.length() == 0) cat = "&nbsp;";
			pageContext.setAttribute("taskcategory",cat);

			// Calculate add date.
			String date = (String)(htasks[index]).get("adddate");
			pageContext.setAttribute("taskadddate",NethraHelper.adjustTime(date,dateFormat,offsetMillis,false));
			pageContext.setAttribute("tasksortableadddate",NethraHelper.dateToYyyyMmDd(date,true));

			// Calculate modify date.
			date = (String)(htasks[index]).get("modifydate");
			pageContext.setAttribute("taskmodifydate",NethraHelper.adjustTime(date,dateFormat,offsetMillis,false));
			pageContext.setAttribute("tasksortablemodifydate",NethraHelper.dateToYyyyMmDd(date,true));

			// Set task status.
			Integer status = ((Integer)(htasks[index]).get("status"));
			pageContext.setAttribute("taskstatus",status);
			date = NethraHelper.taskStatusToText(status,userLanguage);
			pageContext.setAttribute("taskstatustext",date);

			// Set task importance.
			Integer importance = ((Integer)(htasks[index]).get("importance"));
			pageContext.setAttribute("taskimportance",importance);
			date = NethraHelper.taskImportanceToText(importance,userLanguage);
			pageContext.setAttribute("taskimportancetext",date);

			// Calculate deadline.
			pageContext.setAttribute("taskdeadline", NethraHelper.setDateFormat((String)(htasks[index]).get("deadline"), dateFormat));
		} catch (Exception ex) { 
			ex.printStackTrace();
		}
	}
	
	/**
	 * Forces the use of the cached search results for this tag.
	 */
	public Boolean getForceCache() {
		return new Boolean(forceCache);
	}
	public void setForceCache(Boolean force) {
		this.forceCache = (force == null) ? false : force.booleanValue(); 
	}

	/**
	 * Gets an integer parameter from the HTTP request.
	 * @param name	Parameter name.
	 * @return	An Integer object, or null if not an integer or not found.
	 */
	private Integer getInteger(String name) {
		try {
			return new Integer(pageContext.getRequest().getParameter(name));
		} catch (Exception e) {
			return null;
		}
	}

	/*
	 * Verifies that a date has the correct format.
	 * It's dependent on a particular date format defined by the Java DateFormat class.
	 * @param	The date to test.
	 * @return	If the date is in correct format as it is, it returns the date in yyyy/MM/dd format;
	 * 			if it cannot be converted, it returns null.
	 */
	private String verifyDateFormat(String date) {
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		try {
			dateFormat.parse(date);
			return date.substring(date.length()-4) + 
					"/" + date.substring(0,date.length()-5);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Starts the tag by searching the tasks that match the request parameters.
	 * @throws JspTagException If there is an error.
	 * @return SKIP_BODY if the search fails, EVAL_BODY otherwise.
	 */
	public int doStartTag() throws JspTagException {
		// Retrieve parameters.
		Integer uid = getCurrentUserId();
		Integer tid = getInteger("taskid");
		Integer prjid = getInteger("taskprojectid");
		Integer verid = getInteger("taskprojectversionid");
		Integer status = getInteger("taskstatus");
		Integer importance = getInteger("taskpriority");
		Integer addedby = getInteger("addedby");
		Integer responsible = getInteger("responsible");
		String startDate = pageContext.getRequest().getParameter("taskstartdate");
		String endDate = pageContext.getRequest().getParameter("taskenddate");
		Integer category = getInteger("taskcategory");
		String textfield = pageContext.getRequest().getParameter("tasktext");
		boolean tasknotes = true;
		boolean nocache = pageContext.getRequest().getParameter("nocache") == null;

		// Get the language to print messages.
		userLanguage = getUserLanguage();

		// Search for tasks.
		try {
			DbApi api = getDbApi();
            dateFormat = api.getSetting("dateformat");
			offsetMillis = api.getTimeOffsetMillis();
            
            // Convert encoding.
            String encoding = api.getSetting("encoding");
            if(encoding != null && !("(Default)".equalsIgnoreCase(encoding)) && !("ISO-8859-1".equalsIgnoreCase(encoding))) {
				try {
					if(textfield != null) textfield = new String(textfield.getBytes("ISO-8859-1"),encoding);
				} catch (Exception e) { }
			}
        	
			// Modify to avoid case problems.
			if(textfield != null && textfield.length() > 0) {
				textfield = textfield.toLowerCase();
			}


			// Force caching, disregarding the "nocache" parameter.
			if(forceCache || (nocache && getCurrentSession().containsKey("TaskSearchResults"))) {

				// Get the cached search results.
				Hashtable[] cached = (Hashtable[])getCurrentSession().get("TaskSearchResults");

				// Do not interfere with the normal flow if there is no cached data.
				if(forceCache || (cached != null && cached.length > 0)) {

					// Release the API.
					removeApi(api);
		
					// Use the cached results.
					htasks = cached;

					// Done here.
					setLoopAttributes();
					return EVAL_BODY_BUFFERED;
				}
			}

			// If there's a task ID given, use it.
			Task[] tasks = null;

			Projectversion[] versions = null;

			// Categories, project names and project versions.
			String[] cats = null;
			String[] prjs = null;
			String[] verns = null;

			// Check formats - start date.
			if(!((startDate = NethraHelper.checkDateFormat(startDate,dateFormat,userLanguage)).startsWith("error:")) && startDate.length() != 0) {
				startDate = verifyDateFormat(startDate);
			} else {
				startDate = null;
			}

			// Check formats - end date.
			if(!((endDate = NethraHelper.checkDateFormat(endDate,dateFormat,userLanguage)).startsWith("error:")) && endDate.length() != 0) {
				endDate = verifyDateFormat(endDate);
			} else {
				endDate = null;
			}

			// Get the user. If not an administrator, check if he/she's involved.
			// If not involved, then filter out the task.
			int type = api.getUser(getCurrentUserId()).getType();

			if(tid != null) {
				try {
					Task task = api.getTask(tid);
					tasks = new Task[1];
					tasks[0] = task;
				} catch (Exception e) { }
			} else {
				// If a project ID is given, use all the tasks from 
				// project versions for that project.
				if(prjid != null) {
					Projectversion[] projectVersions = null;
					if(verid != null) {
						Projectversion version = api.getProjectVersion(verid);
						projectVersions = new Projectversion[1];
						projectVersions[0] = version;
					} else {
						projectVersions = api.getProjectVersions(prjid);
					}
					Vector taskv = new Vector();
					for(int i=0; i<projectVersions.length; i++) {
						Task[] tt = api.getVersionTasks(projectVersions[i].getId());
						for(int t=0; t<tt.length; t++) {
							taskv.add(tt[t]);
						}
					}
					tasks = (Task[])taskv.toArray(new Task[0]);
				}
				
				// If there's an user ID given, use it, and also
				// disregard project ID.
				if(tasks == null) {
					if(addedby != null) {
						tasks = api.getTasksByReporter(addedby);
					// If there's a responsible ID given, use only tasks in
					// which the responsible person is involved, for efficiency.
					} else if(responsible != null) {
						tasks = api.getTasksByResponsible(responsible);
					// Same as above with category.
					} else if(category != null) { 
						tasks = api.getTasksByCategory(category);
					// Same as above with status.
					} else if(status != null) { 
						tasks = api.getTasksByStatus(status);
					// Same as above with importance.
					} else if(importance != null) { 
						tasks = api.getTasksByImportance(importance);
					// Otherwise, use everything.
					} else {
						tasks = api.getTasks();
					}
				}

				// Now we have an array of tasks. Filter. This also takes care of category
				// filtering if an user ID is given, and vice versa.
				if(tasks != null &&
				  (addedby != null || responsible != null || status != null || importance != null || startDate != null || endDate != null || (textfield != null && textfield.length() > 0))
					|| category != null) {
					Vector taskv = new Vector();
					for(int j=0; j<tasks.length; j++) {
						
						// Filter the status.
						if(status != null && !(status.equals(tasks[j].getStatus()))) continue;

						// Filter the importance.
						if(importance != null && !(importance.equals(tasks[j].getImportance())))  continue;

						// Filter the reporter.
						if(addedby != null && !(addedby.equals(tasks[j].getUserid())))  continue;

						// Filter the category.
						if(category != null) {
							Integer testcat = tasks[j].getCategory();
							if(testcat == null) continue;
							if(!(category.equals(testcat))) continue;
						}

						// Now check the start/end dates, if present.
						// Requires "yyyy/M/d" format.
						String mdate = null;
						if(startDate != null || endDate != null) {
							mdate = tasks[j].getAdddate();
							mdate = mdate.substring(0,10);
							mdate = mdate.substring(mdate.length()-4) + 
								    "/" + mdate.substring(0,mdate.length()-5);
						}
						// Filter the start date.
						if(startDate != null) {
							// mdate will be greater or same.
							if(mdate.compareTo(startDate) < 0) continue;
						}
						// Filter the end date.
						if(endDate != null) {
							// mdate will be lower or same.
							if(mdate.compareTo(endDate) > 0) continue;
						}

						// Filter the responsible.
						if(responsible != null) {
							Integer tid2 = tasks[j].getId();

							// Get roles. Only those responsible persons with flag=1 are included.
							Responsiblerole role = api.getTaskResponsibleRole(tid2,responsible);
							if(role != null && (role.getFlags().intValue() & 1) == 0) continue;

							// Check if it's a responsible.
							Users[] users = api.getTaskResponsibles(tid2);
							boolean isIn = false;
							for(int k=0; k<users.length; k++) {
								if(users[k].getId().equals(responsible)) {
									isIn = true;
									break;
								}
							}
							if(!isIn) {
								continue;
							}
						}

						// If there's some text to search...
						if(textfield != null && textfield.length() > 0) {
							boolean isIn = false;

							// Check the task title.
							if(tasks[j].getTitle().toLowerCase().indexOf(textfield) != -1) {
								isIn = true;
							// Check the task description.
							} else {
								String desc = tasks[j].getDescription();
								if(desc == null) desc = "";
								if(desc.toLowerCase().indexOf(textfield) != -1) {
									isIn = true;
								// Check task notes, if appropriate to do so.
								} else if(tasknotes) {
									Tasknote[] notes = api.getTaskHistory(tasks[j].getId());
									for(int k=0; k<notes.length; k++) {
										desc = notes[k].getText();
										if(desc == null) desc = "";
										if(desc.toLowerCase().indexOf(textfield) != -1) {
											isIn = true;
											break;
										}
									}
								}
							}

							if(!isIn) continue;
						} 

						// Add the task.
						taskv.add(tasks[j]);
					}
					tasks = (Task[])taskv.toArray(new Task[0]);
				}
			}

			// At this point we have a list of tasks. If any of the tasks
			// lead to a project that the requester is not allowed to see, or
			// the project is hidden, filter it out.
			if(tasks != null) {
				Vector cvs = new Vector();
				Vector vvs = new Vector();
				Vector pvs = new Vector();;
				Vector tvs = new Vector();;
				for(int i=0; i<tasks.length; i++) {
					Projectversion pseudoVersion = api.getProjectVersion(tasks[i].getProjectversionid());
					Integer proid = pseudoVersion.getProjectid();
					if(type == 1 || RestrictedAccess.isNonAdminUserAllowedToSeeTask(api,uid,proid,tasks[i].getId())) {
						Project project = api.getProject(proid);

						// Skip hidden projects.
						Integer pflags = project.getFlags();
						if(pflags != null && ((pflags.intValue() & 1) == 1)) continue;

						// Category - it is fixed to the task.
						String cat = "";
						Integer catid = tasks[i].getCategory();
						if(catid != null && catid.intValue() != -1) {
							try {
								cat = api.getTypedSetting(catid).getName();
							} catch (Exception ee) { }
						}

						// Keep the category, version, project name and task.
						pvs.add(cat);
						vvs.add(pseudoVersion.getVersion());
						cvs.add(project.getName());
						tvs.add(tasks[i]);
					}
				}
				verns = (String[])vvs.toArray(new String[0]);
				prjs = (String[])cvs.toArray(new String[0]);
				cats = (String[])pvs.toArray(new String[0]);
				tasks = (Task[])tvs.toArray(new Task[0]);
			}

			// Sort the tasks together with their categories, project names and versions.
			sortTasks(api,tasks,cats,prjs,verns);

			// To know the true deadlines, we have to examine the versions for
			// each task.
			String[] dds = new String[(tasks == null) ? 0 : tasks.length];
			for(int i=0; tasks != null && i<tasks.length; i++) {
				dds[i] = NethraHelper.getTaskRealDeadline(api,tasks[i]);
			}

			// Now convert all this to an array of Hashtables. This will be used for
			// iteration.
			htasks = null;
			if(tasks != null) {
				htasks = new Hashtable[tasks.length];
				for(int i=0; i<tasks.length; i++) {
					htasks[i] = new Hashtable();
					htasks[i].put("id",tasks[i].getId());
					htasks[i].put("userid",tasks[i].getUserid());
					htasks[i].put("projectversionid",tasks[i].getProjectversionid());
					htasks[i].put("projectversion",verns[i]);
					htasks[i].put("projectname",prjs[i]);
					htasks[i].put("title",tasks[i].getTitle());
					htasks[i].put("category",cats[i]);
					htasks[i].put("adddate",tasks[i].getAdddate());
					htasks[i].put("modifydate",tasks[i].getModifydate());
					htasks[i].put("status",tasks[i].getStatus());
					htasks[i].put("importance",tasks[i].getImportance());
					htasks[i].put("deadline",dds[i]);
				}
			}
			
			// Cache the search results.
			this.getCurrentSession().remove("TaskSearchResults");
			// Except if a Task ID has been given, in which case we do not cache.
			if(htasks != null && htasks.length > 0 && tid == null) {
				this.getCurrentSession().put("TaskSearchResults",htasks);
			}

			// Release the API.
			removeApi(api);
		} catch (Exception e) { 
			System.out.println("Exception in search: " + e.getMessage());
			setLoopAttributes();
			return SKIP_BODY;
		}

		// Initialize the iteration attributes.
		setLoopAttributes();
		return EVAL_BODY_BUFFERED;
	}
	
	/**
	 * Sorts the tasks according to which column the user wants to sort for.
	 */
	public void sortTasks(DbApi api, Task[] tasks, String[] categories, String[] projects, String[] versions) {
		try {
			if(tasks == null || tasks.length <= 1) return;
	
			// Get the column by which they are sorted.
			String column = (String)pageContext.findAttribute("defaultcolumn");
			if(column == null || column.length() == 0) column = "taskid";
			boolean reverse = "descending".equals((String)pageContext.findAttribute("columnsortorder"));
	
			// Sort the tasks.
			Vector sorted = new Vector(tasks.length);
			for(int i=0; i<tasks.length; i++) {
				String key = "";
				if(column.equalsIgnoreCase("taskid")) {
					key = "" + (tasks[i].getId());
					while(key.length() < 8) {
						key = "0" + key;
					}
				} else if(column.equalsIgnoreCase("taskimportance")) {
					key = "" + (tasks[i].getImportance());
				} else if(column.equalsIgnoreCase("tasktitle")) {
					key = tasks[i].getTitle();
				} else if(column.equalsIgnoreCase("taskprojectname")) {
					key = projects[i];
				} else if(column.equalsIgnoreCase("taskprojectversion")) {
					key = versions[i];
				} else if(column.equalsIgnoreCase("taskcategory")) {
					key = categories[i];
				} else if(column.equalsIgnoreCase("taskadddate")) {
					key = NethraHelper.dateToYyyyMmDd((tasks[i].getAdddate()),true);
				} else if(column.equalsIgnoreCase("taskstatus")) {
					key = "" + (tasks[i].getStatus());
					if (key.length() < 2) key = "0" + key;
				} else if(column.equalsIgnoreCase("taskmodifydate")) {
					key = NethraHelper.dateToYyyyMmDd((tasks[i].getModifydate()),true);
				} else if(column.equalsIgnoreCase("taskdeadline")) {
					key = NethraHelper.dateToYyyyMmDd(NethraHelper.getTaskRealDeadline(api,tasks[i]),false);
				}
				sorted.add(new EBHolder(key,new Object[] { tasks[i], projects[i], versions[i], categories[i] } ));
			}
			Collections.sort(sorted);
			if(reverse) {
				Collections.reverse(sorted);
			}
			for(int i=0; i<tasks.length; i++) {
				Object[] obs = (Object[])((EBHolder)sorted.elementAt(i)).getObject();
				tasks[i] = (Task)obs[0];
				projects[i] = (String)obs[1];
				versions[i] = (String)obs[2];
				categories[i] = (String)obs[3];
			} 
		} catch (Exception e) { }
	}
}
