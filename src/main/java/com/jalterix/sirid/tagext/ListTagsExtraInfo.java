/*
 * Declares the three scripting variables that the tag list sets on each pass, tagid as an Integer
 * and tagname and tagrefdate as Strings; NESTED scope limits them to the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListTagsExtraInfo extends TagExtraInfo {
    public ListTagsExtraInfo() {
	super();
    }

    public VariableInfo[] getVariableInfo(TagData data) {
	VariableInfo[] info = new VariableInfo[] {
	    new VariableInfo("tagid", "java.lang.Integer", true, VariableInfo.NESTED),
	    new VariableInfo("tagname", "java.lang.String", true, VariableInfo.NESTED),
	    new VariableInfo("tagrefdate", "java.lang.String", true, VariableInfo.NESTED)
	    };
	return info;
    }
}
