/*
 * Declares two scripting variables for the related-tasks tag: bugrelatedtaskid as Integer and
 * bugrelatedtasktitle as String. Both are new declarations visible only between the tag's start
 * and end.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListBugRelatedTasksExtraInfo extends TagExtraInfo {

    public VariableInfo[]
    getVariableInfo(TagData tagData) {
        VariableInfo vis[] = new VariableInfo[2];
        vis[0] = new VariableInfo("bugrelatedtaskid","java.lang.Integer",
                                  true,VariableInfo.NESTED);
        vis[1] = new VariableInfo("bugrelatedtasktitle","java.lang.String",
                                  true,VariableInfo.NESTED);
        return vis;
    }
}
