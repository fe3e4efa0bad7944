/*
 * Declares the four variables the minimal task list publishes: two Integer ids and two String
 * titles. All are new and exist only inside the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListTasksMinimalExtraInfo extends TagExtraInfo
{
    /**
     * The tag's attributes are never read, so the declared list is the same for every use of the
     * tag.
     */
    public VariableInfo[] getVariableInfo(TagData data)
    {
        return new VariableInfo[]
        {
            new VariableInfo("taskid",               "java.lang.Integer", true, VariableInfo.NESTED),
            new VariableInfo("taskprojectversionid", "java.lang.Integer", true, VariableInfo.NESTED),
            new VariableInfo("tasktitle",            "java.lang.String",  true, VariableInfo.NESTED),
            new VariableInfo("taskshorttitle",       "java.lang.String",  true, VariableInfo.NESTED),
        };
    }
}
