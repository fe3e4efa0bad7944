/*
 * Declares the two scripting variables that the related-tasks tag sets for its body,
 * taskrelatedtaskid as an Integer and taskrelatedtasktitle as a String, with NESTED scope.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListTaskRelatedTasksExtraInfo extends TagExtraInfo {
    public ListTaskRelatedTasksExtraInfo() {
	super();
    }

    public VariableInfo[] getVariableInfo(TagData data) {
	VariableInfo[] info = new VariableInfo[] {
	    new VariableInfo("taskrelatedtaskid", "java.lang.Integer", true, VariableInfo.NESTED),
	    new VariableInfo("taskrelatedtasktitle", "java.lang.String", true, VariableInfo.NESTED)
	    };
	return info;
    }
}
