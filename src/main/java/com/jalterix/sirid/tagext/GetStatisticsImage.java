package com.jalterix.sirid.tagext;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.TaskBean;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.dbapi.eb.TasknoteBean;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.GraphicalStat;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class GetStatisticsImage extends BasicTagSupport
{
	private BufferedImage theImage = null;
	// Private data members
	private Vector tasks = new Vector();
	private Hashtable tasksht = new Hashtable();
	private Hashtable taskHistory = new Hashtable();
	private Vector allNotes = new Vector();
	private String statType = null;
	private String projectName = null;
	private String versionName = null;
	private String dateFormat = "";
	
	private Vector dates = new Vector();
	private Vector values = new Vector();

	/**
	 * Calculate statistics data.
	 * @exception Exception Only for failure.
	 */
	private void calculateStatistics() throws Exception
	{
		// Default values
		int status = 0;
		
		String firstDate = ((TaskBean)tasks.firstElement()).getAdddate();
		String lastDate = ((TasknoteBean)allNotes.lastElement()).getAdddate().substring(0,10);
			
		// Temporary date
		String currDate = null;
		Date d = null;
		
		// Values
		values = new Vector();
		// Dates
		dates = new Vector();
		
		// Date formatters
		DateFormat dfDb = new SimpleDateFormat("yyyy/MM/dd");
		DateFormat dfSystem = new SimpleDateFormat(dateFormat);
		
		Calendar calendar = null;
		
		// Start from the first task date
		currDate = firstDate;
		
		// Fetch current system date
		String systemDate = dfDb.format(new Date());
	
		int count = 0;
							
		while (true)
		{
			if (lastDate.compareTo(currDate)>=0) // Only if current date is not after last available note
			{
				// Make new task vector historical data
				Vector newtasks = new Vector();
				
				// Update tasks
				for (int x=0;x<tasks.size();x++)
				{
					// Get project tasks
					TaskBean ti = (TaskBean)tasks.elementAt(x);
					// Initial status
					ti.setStatus(new Integer(1));
									
					// get task history
					TasknoteBean taskhistory[] = (TasknoteBean[])taskHistory.get(ti.getId());
					Vector taskhistory_v = new Vector();
					
					for (int k=0;k<taskhistory.length;k++)
					{
						taskhistory_v.add(taskhistory[k]);
					} // for (int k...
					
					this.sortNotes(taskhistory_v);
					
					// Now check status change
					for (int k=0;k<taskhistory_v.size();k++)
					{		
						TasknoteBean th = (TasknoteBean)taskhistory_v.elementAt(k);
						
						if (th.getAdddate().substring(0,10).compareTo(currDate)>0) break;;
						
						if (th.getNewstatus().intValue()!=0) ti.setStatus(th.getNewstatus());
					}
					
					// Add new state of current task
					newtasks.add(ti);			
				} // for (int x...
				
				// Now update task history to histories up to the system date
				Hashtable taskhistories_st = new Hashtable();
				
				Enumeration enumeration = this.taskHistory.keys();
				
				while (enumeration.hasMoreElements())
				{
					Object taskId = enumeration.nextElement();
					
					// Get current history
					TasknoteBean taskhistory[] = (TasknoteBean[])taskHistory.get(taskId);
					Vector taskhistory_v = new Vector();
					
					for (int k=0;k<taskhistory.length;k++)
					{
						if (taskhistory[k].getAdddate().substring(0,10).compareTo(systemDate)<=0)
						{
							taskhistory_v.add(taskhistory[k]);
						}
					} // for (int x...
					
					taskhistories_st.put(taskId,taskhistory_v.toArray(new TasknoteBean[0]));
				}
			
				// Update task statuses and histories
				TaskBean[] tasks = (TaskBean[])newtasks.toArray(new TaskBean[0]);				
	
				status = calculateCompletance(tasks,taskhistories_st);
				
				// Fetch current date
				d = dfDb.parse(currDate);
				// Add date
				dates.add(dfSystem.format(d));
				// Add completance value
				values.add(new Integer(status));
			}

			// Add 1 day to date
			d = dfDb.parse(currDate);
			calendar = Calendar.getInstance();
			calendar.setTime(d);
			calendar.add(Calendar.DAY_OF_MONTH,1);
			currDate = dfDb.format(calendar.getTime());
			if (currDate.compareTo(systemDate)>0) break;
		}		
		
		// If user graphics driver is not installed, this private method throws an exception
		try
		{
			// Get graphical statistic generation class
			GraphicalStat stat = new GraphicalStat(800,500);
			
			// Automatic graphical scale calculation is disabled
			stat.setYScaleAuto(false);
			
			// Set graphic caption
			stat.setGraphicCaption("Progress graph: "+projectName+" ("+versionName+")");
		
			// Set graph caption for X axis
			stat.setXCaption("date");
			
			// Set graph caption for Y axis
			stat.setYCaption("percent");
	
			// Activate grids on Y axis
			stat.setYGrids(true);
			
			// Pass X data values
			stat.setXSerieDate(getXDates());
			
			// Pass Y data values
			stat.setYSerie(getYValues());
			
			// Have GraphicalStat calculate data units
			stat.calculateKeyRanges();
		
			stat.setYMax(100);
			
			stat.setYScale(5);
			
			// Create image and set it to internal code
			this.theImage = stat.Draw();
		}
		catch (Throwable th)
		{
			System.err.println("Couldn't get statistics: "+th.getMessage());
			th.printStackTrace();
		}
	} // private void calculateStatistics

	/**
	 * Get vector of dates.
	 * @return Vector of dates
	 */
	public Vector getXDates()
	{
		return dates;
	} // public Vector getXDates
	
	/**
	 * Get vector of values.
	 * @return Vector of values
	 */
	public Vector getYValues()
	{
		return values;
	}
	
	/**
	 * Starts element generation.
	 * @return Return EVAL_BODY_INCLUDE (continue) or SKIP_BODY (do not continue).
	 * @exception JspException Never happens.
	 */
	public int doStartTag() throws JspException
	{	
		if (LicenseManager.isDemoVersion()) // No statistics in demo version!
		{
			try
			{
				// Open data input stream
				FilterInputStream fis = new BufferedInputStream(new FileInputStream("demo_statistics.jpg"));
				
				// For re-reading JPEG image
				byte[] buffer = new byte[4096];
				int i = -1;
				
				// Tell client content type
				pageContext.getResponse().setContentType("image/jpeg");
				((HttpServletResponse)pageContext.getResponse()).setHeader("Content-Disposition","form-data; filename=statistics.jpg");
	
				// Get output stream
				OutputStream os = pageContext.getResponse().getOutputStream();
				
				// Copy jpeg picture to servlet (not data block)
				while ((i = fis.read(buffer))!=-1)
				{
					os.write(buffer,0,i);
				}
	
				return EVAL_BODY_INCLUDE;
			}
			catch (Exception e)
			{
				this.setErrorString("demo_limitation");
			}

			return EVAL_BODY_INCLUDE;
		}
		
		if (LicenseManager.isLiteVersion()||LicenseManager.isStandardVersion())
		{
			this.setErrorString("license_restriction");
			return EVAL_BODY_INCLUDE;
		}
		
		// Clear any previous error
		this.clearError();
		
		// Clear data of any previous request
		theImage = null;
		tasks = new Vector();
		tasksht = new Hashtable();
		taskHistory = new Hashtable();
		allNotes = new Vector();
	
		Integer projectId = null;
		Integer versionId = null;
		
		try
		{
			projectId = new Integer(pageContext.getRequest().getParameter("projectid"));
		}
		catch (Exception e) // Number conversions may get error
		{
		}
		
		try
		{
			versionId = new Integer(pageContext.getRequest().getParameter("versionid"));
		}
		catch (Exception e) // Number conversions may get error
		{
		}
		
		statType = pageContext.getRequest().getParameter("stattype");
		
		if ( (projectId == null && versionId == null)||
			 (statType == null || statType.length() == 0))
		{
			this.setErrorString("invalid_parameters");
			return EVAL_BODY_INCLUDE;
		}
		
		// Fetch data and make statistics
		try
		{
			// Database query API
			DbApi dbApi = getDbApi();
			
			// Fetch date format
			dateFormat = dbApi.getSetting("dateformat");
			
			// Fetch data
			if (versionId != null)
			{
				// Fetch project version data
				Projectversion pi = dbApi.getProjectVersion(versionId);
				
				// Get the list of tasks for this project
				Task tasklist[] = dbApi.getVersionTasks(versionId);
				
				// Get tasks and history
				for (int x=0;x<tasklist.length;x++)
				{
					// Touch information from server
					tasks.add(NethraHelper.taskInterfaceToBean(dbApi,tasklist[x]));

					// Add new task id and object to hashtable
					Integer newTaskId = tasklist[x].getId();
		
					// Add task to tasks table
					tasksht.put(newTaskId,tasks.elementAt(tasks.size()-1));
					
					// Fetch history for task
					Tasknote taskhistory[] = dbApi.getTaskHistory(newTaskId);
					
					// Convert history
					TasknoteBean taskhistory_bean[] = new TasknoteBean[taskhistory.length];
					taskHistory.put(newTaskId,taskhistory_bean);
					
					for (int k=0;k<taskhistory.length;k++)
					{
						taskhistory_bean[k] = NethraHelper.taskNoteInterfaceToBean(taskhistory[k]);
						allNotes.add(taskhistory_bean[k]);
					}
				} // for (int x...
				
				projectName = dbApi.getProject(pi.getProjectid()).getName();
				versionName = pi.getVersion();
			}
			else // if versionId != null
			{
				// Make summary of all version of a project
				projectName = dbApi.getProject(projectId).getName();
				versionName = "All versions";
				
				// Get the list of all versions for this project
				Projectversion allversions[] = dbApi.getProjectVersions(projectId);
				for (int y=0;y<allversions.length;y++)
				{
					// Get the list of tasks for this project
					Task tasklist[] = dbApi.getVersionTasks(allversions[y].getId());
				
					// Get tasks and history
					for (int x=0;x<tasklist.length;x++)
					{
						// Touch information from server
						tasks.add(NethraHelper.taskInterfaceToBean(dbApi,tasklist[x]));
	
						// Add new task id and object to hashtable
						Integer newTaskId = tasklist[x].getId();
				
						// Add task to tasks table
						tasksht.put(newTaskId,tasks.elementAt(tasks.size()-1));
						
						// Fetch history for task
						Tasknote taskhistory[] = dbApi.getTaskHistory(newTaskId);
						
						// Convert history
						TasknoteBean taskhistory_bean[] = new TasknoteBean[taskhistory.length];
						taskHistory.put(newTaskId,taskhistory_bean);
						
						for (int k=0;k<taskhistory.length;k++)
						{
							taskhistory_bean[k] = NethraHelper.taskNoteInterfaceToBean(taskhistory[k]);
							allNotes.add(taskhistory_bean[k]);
						}
					} // for (int x...
				} // for (int y...
			}
			
			// Always remove this!
			removeApi(dbApi);
			
			// Sort entries
			this.sortNotes(allNotes);
			this.sortTasks(tasks);
		
			// Make sure there is something to calculate statistics from
			if (tasks.size()==0||allNotes.size()==0)
			{
				this.setErrorString("There is no data available according to which to calculate statistics");
				return EVAL_BODY_INCLUDE;
			}
			
			this.calculateStatistics();
		}
		catch (Exception e) // If can't get data
		{
			System.err.println("Couldn't create statistics image: "+e.getMessage());
			e.printStackTrace();
		}

		if (theImage==null)
		{
			this.setErrorString("Couldn't get statistics. The problem is probably caused by the lack of an X-server which is required in order to draw the statistics image. You can correct the issue by starting a virtual X-server, such as Xvfb. See serverlog.txt for error details.");
			return EVAL_BODY_INCLUDE;
		}
		
		try
		{
			// Tell client content type
			pageContext.getResponse().setContentType("image/jpeg");
			((HttpServletResponse)pageContext.getResponse()).setHeader("Content-Disposition","form-data; filename=statistics.jpg");
			
			// Get output stream
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(pageContext.getResponse().getOutputStream());
	
			JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(theImage);
			param.setQuality(0.75f,false);
			encoder.setJPEGEncodeParam(param);	
			encoder.encode(theImage);
	
			// Do nothing else
		}
		catch (Exception ioe)
		{
			// Could not write JPEG
		}

		// Skip any other body
		return SKIP_BODY;
	} // public int doStartTag() throws JspException

	/**
	 * Calculate completance percentage according to estimated efforts and consumed efforts.
	 * @param tasks fetched tasks.
	 * @param taskhistories_st Task notes by task identifier.
	 * @return Expected efforts + consumed efforts vs. efforts to consume.
	 */
	private int calculateCompletance(TaskBean[] tasks, Hashtable taskhistories_st)
	{
		int completance = 0;
		
		int withEffort = 0;
		int effortEstimationSum = 0;
		int effortSum = 0;
		int closedWithEffort = 0;
		double estimatedsum = 0;
		int inProgressCount = 0;
		int effortCount = 0;
		int inProgress25 = 0;
		int inProgress50 = 0;
		int inProgress75 = 0;
		int withoutEstimateCount = 0;
		int closedEstimateSum = 0;
	
		// Count of tasks that are not rejected
		int nonRejectedTasksCount = tasks.length;
		
		for (int x=0;x<tasks.length;x++)
		{
			Integer totaladdition = null;
			
			// Calculate total effort		
			TasknoteBean eb[] = (TasknoteBean[])taskhistories_st.get(tasks[x].getId());
			
			// Get total efforts consumed
			for (int y=0;y<eb.length;y++)
			{
				Integer effort = eb[y].getEffort();
				
				if (effort != null)
				{
					if (totaladdition==null)
					{
						totaladdition = effort;
					}
					else
					{
						totaladdition = new Integer(totaladdition.intValue()+effort.intValue());
					}
				}
			}

			int completeStatus = tasks[x].getStatus();
			
			// If task is in No completion status, reduce completable tasks count
			if (completeStatus==6)
			{
				nonRejectedTasksCount--; // Reduce available tasks
				continue; // Now go for next task
			}
			
			// Get estimated effort
			Integer estimatedEffort = tasks[x].getEstimated_duration();

			if (estimatedEffort!=null)
			{
				effortEstimationSum+=estimatedEffort.intValue();
				withEffort++;
			}
			
			if (completeStatus==1||
				completeStatus==2||
				completeStatus==3||
				completeStatus==4||
				completeStatus==7||
				completeStatus==8||
				completeStatus==9)
			{
				inProgressCount++;
				
				// If no effort estimation, count by status
				if (estimatedEffort==null)
				{
					if (completeStatus==2) inProgress25++;
					else if (completeStatus==3) inProgress50++;
					else if (completeStatus==4) inProgress75++;
					else
					{
						inProgress25++;
					}
				}
				else
				{
					int taskPercent = 0;
					
					if (completeStatus==2) taskPercent = 25;
					else if (completeStatus==3) taskPercent = 50;
					else if (completeStatus==4) taskPercent = 75;
					else
					{
						taskPercent = 25;
					}
					
					int percentEstimatedEffort = (taskPercent*estimatedEffort.intValue())/100;
					
					// Now use either the time spent on task or amount of
					// time allocated to task, if 25% exceeds 'consumed'
					// effort.
					
					if (totaladdition==null||totaladdition.intValue()>=percentEstimatedEffort)
					{
						closedEstimateSum += percentEstimatedEffort;
					}
					else
					{
						closedEstimateSum += totaladdition.intValue();
					}
				}
			}
			else if (completeStatus==5)
			{
				if (estimatedEffort!=null)
				{
					closedEstimateSum += estimatedEffort.intValue();
				}
				else
				{
					withoutEstimateCount++;
				}
			}
			

			if (totaladdition!=null)
			{
				effortCount++;
				effortSum+=totaladdition.intValue();
				
				if (completeStatus==5)
				{
					if (estimatedEffort!=null&&
						totaladdition.intValue()!=0) estimatedsum+=((double)estimatedEffort.intValue()/((double)totaladdition.intValue()));
					closedWithEffort++;
				}
			}
		}
		
		int availableAllocationSum = 0;
		
		if (withEffort!=0)
		{
			availableAllocationSum = effortEstimationSum/withEffort;
		}
		
		int allocationSum = effortEstimationSum+(nonRejectedTasksCount-withEffort)*availableAllocationSum;
		
		// Completance estimation
		int valueSum = closedEstimateSum+
		               withoutEstimateCount*availableAllocationSum+
		               (25*inProgress25*availableAllocationSum)/100+
		               (50*inProgress50*availableAllocationSum)/100+
		               (75*inProgress75*availableAllocationSum)/100;
		
		if (allocationSum!=0)
		{
			completance = (100*valueSum)/allocationSum;
		}
		
		return completance;
	} // private int calculateCompletance...
	
	/**
	 * Sort tag entries according to date
	 * @param tasklist List of task history items.
	 */
	public void sortNotes(Vector tasklist)
	{
		Vector ts = new Vector(tasklist.size());
		
		for (int x=0;x<tasklist.size();x++)
		{
			TasknoteBean tagbean = (TasknoteBean)tasklist.elementAt(x);
			ts.add(new EBHolder(tagbean.getAdddate(),tagbean));
		}
		
		Collections.sort(ts);
	
		for (int x=0;x<tasklist.size();x++)
		{
			tasklist.setElementAt(((EBHolder)ts.elementAt(x)).getObject(),x);
		}
	} // public void sortNotes
	
	/**
	 * Sort tag entries according to date
	 * @param tasklist List of tasks.
	 */
	public void sortTasks(Vector tasklist)
	{
		Vector ts = new Vector(tasklist.size());
		
		for (int x=0;x<tasklist.size();x++)
		{
			TaskBean tagbean = (TaskBean)tasklist.elementAt(x);
			ts.add(new EBHolder(tagbean.getAdddate(),tagbean));
		}
		
		Collections.sort(ts);
	
		for (int x=0;x<tasklist.size();x++)
		{
			tasklist.setElementAt(((EBHolder)ts.elementAt(x)).getObject(),x);
		}
	} // public void sortTasks
		
		// End of class GetStatisticsImage
} // public class GetStatisticsImage
