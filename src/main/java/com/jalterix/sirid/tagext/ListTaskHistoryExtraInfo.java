/*
 * Declares the nine scripting variables that are set for each history row, with their Java types,
 * so that JSP code in the tag body can read them. The id, modifier-id and status variables are
 * Integer and the rest are String, which matches what setLoopAttributes stores, including the -1
 * and empty-string placeholders used when there are no notes. NESTED scope keeps them inside the
 * body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListTaskHistoryExtraInfo extends TagExtraInfo {
    public ListTaskHistoryExtraInfo() {
	super();
    }

    public VariableInfo[] getVariableInfo(TagData data) {
	VariableInfo[] info = new VariableInfo[] {
	    new VariableInfo("taskhistoryid", "java.lang.Integer", true, VariableInfo.NESTED),
	    new VariableInfo("taskhistorydate", "java.lang.String", true, VariableInfo.NESTED),
	    new VariableInfo("taskhistorystatus", "java.lang.Integer", true, VariableInfo.NESTED),
	    new VariableInfo("taskhistorystatustext", "java.lang.String", true, VariableInfo.NESTED),
	    new VariableInfo("taskhistorycomment", "java.lang.String", true, VariableInfo.NESTED),
	    new VariableInfo("taskhistorycomment_brs", "java.lang.String", true, VariableInfo.NESTED),
	    new VariableInfo("taskhistorymodifierid", "java.lang.Integer", true, VariableInfo.NESTED),
	    new VariableInfo("taskhistorymodifiername", "java.lang.String", true, VariableInfo.NESTED),
	    new VariableInfo("taskhistoryeffort", "java.lang.String", true, VariableInfo.NESTED)
	    };
	return info;
    }
}
