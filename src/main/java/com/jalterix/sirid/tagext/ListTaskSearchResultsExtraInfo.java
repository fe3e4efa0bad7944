/*
 * Declares the eighteen scripting variables a JSP tag exposes to its body: a result flag, task and
 * reporter ids, project name and version, and the title, category, estimate, dates, status,
 * importance and deadline of a task. The container reads this list when it translates the page and
 * generates typed Java variables from it. Each entry is declared new and NESTED, so the variables
 * exist only between the tag's start and end.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListTaskSearchResultsExtraInfo extends TagExtraInfo
{
    /**
     * The tag's attributes in data are never read, so every use of the tag declares the same
     * variables whatever attributes it is given.
     */
    public VariableInfo[] getVariableInfo(TagData data)
    {
        // Each type is given as a fully qualified class name string. Dates appear twice, as
        // display text and as a sortable text form, and status and importance each appear as an
        // Integer code and as text.
        return new VariableInfo[]
        {
            new VariableInfo("noresults",                "java.lang.Boolean", true, VariableInfo.NESTED),
            new VariableInfo("taskid",                   "java.lang.Integer", true, VariableInfo.NESTED),
            new VariableInfo("taskreporterid",           "java.lang.Integer", true, VariableInfo.NESTED),
            new VariableInfo("taskprojectversionid",     "java.lang.Integer", true, VariableInfo.NESTED),
            new VariableInfo("taskprojectversion",       "java.lang.String",  true, VariableInfo.NESTED),
            new VariableInfo("taskprojectname",          "java.lang.String",  true, VariableInfo.NESTED),
            new VariableInfo("tasktitle",                "java.lang.String",  true, VariableInfo.NESTED),
            new VariableInfo("taskcategory",             "java.lang.String",  true, VariableInfo.NESTED),
            new VariableInfo("taskestimatedduration",    "java.lang.String",  true, VariableInfo.NESTED),
            new VariableInfo("taskadddate",              "java.lang.String",  true, VariableInfo.NESTED),
            new VariableInfo("tasksortableadddate",      "java.lang.String",  true, VariableInfo.NESTED),
            new VariableInfo("taskmodifydate",           "java.lang.String",  true, VariableInfo.NESTED),
            new VariableInfo("tasksortablemodifydate",   "java.lang.String",  true, VariableInfo.NESTED),
            new VariableInfo("taskstatus",               "java.lang.Integer", true, VariableInfo.NESTED),
            new VariableInfo("taskstatustext",           "java.lang.String",  true, VariableInfo.NESTED),
            new VariableInfo("taskimportance",           "java.lang.Integer", true, VariableInfo.NESTED),
            new VariableInfo("taskimportancetext",       "java.lang.String",  true, VariableInfo.NESTED),
            new VariableInfo("taskdeadline",             "java.lang.String",  true, VariableInfo.NESTED),
        };
    }
}
