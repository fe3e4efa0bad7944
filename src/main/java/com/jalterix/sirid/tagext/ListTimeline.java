/*
 * Builds the rows of a horizontal timeline for one project version and exposes them, one row at a
 * time, as page attributes for a JSP body. doStartTag reads the version id from the tag option and
 * loads the version, its deliverables and its generic tasks. It then computes an overall date
 * range and fills the values array with a date-header row, a project bar, task bars, deliverable
 * spheres and a today marker. Each date span is turned into a pixel offset and width on a
 * 514-pixel strip. setLoopAttributes copies the row at the inherited index into the page context,
 * and sortDeliverables reorders task arrays in place, both to pick ten open items and to set the
 * display order.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListTimeline extends BasicBodyTagSupport
{

  /**
   * Language for the translated title rows; it is refreshed at the start of every doStartTag.
   */
  private Integer userLanguage = null;
  /**
   * One Hashtable per timeline row, all using the timelinetitle, timelinecolor, timelinewidth,
   * timelineprefixwidth, timelinetype and timelinedate1 to timelinedate5 keys; it is set to null
   * when building fails.
   */
  private Hashtable[] values = null;
  private String scope = "project";

  public String getScope()
  {
    return scope;
  }

  public void setScope(String aScope)
  {
    scope = aScope;
  }

  /**
   * Returns the row array built by doStartTag, so it is null until that succeeds and again after a
   * failed build.
   */
  protected Object[] getData()
  {
    return (Object[]) values;
  }

  /**
   * Publishes the row at the inherited index under the same names that ListTimelineExtraInfo
   * declares as nested variables.
   */
  protected void setLoopAttributes()
  {

    Object entryPage = null;
    Object entryName = null;
    Object entryId = null;

    // With no rows, every display attribute gets a neutral value (empty strings, zero widths) so
    // the body can still read them without nulls.
    if (values != null && values.length != 0)
      {
        pageContext.setAttribute("timelinetitle",
            values[index].get("timelinetitle"));
        pageContext.setAttribute("timelinecolor",
            values[index].get("timelinecolor"));
        pageContext.setAttribute("timelinewidth",
            values[index].get("timelinewidth"));
        pageContext.setAttribute("timelineprefixwidth",
            values[index].get("timelineprefixwidth"));
        pageContext.setAttribute("timelinetype",
            values[index].get("timelinetype"));
        pageContext.setAttribute("timelinedate1",
            values[index].get("timelinedate1"));
        pageContext.setAttribute("timelinedate2",
            values[index].get("timelinedate2"));
        pageContext.setAttribute("timelinedate3",
            values[index].get("timelinedate3"));
        pageContext.setAttribute("timelinedate4",
            values[index].get("timelinedate4"));
        pageContext.setAttribute("timelinedate5",
            values[index].get("timelinedate5"));
        // Only bar and sphere rows carry entrypage, entryname and entryid, so on header, title and
        // marker rows these attributes keep whatever an earlier row set.
        entryPage = values[index].get("entrypage");
        entryName = values[index].get("entryname");
        entryId = values[index].get("entryid");
        if (entryPage != null)
          pageContext.setAttribute("entrypage", entryPage);
        if (entryName != null)
          pageContext.setAttribute("entryname", entryName);
        if (entryId != null)
          pageContext.setAttribute("entryid", entryId);
      }
    else
      {
        pageContext.setAttribute("timelinetitle", "");
        pageContext.setAttribute("timelinewidth", new Integer(0));
        pageContext.setAttribute("timelineprefixwidth", new Integer(0));
        pageContext.setAttribute("timelinecolor", "");
        pageContext.setAttribute("timelinetype", "");
        pageContext.setAttribute("timelinedate1", "");
        pageContext.setAttribute("timelinedate2", "");
        pageContext.setAttribute("timelinedate3", "");
        pageContext.setAttribute("timelinedate4", "");
        pageContext.setAttribute("timelinedate5", "");
      }
  }

  /**
   * Returns SKIP_BODY when the option is not a number or building throws; otherwise returns
   * EVAL_BODY_TAG with the first row already published.
   */
  public int doStartTag() throws JspTagException
  {

    userLanguage = getUserLanguage();


    DbApi dbApi = null;
    Projectversion version = null;
    Task[] deliverables = null;
    Task[] tasks = null;
    Integer versionid = null;
    Integer showall = null;

    String dateformat = null;

    String startDate = null, endDate = null, deliveryDate = null, date = null, implementationdate =
        null, realDeadline = null, taskImplementationdate = null, startdate = null, enddate = null;

    // Pixel width of the whole strip; every offset and width below is this value scaled by a
    // fraction of the date range.
    int imgwidth = 514;
    int versionx = 0;
    int prefixwidth = 0;

    long totaldays = 0, startdelta = 0, totaldelta = 0;

    String color = null;
    Integer status = null;

    // Get the version requested
    try
      {
        // The option must parse as an integer version id; otherwise the tag renders nothing.
        versionid = new Integer(getOption());
      }
    catch (Exception e)
      {
        return SKIP_BODY;
      }

    // Default showall to -1 if not set
    showall = new Integer(-1);
    try
      {
        // A missing or non-numeric showall parameter leaves -1, so the ten-item filter applies
        // unless the parameter equals this version id.
        showall = new Integer(pageContext.getRequest().getParameter("showall"));
      }
    catch (Exception e)
      {
      }

    try
      {

        dbApi = getDbApi();

        // Pattern used only by addDates for the header labels, not for parsing stored dates.
        dateformat = dbApi.getSetting("dateformat");

        version = dbApi.getProjectVersion(versionid);

        deliverables = dbApi.getVersionDeliverables(versionid);
        tasks = dbApi.getVersionGenericTasks(versionid);

        // Only show 10 open deliverables sorted by deadline

        if (!showall.equals(versionid))
          {

            // Sorting by deadline first means the first ten open items kept below are the ones due
            // earliest.
            sortDeliverables(dbApi, deliverables, true);
            sortDeliverables(dbApi, tasks, true);

            // Filter out the open tasks up to 10
            Vector openTasks = new Vector();
            for (int i = 0; i < deliverables.length; i++)
              {

                // The size check comes before the add, so at most ten open items survive; done
                // items are skipped rather than counted.
                if (openTasks.size() == 10)
                  break;

                if (!NethraHelper.isDone(deliverables[i].getStatus()))
                  openTasks.add(deliverables[i]);

              }

            // From here on, deliverables and tasks refer to the filtered arrays, so the range and
            // the rows cover only these items.
            deliverables = (Task[]) openTasks.toArray(new Task[0]);

            // Filter out the open tasks up to 10
            openTasks = new Vector();
            for (int i = 0; i < tasks.length; i++)
              {

                if (openTasks.size() == 10)
                  break;

                if (!NethraHelper.isDone(tasks[i].getStatus()))
                  openTasks.add(tasks[i]);

              }

            tasks = (Task[]) openTasks.toArray(new Task[0]);

          }

        // Calculate the start and end date.
        DateFormat dateformatback = new SimpleDateFormat("yyyy-MM-dd");
        // Stored dates use MM/dd/yyyy; they are converted to yyyy-MM-dd because zero-padded
        // strings in that form compare with compareTo in date order, which the range checks below
        // rely on.
        DateFormat dateformatfront = new SimpleDateFormat("MM/dd/yyyy");

        // By default, the timeline starts today
        deliveryDate = dateformatback.format(new Date());
        // The version start date replaces today as the range start when present.
        implementationdate = version.getImplementationdate();
        if (implementationdate != null && implementationdate.length() > 0)
          {
            deliveryDate = dateformatback.format(dateformatfront
                .parse(implementationdate));
            // implementationdate now holds the yyyy-MM-dd form, which the task and deliverable
            // loops later use as the earliest allowed start.
            implementationdate = deliveryDate;
          }

        // The range begins as a single day; the deadline and the checks below only widen it.
        startDate = deliveryDate;
        endDate = startDate;

        // deliveryDate is reused here for the version deadline.
        deliveryDate = version.getDeadline();
        if (deliveryDate != null && deliveryDate.length() > 0)
          endDate = dateformatback.format(dateformatfront.parse(deliveryDate));

        // The range is widened to include today, e.g. start 2 and end 20 of a month viewed on the
        // 25th gives an end of the 25th, so the today marker stays on the strip.
        date = dateformatback.format(new Date());
        if (date.compareTo(startDate) < 0)
          startDate = date;
        if (date.compareTo(endDate) > 0)
          endDate = date;

        // Find the largest and smallest dates on the deliverable tasks to give
        // a better range scope
        for (int i = 0; i < deliverables.length; i++)
          {

            // For deliverables, a deadline can only push the range end later and an implementation
            // date can only pull the start earlier.
            realDeadline = NethraHelper.getTaskRealDeadline(dbApi,
                deliverables[i]);
            taskImplementationdate = deliverables[i].getImplementationdate();

            if (realDeadline != null && realDeadline.length() > 0)
              {
                date = dateformatback.format(dateformatfront
                    .parse(realDeadline));
                if (date.compareTo(endDate) > 0)
                  endDate = date;
              }

            if (taskImplementationdate != null && taskImplementationdate.length() > 0)
              {
                Integer checkint = null;
                try
                  {
                    // An implementation date that parses as an integer is a task reference, not a
                    // date, so it does not affect the range.
                    checkint = new Integer(taskImplementationdate);
                  }
                catch (Exception e)
                  {
                  }

                if (checkint == null)
                  {
                    date = dateformatback.format(dateformatfront
                        .parse(taskImplementationdate));
                    if (date.compareTo(startDate) < 0)
                      startDate = date;
                  }
              }
          }

        // Find the largest and smallest dates on the tasks to add a better
        // range scope
        for (int i = 0; i < tasks.length; i++)
          {

            // Unlike deliverables, task deadlines and start dates may widen the range in either
            // direction.
            realDeadline = NethraHelper.getTaskRealDeadline(dbApi, tasks[i]);
            taskImplementationdate = tasks[i].getImplementationdate();

            if (realDeadline != null && realDeadline.length() > 0)
              {
                date = dateformatback.format(dateformatfront
                    .parse(realDeadline));
                if (date.compareTo(endDate) > 0)
                  endDate = date;
                if (date.compareTo(startDate) < 0)
                  startDate = date;
              }

            if (taskImplementationdate != null && taskImplementationdate.length() > 0)
              {
                Integer checkint = null;
                try
                  {
                    checkint = new Integer(taskImplementationdate);
                  }
                catch (Exception e)
                  {
                  }

                if (checkint == null)
                  {
                    date = dateformatback.format(dateformatfront
                        .parse(taskImplementationdate));
                    if (date.compareTo(startDate) < 0)
                      startDate = date;
                    if (date.compareTo(endDate) > 0)
                      endDate = date;
                  }

              }

          }

        // Sort by deadline, with the title as a tie-breaker

        // Tasks
        sortDeliverables(dbApi, tasks, false);
        // Collections.sort is stable, so this deadline pass keeps the title order from the
        // previous pass among items with equal deadline keys.
        sortDeliverables(dbApi, tasks, true);

        // Deliverables
        sortDeliverables(dbApi, deliverables, false);
        sortDeliverables(dbApi, deliverables, true);


        // Show only a message row if the start and end date are equal
        if (endDate.equals(startDate))
          {
            // Equal start and end would make the millisecond span used as a divisor below zero, so
            // a single message row is shown instead.
            values = new Hashtable[1];

            values[0] = new Hashtable();

            values[0].put("timelinetitle", LanguageManager.getString(
                userLanguage, "error", "timeline_missing_data"));
            values[0].put("timelinewidth", new Integer(0));
            values[0].put("timelineprefixwidth", new Integer(0));
            values[0].put("timelinecolor", "");
            values[0].put("timelinetype", "title");
            values[0].put("timelinedate1", "");
            values[0].put("timelinedate2", "");
            values[0].put("timelinedate3", "");
            values[0].put("timelinedate4", "");
            values[0].put("timelinedate5", "");

            // This early return bypasses the removeApi call at the end of the try block, so it is
            // released here.
            removeApi(dbApi);

            setLoopAttributes();

            return EVAL_BODY_TAG;
          }

        // The five extra rows are the date header, the project bar, the tasks title, the
        // deliverables title and the today marker; e.g. 2 tasks and 3 deliverables give 10 rows: 0
        // dates, 1 project, 2 tasks title, 3-4 tasks, 5 deliverables title, 6-8 deliverables, 9
        // marker.
        int totalvalues =
            deliverables.length + tasks.length + 5; // Starting with 5 blanks
        if (deliverables.length == 0)
          totalvalues--; // Don't use if there are no deliverables
        if (tasks.length == 0)
          totalvalues--; // Don't use if there are no tasks

        values = new Hashtable[totalvalues];

        // valueindex stays 0; every row index below is an offset from it. addDates fills row 0, so
        // values must be allocated before that call.
        int valueindex = 0;

        // Set the dates
        addDates(dateformatback.parse(startDate), dateformatback.parse(endDate),
            dateformat);

        // Calculate the total time span in milliseconds
        totaldays =
            dateformatback.parse(endDate).getTime()
                - dateformatback.parse(startDate).getTime();

        // Calculate the delta for the project
        versionx = 0;
        prefixwidth = 0;

        // The project bar uses the version's own dates where they exist and otherwise falls back
        // to the computed range bounds.
        startdate = version.getImplementationdate();
        realDeadline = version.getDeadline();

        if (startdate != null && startdate.length() != 0)
          {
            startdate =
                dateformatback.format(dateformatfront
                    .parse(startdate));

          }
        else
          {
            startdate = startDate;
          }

        if (realDeadline != null && realDeadline.length() != 0)
          {
            enddate = dateformatback.format(dateformatfront.parse(realDeadline));
          }
        else
          {
            enddate = endDate;
          }

        // totaldays and every delta are millisecond differences, so only their ratio matters for
        // the pixel values.
        startdelta =
            dateformatback.parse(startdate).getTime()
                - dateformatback.parse(startDate).getTime();

        totaldelta =
            dateformatback.parse(enddate).getTime()
                - dateformatback.parse(startdate).getTime();

        color = "blue";
        // Multiplying before dividing in long arithmetic keeps precision; e.g. a 100-day range
        // with a bar starting 25 days in and lasting 50 gives offset 514*25/100 = 128 and width
        // 257.
        versionx = (int) (1 * imgwidth * startdelta / totaldays);
        prefixwidth = (int) (1 * imgwidth * totaldelta / totaldays);

        // Add the project to the time line.
        values[valueindex + 1] = new Hashtable();
        // The offset is stored under timelineprefixwidth and the length under timelinewidth,
        // matching what the body reads.
        values[valueindex + 1]
            .put("timelinetitle", version.getVersion());
        values[valueindex + 1].put("timelineprefixwidth", new Integer(
            versionx));
        values[valueindex + 1].put("timelinewidth", new Integer(prefixwidth));
        values[valueindex + 1].put("timelinecolor", color);
        values[valueindex + 1].put("timelinetype", "bar");
        values[valueindex + 1].put("timelinedate1", "");
        values[valueindex + 1].put("timelinedate2", "");
        values[valueindex + 1].put("timelinedate3", "");
        values[valueindex + 1].put("timelinedate4", "");
        values[valueindex + 1].put("timelinedate5", "");
        values[valueindex + 1].put("entrypage", "modify_project.jsp");
        values[valueindex + 1].put("entryname", "projectid");
        // Clicking the project bar leads to modify_project.jsp with projectid set to the version's
        // project.
        values[valueindex + 1].put("entryid", version.getProjectid());

        // Add the tasks to the timeline

        if (tasks.length > 0)
          {
            // The tasks title row sits directly after the project bar, at index 2.
            values[valueindex + 2] = new Hashtable();

            values[valueindex + 2].put("timelinetitle", LanguageManager
                .getString(userLanguage, "task", "tasks"));
            values[valueindex + 2].put("timelineprefixwidth", new Integer(0));
            values[valueindex + 2].put("timelinewidth", new Integer(0));
            values[valueindex + 2].put("timelinecolor", "");
            values[valueindex + 2].put("timelinetype", "title");
            values[valueindex + 2].put("timelinedate1", "");
            values[valueindex + 2].put("timelinedate2", "");
            values[valueindex + 2].put("timelinedate3", "");
            values[valueindex + 2].put("timelinedate4", "");
            values[valueindex + 2].put("timelinedate5", "");

            for (int i = 0; i < tasks.length; i++)
              {

                prefixwidth = 0;

                color = "blue";

                // A numeric implementation date refers to another task whose
                // deadline is used as the start
                startdate = tasks[i].getImplementationdate();
                Task taskCheck = null;

                // new Integer throws for null or for a real date string before startdate is
                // cleared, so a date string is kept; only a numeric reference is replaced by the
                // referenced task's deadline, or by null if it has none or the lookup fails.
                try
                  {
                    Integer taskCheckID = new Integer(startdate);
                    startdate = null;

                    taskCheck = dbApi.getTask(taskCheckID);

                    realDeadline =
                        NethraHelper.getTaskRealDeadline(dbApi, taskCheck);

                    if (realDeadline != null && realDeadline.length() > 0)
                      startdate = realDeadline;
                  }
                catch (Exception ex)
                  {

                  }

                enddate =
                    NethraHelper.getTaskRealDeadline(dbApi, tasks[i]);

                status = tasks[i].getStatus();

                // Status 1 gives red, done statuses green and the rest yellow, and status 6 then
                // overrides any of these with blue.
                if (status.intValue() == 1)
                  color = "red";
                else if (NethraHelper.isDone(status))
                  color = "green";
                else if (!NethraHelper.isDone(status))
                  color = "yellow";

                if (status.intValue() == 6)
                  color = "blue";

                versionx = 0;
                prefixwidth = 0;

                // Without a usable start, the task's add date is used, but it is clamped so the
                // bar never begins before the version start or, if that is empty, before the range
                // start.
                if (startdate == null || startdate.length() == 0)
                  {
                    startdate =
                        dateformatback.format(dateformatfront.parse(tasks[i]
                            .getAdddate()));

                    // Don't start before the project does
                    String earliestStart = implementationdate;
                    if (earliestStart == null || earliestStart.length() == 0)
                      earliestStart = startDate;

                    if (dateformatback.parse(startdate).before(
                        dateformatback.parse(earliestStart)))
                      startdate = earliestStart;
                  }
                else
                  {
                    startdate =
                        dateformatback.format(dateformatfront
                            .parse(startdate));
                  }

                // A task without a deadline runs to the end of the range.
                if (enddate == null || enddate.length() == 0)
                  enddate = endDate;
                else
                  enddate =
                      dateformatback.format(dateformatfront
                          .parse(enddate));

                startdelta =
                    dateformatback.parse(startdate).getTime()
                        - dateformatback.parse(startDate).getTime();
                totaldelta =
                    dateformatback.parse(enddate).getTime()
                        - dateformatback.parse(startdate).getTime();

                // Task bars use the same offset-and-length scaling as the project bar.
                versionx = (int) (1 * imgwidth * startdelta / totaldays);
                prefixwidth = (int) (1 * imgwidth * totaldelta / totaldays);

                // Task rows follow the tasks title, at indexes 3 to 2 + tasks.length.
                values[valueindex + 3 + i] = new Hashtable();
                values[valueindex + 3 + i].put("timelinetitle", tasks[i]
                    .getTitle());
                values[valueindex + 3 + i].put("timelineprefixwidth",
                    new Integer(versionx));
                values[valueindex + 3 + i].put("timelinewidth", new Integer(
                    prefixwidth));
                values[valueindex + 3 + i].put("timelinecolor", color);
                values[valueindex + 3 + i].put("timelinetype", "bar");
                values[valueindex + 3 + i].put("timelinedate1", "");
                values[valueindex + 3 + i].put("timelinedate2", "");
                values[valueindex + 3 + i].put("timelinedate3", "");
                values[valueindex + 3 + i].put("timelinedate4", "");
                values[valueindex + 3 + i].put("timelinedate5", "");
                values[valueindex + 3 + i].put("entrypage", "view_task.jsp");
                values[valueindex + 3 + i].put("entryname", "taskid");
                values[valueindex + 3 + i]
                    .put("entryid", tasks[i].getId());

              }
          }

        int numberOfTasks = tasks.length;
        int valueAddition = 0;
        // valueAddition is 1 only when a tasks title row exists, so the deliverables block shifts
        // down past it; with no tasks, the deliverables title lands at index 2.
        if (numberOfTasks > 0)
          valueAddition = 1;

        if (deliverables.length > 0)
          {
            // E.g. with 2 tasks, the deliverables title goes to 0 + 2 + 2 + 1 = 5.
            values[valueindex + 2 + numberOfTasks + valueAddition] =
                new Hashtable();
            values[valueindex + 2 + numberOfTasks + valueAddition].put(
                "timelinetitle", LanguageManager.getString(userLanguage,
                    "task", "deliverables"));
            values[valueindex + 2 + numberOfTasks + valueAddition].put(
                "timelineprefixwidth", new Integer(0));
            values[valueindex + 2 + numberOfTasks + valueAddition].put(
                "timelinewidth", new Integer(0));
            values[valueindex + 2 + numberOfTasks + valueAddition].put(
                "timelinecolor", "");
            values[valueindex + 2 + numberOfTasks + valueAddition].put(
                "timelinetype", "title");
            values[valueindex + 2 + numberOfTasks + valueAddition].put(
                "timelinedate1", "");
            values[valueindex + 2 + numberOfTasks + valueAddition].put(
                "timelinedate2", "");
            values[valueindex + 2 + numberOfTasks + valueAddition].put(
                "timelinedate3", "");
            values[valueindex + 2 + numberOfTasks + valueAddition].put(
                "timelinedate4", "");
            values[valueindex + 2 + numberOfTasks + valueAddition].put(
                "timelinedate5", "");

            for (int i = 0; i < deliverables.length; i++)
              {

                prefixwidth = 0;

                color = "blue";

                // A numeric implementation date refers to another task whose
                // deadline is used as the start
                startdate = deliverables[i].getImplementationdate();
                Task taskCheck = null;

                try
                  {
                    Integer taskCheckID = new Integer(startdate);
                    startdate = null;

                    taskCheck = dbApi.getTask(taskCheckID);

                    realDeadline =
                        NethraHelper.getTaskRealDeadline(dbApi, taskCheck);

                    if (realDeadline != null && realDeadline.length() > 0)
                      startdate = realDeadline;
                  }
                catch (Exception ex)
                  {

                  }

                enddate =
                    NethraHelper.getTaskRealDeadline(dbApi,
                        deliverables[i]);

                status = deliverables[i].getStatus();

                // Deliverables use fixed status codes: 1 red, 5 green, 2 to 4 yellow, and any
                // other code keeps blue.
                if (status.intValue() == 1)
                  color = "red";
                else if (status.intValue() == 5)
                  color = "green";
                else if (status.intValue() == 2 || status.intValue() == 3
                    || status.intValue() == 4)
                  color = "yellow";

                versionx = 0;
                prefixwidth = 0;

                // The same add-date fallback and clamping as for tasks applies to deliverables.
                if (startdate == null || startdate.length() == 0)
                  {
                    startdate =
                        dateformatback.format(dateformatfront.parse(deliverables[i]
                            .getAdddate()));

                    // Don't start before the project does
                    String earliestStart = implementationdate;
                    if (earliestStart == null || earliestStart.length() == 0)
                      earliestStart = startDate;

                    if (dateformatback.parse(startdate).before(
                        dateformatback.parse(earliestStart)))
                      startdate = earliestStart;
                  }
                else
                  {
                    startdate =
                        dateformatback.format(dateformatfront
                            .parse(startdate));
                  }

                if (enddate == null || enddate.length() == 0)
                  enddate = endDate;
                else
                  enddate =
                      dateformatback.format(dateformatfront
                          .parse(enddate));

                startdelta =
                    dateformatback.parse(startdate).getTime()
                        - dateformatback.parse(startDate).getTime();
                totaldelta =
                    dateformatback.parse(enddate).getTime()
                        - dateformatback.parse(startdate).getTime();

                versionx = (int) (1 * imgwidth * startdelta / totaldays);
                // For spheres the width value is the end position, offset plus length, reduced by
                // 5 once it exceeds 4; e.g. offset 128 and length 257 give 385, stored as 380.
                prefixwidth = versionx + (int) (1 * imgwidth * totaldelta / totaldays);

                if (prefixwidth > 4)
                  prefixwidth -= 5;

                // Deliverable rows follow their title row, e.g. indexes 6 to 8 for 2 tasks and 3
                // deliverables.
                values[valueindex + 3 + numberOfTasks + valueAddition + i] =
                    new Hashtable();
                values[valueindex + 3 + numberOfTasks + valueAddition + i].put(
                    "timelinetitle", deliverables[i].getTitle());
                values[valueindex + 3 + numberOfTasks + valueAddition + i].put(
                    "timelineprefixwidth", new Integer(versionx));
                values[valueindex + 3 + numberOfTasks + valueAddition + i].put(
                    "timelinewidth", new Integer(prefixwidth));
                values[valueindex + 3 + numberOfTasks + valueAddition + i].put(
                    "timelinecolor", color);
                values[valueindex + 3 + numberOfTasks + valueAddition + i].put(
                    "timelinetype", "sphere");
                values[valueindex + 3 + numberOfTasks + valueAddition + i].put(
                    "timelinedate1", "");
                values[valueindex + 3 + numberOfTasks + valueAddition + i].put(
                    "timelinedate2", "");
                values[valueindex + 3 + numberOfTasks + valueAddition + i].put(
                    "timelinedate3", "");
                values[valueindex + 3 + numberOfTasks + valueAddition + i].put(
                    "timelinedate4", "");
                values[valueindex + 3 + numberOfTasks + valueAddition + i].put(
                    "timelinedate5", "");
                values[valueindex + 3 + numberOfTasks + valueAddition + i].put(
                    "entrypage", "view_task.jsp");
                values[valueindex + 3 + numberOfTasks + valueAddition + i].put(
                    "entryname", "taskid");
                values[valueindex + 3 + numberOfTasks + valueAddition + i].put(
                    "entryid", deliverables[i].getId());
              }
          }

        // Add a line representing today on the timeline
        values[values.length - 1] = new Hashtable();
        // The today marker always occupies the last row, whatever the group sizes.
        values[values.length - 1].put("timelinetitle", "");
        // The delta runs from midnight of the range start to the current instant, so it can be
        // negative if the clock reads earlier; it is clamped to 0.
        totaldelta = (new Date()).getTime() - dateformatback.parse(startDate).getTime();
        if (totaldelta < 0)
          totaldelta = 0;
        // The range always includes today's date, but the time of day can push the offset slightly
        // past the strip, so it is capped at imgwidth.
        versionx = (int) (1 * imgwidth * totaldelta / totaldays);
        if (versionx > imgwidth)
          versionx = imgwidth;
        values[values.length - 1].put("timelineprefixwidth",
            new Integer(versionx));
        values[values.length - 1].put("timelinewidth", new Integer(0));
        values[values.length - 1].put("timelinecolor", "");
        values[values.length - 1].put("timelinetype", "marker");
        values[values.length - 1].put("timelinedate1", "");
        values[values.length - 1].put("timelinedate2", "");
        values[values.length - 1].put("timelinedate3", "");
        values[values.length - 1].put("timelinedate4", "");
        values[values.length - 1].put("timelinedate5", "");

        // The API is released here only when building succeeds.
        removeApi(dbApi);

      }
    catch (Exception ex)
      {
        // Any parse or database failure discards all rows, which makes the return below SKIP_BODY.
        ex.printStackTrace();
        System.err.println(ex.getMessage());
        values = null;
      }

    // Publishes row 0 (or the neutral defaults) before the body is first evaluated.
    setLoopAttributes();

    return (values == null || values.length == 0) ? SKIP_BODY : EVAL_BODY_TAG;

  }

  /**
   * Writes the date-header row into values[0], so the array must already be allocated.
   */
  private void addDates(Date startDate, Date endDate, String dateformat)
  {

    Date added1, added2, added3;
    DateFormat format = new SimpleDateFormat(dateformat);
    String adddate1, adddate2, adddate3, adddate4, adddate5;
    long startlong = startDate.getTime(), endlong = endDate.getTime();

    // The range is split into quarters; e.g. a 120-day range gives label points 30, 60 and 90 days
    // after the start.
    long add1long =
        ((1L) * (endlong - startlong) / 4) + startlong, add2long =
        ((2L) * (endlong - startlong) / 4) + startlong, add3long =
        ((3L) * (endlong - startlong) / 4) + startlong;

    added1 = new Date(add1long);
    added2 = new Date(add2long);
    added3 = new Date(add3long);

    adddate1 = format.format(startDate);
    adddate2 = format.format(added1);
    adddate3 = format.format(added2);
    adddate4 = format.format(added3);
    adddate5 = format.format(endDate);

    values[0] = new Hashtable();

    values[0].put("timelinetype", "dates");
    values[0].put("timelinetitle", "");
    values[0].put("timelinedate1", adddate1);
    values[0].put("timelinedate2", adddate2);
    values[0].put("timelinedate3", adddate3);
    values[0].put("timelinedate4", adddate4);
    values[0].put("timelinedate5", adddate5);
    values[0].put("timelinecolor", "");
    values[0].put("timelinewidth", new Integer(0));
    values[0].put("timelineprefixwidth", new Integer(0));

  }

  /**
   * Orders the deliverables by title (if sortByDeadline is false), or by
   * deadline (if sortByDeadline is true).
   */
  public void sortDeliverables(DbApi api, Task[] deliverables,
      boolean sortByDeadline)
  {

    // Sorts the given array in place by wrapping each task with a string key in an EBHolder, so
    // callers keep using the same array reference.
    Task[] tempEBs = null;
    Vector beansVector = null;
    EBHolder tempHolder = null;
    String deadline = null;

    try
      {
        // Arrays with zero or one element are already ordered.
        if (deliverables == null || deliverables.length <= 1)
          return;

        tempEBs = deliverables;

        beansVector = new Vector(tempEBs.length);
        for (int i = 0; i < tempEBs.length; i++)
          {
            try
              {
                if (!sortByDeadline)
                  {
                    tempHolder =
                        new EBHolder(tempEBs[i].getTitle(), tempEBs[i]);
                  }
                else
                  {
                    // Deadlines are keyed as yyyy-MM-dd strings, and a missing deadline gets
                    // 9999-12-31 so it sorts after every real date.
                    deadline =
                        NethraHelper.dateToYyyyMmDd(
                            NethraHelper.getTaskRealDeadline(api, tempEBs[i]),
                            false);

                    // Tasks without a deadline go last
                    if (deadline == null || deadline.length() == 0)
                      deadline = "9999-12-31";

                    tempHolder = new EBHolder(deadline, tempEBs[i]);
                  }

                beansVector.add(tempHolder);
              }
            catch (Exception e)
              {
                // If reading the key fails for one item, it still takes part in the sort, placed
                // last by deadline or first by title.
                beansVector.add(new EBHolder(sortByDeadline ? "9999-12-31" : "",
                    tempEBs[i]));
              }

            tempHolder = null;
          }

        // Collections.sort is stable, which is what lets the two-pass calls in doStartTag use the
        // title as a tie-breaker.
        Collections.sort(beansVector);

        // The sorted wrappers are unwrapped back into the caller's array; any exception leaves the
        // array in its earlier order.
        for (int i = 0; i < deliverables.length; i++)
          deliverables[i] = (Task) (((EBHolder) beansVector
              .elementAt(i)).getObject());

      }
    catch (Exception e)
      {
      }
  }

}
