/*
 * Declares the two scripting variables that the related-bugs tag sets for its body,
 * taskrelatedbugid as an Integer and taskrelatedbugtitle as a String, with NESTED scope.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListTaskRelatedBugsExtraInfo extends TagExtraInfo {
    public ListTaskRelatedBugsExtraInfo() {
	super();
    }

    public VariableInfo[] getVariableInfo(TagData data) {
	VariableInfo[] info = new VariableInfo[] {
	    new VariableInfo("taskrelatedbugid", "java.lang.Integer", true, VariableInfo.NESTED),
	    new VariableInfo("taskrelatedbugtitle", "java.lang.String", true, VariableInfo.NESTED)
	    };
	return info;
    }
}
