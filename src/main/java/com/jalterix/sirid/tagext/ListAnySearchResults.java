/*
 * Searches bugs, tasks and feature requests for a case-insensitive text and hands each hit to a
 * JSP tag body as page attributes. doStartTag reads the search text and the showall flag and loads
 * items through DbApi. The convertInterfaces overloads turn each kind into a GenericEntry with one
 * joined fullText, and processBugs, processTasks and processRequests filter those entries into one
 * list, which sort then reorders. The fields text, userType, userId, dateFormat, offsetMillis and
 * userLanguage are filled in doStartTag and read later by the filters and setLoopAttributes, so
 * those must run after it.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Featurerequest;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Requestnote;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListAnySearchResults extends BasicBodyTagSupport
{
    // Internal class to help with sorting
    class GenericEntry
    {
        /**
         * Kind of item: "bug", "task" or "request", set by the matching convertInterfaces
         * overload; setLoopAttributes uses it to pick the status and priority text lookups.
         */
        private String objectType;
        /**
         * reporterId holds the item's own user id and is what getUserId returns.
         */
        private Integer id, reporterId;
        private String version;
        private Integer projectId;
        /**
         * date is the string from NethraHelper.dateToYyyyMmDd; sort compares it as plain text and
         * setLoopAttributes reformats it for display.
         */
        private String project, title, date;
        /**
         * For tasks the priority slot carries the importance value; for requests it is always 0.
         */
        private Integer status, priority;
        private boolean projectDisabled;
        /**
         * Title, the other text fields and all note texts joined without separators; the filters
         * lowercase it and look for the search text as a substring.
         */
        private String fullText;

        public GenericEntry(
            String _objectType, Integer _id, Integer _reporterId,
            String _version, Integer _projectId, String _project,
            String _title, String _date, Integer _status, 
            Integer _priority, boolean _projectDisabled,
            String _fullText )
        {
            objectType = _objectType;
            id = _id;
            reporterId = _reporterId;
            version = _version;
            projectId = _projectId;
            project = _project;
            title = _title;
            date = _date;
            status = _status;
            priority = _priority;
            projectDisabled = _projectDisabled;
            fullText = _fullText;
        }

        public String getObjectType() { return objectType; }
        public Integer getId() { return id; }
        /**
         * Returns reporterId, the item's user id.
         */
        public Integer getUserId() { return reporterId; }
        public String getVersion() { return version; }
        public Integer getProjectId() { return projectId; }
        public String getProject() { return project; }
        public String getTitle() { return title; }
        public String getDate() { return date; }
        public Integer getStatus() { return status; }
        public Integer getPriority() { return priority; }
        public boolean isProjectDisabled() { return projectDisabled; }
        public String getFullText() { return fullText; }
    }

    /**
     * Matching entries in display order; null until doStartTag builds them, then reordered in
     * place by sort.
     */
    private GenericEntry[] entries = null;

    /**
     * Returns the same array the loop indexes, so it reflects the order left by sort.
     */
    protected Object[] getData() { return (Object[])entries; }

    /**
     * Maps a project version id to {project name, project id, version, disabled flag}; it lives as
     * long as the tag instance, so each repeated version costs only one pair of lookups across the
     * bug and task conversions.
     */
    private Hashtable cachedProjectNamesAndIds = new Hashtable();

    /**
     * Both are read from DbApi in doStartTag and used by setLoopAttributes to shift and format
     * each entry's date.
     */
    private int offsetMillis = 0;
    private String dateFormat = "";

    /**
     * Language passed to the NethraHelper status and priority text lookups.
     */
    private Integer userLanguage;

    /**
     * Publishes the fields of entries[index] as page attributes for the tag body, where index
     * comes from the base class. With no results it still sets placeholders (-1 for numbers, empty
     * strings) and noresults=true, so the body can test noresults without missing attributes.
     */
    protected void setLoopAttributes()
    {
        if( entries == null || entries.length == 0 )
        {
            pageContext.setAttribute( "noresults", new Boolean( true ) );
            pageContext.setAttribute( "objecttype", "" );
            pageContext.setAttribute( "entryid", new Integer( -1 ) );
            pageContext.setAttribute( "entryreporterid", new Integer( -1 ) );
            pageContext.setAttribute( "entryprojectversionid", new Integer( -1 ) );
            pageContext.setAttribute( "entryprojectversion", "" );
            pageContext.setAttribute( "entryprojectname", "" );
            pageContext.setAttribute( "entrytitle", "" );
            pageContext.setAttribute( "entrydate", "" );
            pageContext.setAttribute( "entrystatus", new Integer( -1 ) );
            pageContext.setAttribute( "entrystatustext", "" );
            pageContext.setAttribute( "entrypriority", new Integer( -1 ) );
            pageContext.setAttribute( "entryprioritytext", "" );
            pageContext.setAttribute( "entrycomment", "" );
        }
        else
        {
            // Any exception here is swallowed, leaving whichever attributes were already set on
            // this pass.
            try
            {
                pageContext.setAttribute( "noresults", new Boolean( false ) );

                pageContext.setAttribute( "objecttype", entries[index].getObjectType() );
                pageContext.setAttribute( "entryid", entries[index].getId() );
                pageContext.setAttribute( "entryreporterid", entries[index].getUserId() );
                pageContext.setAttribute( "entryprojectversion", entries[index].getVersion() );
                pageContext.setAttribute( "entryprojectname", entries[index].getProject() );
                pageContext.setAttribute( "entrytitle", entries[index].getTitle() );
                String date = entries[index].getDate();
                // entrydate is shown in the site's dateformat setting after applying the time
                // offset; sortableentrydate uses the fixed yyyy-MM-dd pattern so a page can sort
                // it as text.
                pageContext.setAttribute( "entrydate", NethraHelper.adjustTime(date, dateFormat, offsetMillis, false, "yyyy/MM/dd HH:mm") );
                pageContext.setAttribute( "sortableentrydate", 
                    NethraHelper.adjustTime(date, "yyyy-MM-dd", offsetMillis, true, "yyyy/MM/dd HH:mm") );
    
                Integer status = entries[index].getStatus();
                pageContext.setAttribute( "entrystatus", status );
                String statusText = "";
                // Any type other than bug or task, which here means "request", falls through to
                // the feature request status text.
                if( entries[index].getObjectType().equals( "bug" ) )
                    statusText = NethraHelper.bugStatusToText( status, userLanguage );
                else if( entries[index].getObjectType().equals( "task" ) )
                    statusText = NethraHelper.taskStatusToText( status, userLanguage );
                else
                    statusText = NethraHelper.featureRequestStatusToText( status, userLanguage );
                pageContext.setAttribute( "entrystatustext", statusText );

                Integer priority = entries[index].getPriority();
                pageContext.setAttribute( "entrypriority", priority );
                String priorityText = "";
                // Requests get no priority text and keep the empty string, matching their fixed
                // priority of 0.
                if( entries[index].getObjectType().equals( "bug" ) )
                    priorityText = NethraHelper.bugPriorityToText( priority, userLanguage );
                else if( entries[index].getObjectType().equals( "task" ) )
                    priorityText = NethraHelper.taskImportanceToText( priority, userLanguage );
                pageContext.setAttribute( "entryprioritytext", priorityText );
            }
            catch( Exception e ) {}
        }
    }

    /**
     * Converts bugs into GenericEntry objects in the same order, using the modify date. Project
     * name, id, version and disabled flag come from the cache keyed by project version id, filled
     * on a miss with one getProjectVersion and one getProject call. A failing database call throws
     * out to doStartTag, which then ends with SKIP_BODY.
     */
    private GenericEntry[] convertInterfaces( DbApi api, Bug[] data ) throws Exception
    {
        GenericEntry[] entries = new GenericEntry[ data.length ];

        for( int i = 0; i < data.length; i++ )
        {
            Integer id = data[i].getId();
            Integer userId = data[i].getUserid();
            String title = data[i].getTitle();
            Integer projectVersionId = data[i].getProjectversionid();
            String date = NethraHelper.dateToYyyyMmDd( data[i].getModifydate(), true );
            Integer status = data[i].getStatus();
            Integer priority = data[i].getPriority();

            String project = null;
            Integer projectId = null;
            String version = null;
            Boolean projectDisabledBoolean = null;
            Object[] projectData = (Object[])cachedProjectNamesAndIds.get( projectVersionId );
            if( projectData != null )
            {
                project = (String)projectData[0];
                projectId = (Integer)projectData[1];
                version = (String)projectData[2];
                projectDisabledBoolean = (Boolean)projectData[3];
            }
            else
            {
                Projectversion projectVersion = api.getProjectVersion( projectVersionId );
                version = projectVersion.getVersion();
                projectId = projectVersion.getProjectid();
                Project proj = api.getProject( projectId );
                project = proj.getName();
                Integer projectFlags = proj.getFlags();
                // Bit 0 of the project flags marks a disabled project: flags 5 gives 5 & 1 = 1, so
                // disabled; flags 4 gives 0, and null flags also count as enabled.
                if( projectFlags != null && 
                    ( projectFlags.intValue() & 1 ) 
                        ==
                    1 )
                {
                    projectDisabledBoolean = new Boolean(true);
                }
                else
                {
                    projectDisabledBoolean = new Boolean(false);
                }

                // Slot order must match the cache reads above: 0 name, 1 project id, 2 version, 3
                // disabled flag.
                projectData = new Object[4];
                projectData[0] = project;
                projectData[1] = projectId;
                projectData[2] = version;
                projectData[3] = projectDisabledBoolean;
                cachedProjectNamesAndIds.put( projectVersionId, projectData );
            }

            // Pieces are appended back to back, so a phrase can also match across the end of one
            // piece and the start of the next, e.g. title "disk" then description "full" contains
            // "diskfull".
            StringBuffer fullText = new StringBuffer();
            fullText.append( title );
            fullText.append( data[i].getDescription() );
            fullText.append( data[i].getHowtorepeat() );
            fullText.append( data[i].getEnvironment() );
            fullText.append( data[i].getSuggestedfix() );

            // Every history note's text is added, so a match in any note makes the bug a hit; this
            // costs one history query per bug.
            Bugnote[] notes = api.getBugHistory( id );
            for( int j = 0; j < notes.length; j++ )
            {
                fullText.append( notes[j].getText() );
            }

            entries[i] = new GenericEntry( 
                "bug", id, userId, version, projectId, project, title, date,
                status, priority, projectDisabledBoolean.booleanValue(), fullText.toString() );
        }

        return entries;
    }

    /**
     * Same conversion as the bug overload, but the shared priority slot gets the task's importance
     * and fullText holds only title, description and task notes.
     */
    private GenericEntry[] convertInterfaces( DbApi api, Task[] data ) throws Exception
    {
        GenericEntry[] entries = new GenericEntry[ data.length ];

        for( int i = 0; i < data.length; i++ )
        {
            Integer id = data[i].getId();
            Integer userId = data[i].getUserid();
            String title = data[i].getTitle();
            Integer projectVersionId = data[i].getProjectversionid();
            String date = NethraHelper.dateToYyyyMmDd( data[i].getModifydate(), true );
            Integer status = data[i].getStatus();
            Integer importance = data[i].getImportance();

            String project = null;
            Integer projectId = null;
            String version = null;
            Boolean projectDisabledBoolean = null;
            Object[] projectData = (Object[])cachedProjectNamesAndIds.get( projectVersionId );
            if( projectData != null )
            {
                project = (String)projectData[0];
                projectId = (Integer)projectData[1];
                version = (String)projectData[2];
                projectDisabledBoolean = (Boolean)projectData[3];
            }
            else
            {
                Projectversion projectVersion = api.getProjectVersion( projectVersionId );
                version = projectVersion.getVersion();
                projectId = projectVersion.getProjectid();
                Project proj = api.getProject( projectId );
                project = proj.getName();
                Integer projectFlags = proj.getFlags();
                if( projectFlags != null && 
                    ( projectFlags.intValue() & 1 ) 
                        ==
                    1  )
                {
                    projectDisabledBoolean = new Boolean(true);
                }
                else
                {
                    projectDisabledBoolean = new Boolean(false);
                }
    
                projectData = new Object[4];
                projectData[0] = project;
                projectData[1] = projectId;
                projectData[2] = version;
                projectData[3] = projectDisabledBoolean;
                cachedProjectNamesAndIds.put( projectVersionId, projectData );
            }

            StringBuffer fullText = new StringBuffer();
            fullText.append( title );
            fullText.append( data[i].getDescription() );
            
            Tasknote[] notes = api.getTaskHistory( id );
            for( int j = 0; j < notes.length; j++ )
            {
                fullText.append( notes[j].getText() );
            }

            entries[i] = new GenericEntry( 
                "task", id, userId, version, projectId, project, title, date,
                status, importance, projectDisabledBoolean.booleanValue(), fullText.toString() );
        }

        return entries;
    }

    /**
     * Feature requests point at a project directly, so version is empty and getProject is called
     * for every request without the version cache. The date used is the add date rather than a
     * modify date.
     */
    private GenericEntry[] convertInterfaces( DbApi api, Featurerequest[] data ) throws Exception
    {
        GenericEntry[] entries = new GenericEntry[ data.length ];

        for( int i = 0; i < data.length; i++ )
        {
            Integer id = data[i].getId();
            Integer userId = data[i].getUserid();
            String title = data[i].getTitle();
            Integer projectId = data[i].getProjectid();
            String date = NethraHelper.dateToYyyyMmDd( data[i].getAdddate(), true );
            Integer status = data[i].getStatus();
            // Requests have no priority of their own; 0 fills the shared slot and gets no text in
            // setLoopAttributes.
            Integer priority = new Integer( 0 );
            String version = "";

            String projectName = null;
            Boolean projectDisabledBoolean = null;
            Object[] projectData = null;
            Project proj = api.getProject( projectId );
            projectName = proj.getName();
            Integer projectFlags = proj.getFlags();
            // Same disabled test as for bugs and tasks: bit 0 of the flags set means disabled.
            if( projectFlags != null &&
                ( projectFlags.intValue() & 1 ) 
                    ==
                1 )
            {
                projectDisabledBoolean = new Boolean(true);
            }
            else
            {
                projectDisabledBoolean = new Boolean(false);
            }

            StringBuffer fullText = new StringBuffer();
            fullText.append( title );
            fullText.append( data[i].getDescription() );

            // Comment texts are searched along with the title and description.
            Requestnote[] notes = api.getFeatureRequestComments( id );
            for( int j = 0; j < notes.length; j++ )
            {
                fullText.append( notes[j].getText() );
            }

            entries[i] = new GenericEntry( 
                "request", id, userId, version, projectId, projectName, title, date,
                status, priority, projectDisabledBoolean.booleanValue(), 
                fullText.toString() );
        }

        return entries;
    }

    /**
     * Filled from the current user's record in doStartTag; type 1 bypasses the RestrictedAccess
     * checks in the filters.
     */
    private int userType = 1;
    private Integer userId;

    /**
     * Appends to results each bug that passes three checks in order: its project is not disabled,
     * the user may see it, and the search text is empty or found in the lowercased fullText.
     * Relies on doStartTag having set and lowercased text first.
     */
    private void processBugs( Vector results, DbApi api, GenericEntry[] data )
    {
        for( int i = 0; i < data.length; i++ )
        {
            // Items in disabled projects are dropped before the access check, so no user type sees
            // them.
            if( data[i].isProjectDisabled() ) continue;

            // For userType 1 the || short-circuits and RestrictedAccess is never called; other
            // types are checked per bug with project and bug id.
            if( !( userType == 1 ||
                   RestrictedAccess.isNonAdminUserAllowedToSeeBug( api, 
                        userId, data[i].getProjectId(), data[i].getId() ) ) )
                continue;

            // An empty search text keeps every visible bug, so a blank search lists everything in
            // the chosen statuses.
            if( text.length() == 0 )
            {
                results.add( (Object)data[i] );
            }
            else if( data[i].getFullText().toLowerCase().indexOf( text ) != -1 ) 
            {
                results.add( (Object)data[i] );
            }
        }
    }

    /**
     * Task counterpart of processBugs, with the same three checks in the same order, using the
     * task access rule.
     */
    private void processTasks( Vector results, DbApi api, GenericEntry[] data )
    {
        for( int i = 0; i < data.length; i++ )
        {
            if( data[i].isProjectDisabled() ) continue;

            if( !( userType == 1 ||
                   RestrictedAccess.isNonAdminUserAllowedToSeeTask( api, 
                        userId, data[i].getProjectId(), data[i].getId() ) ) )
                continue;

            if( text.length() == 0 )
            {
                results.add( (Object)data[i] );
            }
            else if( data[i].getFullText().toLowerCase().indexOf( text ) != -1 ) 
            {
                results.add( (Object)data[i] );
            }
        }
    }

    /**
     * Request counterpart of processBugs; the access rule here takes only the project id, not the
     * request id.
     */
    private void processRequests( Vector results, DbApi api, GenericEntry[] data )
    {
        for( int i = 0; i < data.length; i++ )
        {
            if( data[i].isProjectDisabled() ) continue;

            if( !( userType == 1 ||
                   RestrictedAccess.isNonAdminUserAllowedToSeeRequest( api, 
                        userId, data[i].getProjectId() ) ) )
                continue;

            if( text.length() == 0 )
            {
                results.add( (Object)data[i] );
            }
            else if( data[i].getFullText().toLowerCase().indexOf( text ) != -1 ) 
            {
                results.add( (Object)data[i] );
            }
        }
    }

    /**
     * Search text for the current request, lowercased and possibly re-decoded in doStartTag; the
     * filters compare against it directly.
     */
    private String text;

    /**
     * Runs the whole search on each tag start: reads request parameters and settings, gathers and
     * filters bugs, then tasks, then requests into one list, sorts it and publishes the first
     * entry. On any exception it calls setLoopAttributes and returns SKIP_BODY; otherwise the body
     * is evaluated.
     */
    public int doStartTag() throws JspTagException
    {
        // Used for the access checks and to load the user type.
        userId = getCurrentUserId();

        // FYI, this search is more or less case-insensitive
        text = pageContext.getRequest().getParameter( "entrytext" );
        // A missing parameter becomes an empty search, which matches every visible item.
        if( text == null ) text = "";

        boolean showAll = false;
        String s = pageContext.getRequest().getParameter( "showall" );
        // Only the value true, in any case, turns on showall; anything else limits the search to
        // the fixed status lists below.
        if( "true".equalsIgnoreCase(s) )
        {
            showAll = true;
        }
    
        userLanguage = getUserLanguage();

        try
        {
            DbApi api = getDbApi();
            dateFormat = api.getSetting( "dateformat" );
            String dbEncoding = api.getSetting( "encoding" );
            // When the database uses another encoding, the text is turned back into bytes one per
            // character with ISO-8859-1 and decoded again in that encoding: UTF-8 é arrives as
            // bytes C3 A9 read as two characters and comes back as é. An unknown encoding name
            // leaves the text as read.
            if( dbEncoding != null && 
                !"(Default)".equalsIgnoreCase( dbEncoding ) &&
                !"ISO-8859-1".equalsIgnoreCase( dbEncoding ) )
            {
                try
                {
                    text = new String( text.getBytes("ISO-8859-1"), dbEncoding );
                }
                catch( Exception e )
                {
                    // Ignore
                }
            }

            // Lowercasing after re-decoding makes the match case-insensitive, since each fullText
            // is lowercased before the indexOf test.
            text = text.toLowerCase();

            // userType and userId must be set before any process call.
            userType = api.getUser( userId ).getType();
            offsetMillis = api.getTimeOffsetMillis();
            // Results keep the gathering order bugs, tasks, requests until sort reorders them.
            Vector results = new Vector();

            // Bugs
            if( showAll )
            {
                Bug[] bugs1 = api.getBugs();
                processBugs( results, api, convertInterfaces( api, bugs1 ) );
            }
            else
            {
	            // Without showall only bugs with these status codes are searched; each status is a
	            // separate query, converted and filtered before the next one.
	            Bug[] bugs1 = api.getBugsByStatus( new Integer( 1 ) );
	            processBugs( results, api, convertInterfaces( api, bugs1 ) );
	            Bug[] bugs2 = api.getBugsByStatus( new Integer( 2 ) );
	            processBugs( results, api, convertInterfaces( api, bugs2 ) );
	            Bug[] bugs3 = api.getBugsByStatus( new Integer( 3 ) );
	            processBugs( results, api, convertInterfaces( api, bugs3 ) );
	            Bug[] bugs4 = api.getBugsByStatus( new Integer( 9 ) );
	            processBugs( results, api, convertInterfaces( api, bugs4 ) );
	            Bug[] bugs5 = api.getBugsByStatus( new Integer( 10 ) );
	            processBugs( results, api, convertInterfaces( api, bugs5 ) );
	            Bug[] bugs6 = api.getBugsByStatus( new Integer( 11 ) );
	            processBugs( results, api, convertInterfaces( api, bugs6 ) );
            }

            // Tasks
            if( showAll )
            {
                Task[] tasks1 = api.getTasks();
                processTasks( results, api, convertInterfaces( api, tasks1 ) );
            }
            else
            {
	            // Task statuses searched when showall is off.
	            Task[] tasks1 = api.getTasksByStatus( new Integer( 1 ) );
	            processTasks( results, api, convertInterfaces( api, tasks1 ) );
	            Task[] tasks2 = api.getTasksByStatus( new Integer( 2 ) );
	            processTasks( results, api, convertInterfaces( api, tasks2 ) );
	            Task[] tasks3 = api.getTasksByStatus( new Integer( 3 ) );
	            processTasks( results, api, convertInterfaces( api, tasks3 ) );
	            Task[] tasks4 = api.getTasksByStatus( new Integer( 4 ) );
	            processTasks( results, api, convertInterfaces( api, tasks4 ) );
	            Task[] tasks5 = api.getTasksByStatus( new Integer( 7 ) );
	            processTasks( results, api, convertInterfaces( api, tasks5 ) );
	            Task[] tasks6 = api.getTasksByStatus( new Integer( 8 ) );
	            processTasks( results, api, convertInterfaces( api, tasks6 ) );
	            Task[] tasks7 = api.getTasksByStatus( new Integer( 9 ) );
	            processTasks( results, api, convertInterfaces( api, tasks7 ) );
            }

            // Requests
            if( showAll )
            {
                Featurerequest[] requests1 = api.getFeatureRequests();
                processRequests( results, api, convertInterfaces( api, requests1 ) );
            }
            else
            {
	            // Without showall only feature requests with status 1 are included.
	            Featurerequest[] requests1 = 
	                api.getFeatureRequestsByStatus( new Integer( 1 ) );
	            processRequests( results, api, convertInterfaces( api, requests1 ) );
            }

            // Becomes the array setLoopAttributes and getData use.
            entries = (GenericEntry[])results.toArray( new GenericEntry[0] );

	        // Sort
	        sort();

            // Released after the last database call; setLoopAttributes needs only the strings and
            // numbers now held in entries.
            removeApi( api );
        }
        catch( Exception e )
        {
            // Afterwards setLoopAttributes shows the noresults placeholders when entries is still
            // null or empty.
            System.out.println( "Exception in search (any): " + e.getMessage() );
            e.printStackTrace();
        
	        setLoopAttributes();
	        return SKIP_BODY;
        }
    
        setLoopAttributes();
        return EVAL_BODY_TAG;
    }

    // Sorting support
    public void sort()
    {
        // Reorders entries by the column named in the defaultcolumn attribute, ascending unless
        // columnsortorder is "descending". Each entry gets a string key, the pairs are sorted
        // through EBHolder with Collections.sort, optionally reversed, and written back. Any
        // exception, including a null entries array, is swallowed.
        try
        {
	        // Zero or one entry needs no reordering.
	        if( entries.length <= 1 ) return;
	
	        // findAttribute searches page, request, session and application scopes in turn; a
	        // missing or empty value falls back to entryid.
	        String column = 
	            (String)pageContext.findAttribute( "defaultcolumn" );
	        if( column == null || column.length() == 0 ) 
	            column = "entryid";
	        boolean useDescendingSort = 
	            "descending".equals( 
	                (String)pageContext.findAttribute( 
	                    "columnsortorder" ) );
	                
	        Vector tempVector = new Vector( entries.length );
	        for( int x = 0; x < entries.length; x++ )
	        {
	            String sortString = "";
	
	            if( column.equalsIgnoreCase( "entryid" ) )
	            {
	                // Numbers are left-padded to eight digits so text order equals numeric order:
	                // 42 becomes 00000042 and sorts before 00000100, while unpadded "42" would
	                // follow "100". Values longer than eight digits are not padded.
	                sortString = "" + entries[x].getId();
	                while( sortString.length() < 8 )
	                {
	                    sortString = "0" + sortString;
	                }
	            }
	            else if( column.equalsIgnoreCase( "entrytitle" ) )
	            {
	                sortString = entries[x].getTitle();
	            }
	            else if( column.equalsIgnoreCase( "objecttype" ) )
	            {
	                sortString = entries[x].getObjectType();
	            }
	            else if( column.equalsIgnoreCase( "entryprojectname" ) )
	            {
	                sortString = entries[x].getProject();
	            }
	            else if( column.equalsIgnoreCase( "entryprojectversion" ) )
	            {
	                sortString = entries[x].getVersion();
	            }
	            else if( column.equalsIgnoreCase( "entrystatus" ) )
	            {
	                // Status is padded the same way so it sorts numerically.
	                sortString = "" + entries[x].getStatus();
	                while( sortString.length() < 8 )
	                {
	                    sortString = "0" + sortString;
	                }
	            }
	            else if( column.equalsIgnoreCase( "entrydate" ) )
	            {
	                // The date string is compared as text, which gives chronological order when
	                // the string runs year, month, day, then time.
	                sortString = entries[x].getDate();
	            }
	            
	            // An unrecognised column leaves every key empty, so the result then depends only
	            // on how EBHolder orders equal keys.
	            tempVector.add( new EBHolder( sortString, entries[x] ) );
	        }
	
	        Collections.sort( tempVector );
	        if( useDescendingSort )
	        {
	            // Reversing the whole ascending list also reverses the order of entries with equal
	            // keys.
	            Collections.reverse( tempVector );
	        }
	
	        // Entries are written back in sorted order, so setLoopAttributes and getData see it.
	        for( int x = 0; x < entries.length; x++ )
	        {
	            EBHolder holder = (EBHolder)tempVector.elementAt( x );
	            entries[x] = (GenericEntry)holder.getObject();
	        }
        }
        catch( Exception e ) {}
    }
}
