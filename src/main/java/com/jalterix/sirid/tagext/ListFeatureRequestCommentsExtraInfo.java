/*
 * Declares the six scripting variables that ListFeatureRequestComments sets for each comment, each
 * visible only inside the tag body and declared as new.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListFeatureRequestCommentsExtraInfo extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData data) {
        // The id variables are Integers, set to -1 when there is no comment to show.
        return new VariableInfo[]{
		new VariableInfo("requestcommentid", "java.lang.Integer", true, VariableInfo.NESTED),
		new VariableInfo("requestcommentdate", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("requestcomment", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("requestcomment_brs", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("requestcommentmodifierid", "java.lang.Integer", true, VariableInfo.NESTED),
		new VariableInfo("requestcommentmodifiername", "java.lang.String", true, VariableInfo.NESTED)  };
    }
}
