/*
 * Declares the scripting variables published by GetSpentEffortInformation, each as a nested
 * variable of the given class, so the tag body can use them directly.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * TagExtraInfo class for GetSpentEffortInformation.
 */
public class GetSpentEffortInformationExtraInfo extends TagExtraInfo
{


    /**
     * Custom implementation of getVariableInfo().  This method provides
     * information on the scripting variables to be created.
     * @return An array of VariableInfo with information on the scripting variables
     * to be created.
     * @param data TagData instance.
     */
    public VariableInfo[] getVariableInfo(TagData data)
    {
        // Names and classes must match the attributes that GetSpentEffortInformation.doStartTag
        // sets: the hours, minutes and effort text are Strings, and the ids are Integers.
        // effortnoteprojectname is also set by that tag but is not listed, so pages reach it only
        // through the page context. The order of the list does not matter.
        return new VariableInfo[] 
        {
            new VariableInfo("effortprojectname", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("effortprojectid", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("efforttitle", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("effortworkcategory", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("effortworkcategoryid", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("effortcomment", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("effortcomment_brs", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("effortadddate", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("efforteffort", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("efforthours", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("effortminutes", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("effortid", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
        };
    }
}
