/*
 * Tells the JSP translator which scripting variables the ListUserTasks tag makes visible to its
 * body, so page code can read each loop value by name. Each name matches one page attribute that
 * ListUserTasks.setLoopAttributes stores for the current task. The Java type declared here must
 * agree with the object stored there, or the generated page code fails its cast.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/** The tag extra info class for ListUserTasks. */
public class ListUserTasksExtraInfo extends TagExtraInfo
{
    /**
     * The container creates this class by reflection, so it needs a public constructor with no
     * arguments.
     */
    public ListUserTasksExtraInfo ()
    {
        super();
    }
    
    /**
     * The data argument is never read, so every use of the tag gets the same list.
     */
    public VariableInfo[] getVariableInfo (TagData data)
    {
        // All eighteen variables are declared new (true) with NESTED scope, so they exist only
        // between the tag's start and end. The id, reporter, type, version id, status and
        // importance values are Integer and the rest are String. taskestimatedduration is String
        // because the tag turns the duration into text, using an empty string when it is null.
        return new VariableInfo[]
	{	
	    new VariableInfo("taskid",
                             "java.lang.Integer",
                             true, VariableInfo.NESTED),
	    new VariableInfo("taskreporterid",
                             "java.lang.Integer",
                             true, VariableInfo.NESTED),
	    new VariableInfo("tasktype",
                             "java.lang.Integer",
                             true, VariableInfo.NESTED),
	    new VariableInfo("taskprojectversionid",
                             "java.lang.Integer",
                             true, VariableInfo.NESTED),
	    new VariableInfo("taskprojectversion",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
	    new VariableInfo("taskprojectname",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
	    new VariableInfo("tasktitle",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
	    new VariableInfo("taskcategory",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
	    new VariableInfo("taskestimatedduration",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
	    new VariableInfo("taskadddate",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
	    new VariableInfo("tasksortableadddate",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
	    new VariableInfo("taskmodifydate",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
	    new VariableInfo("tasksortablemodifydate",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
	    new VariableInfo("taskstatus",
                             "java.lang.Integer",
                             true, VariableInfo.NESTED),
	    new VariableInfo("taskstatustext",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
	    new VariableInfo("taskimportance",
                             "java.lang.Integer",
                             true, VariableInfo.NESTED),
	    new VariableInfo("taskimportancetext",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
	    new VariableInfo("taskdeadline",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
	};
    }
}
