/*
 * Declares the four scripting variables the minimal bug list sets: bugid and bugprojectversionid
 * as Integer, and bugtitle and bugshorttitle as String. Each is a new declaration visible only
 * inside the tag body, and the types match the values setLoopAttributes stores.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListBugsMinimalExtraInfo extends TagExtraInfo {

    public VariableInfo[]
    getVariableInfo(TagData tagData) {
        VariableInfo vis[] = new VariableInfo[4];
        vis[0] = new VariableInfo("bugid","java.lang.Integer",
                                  true,VariableInfo.NESTED);
        vis[1] = new VariableInfo("bugprojectversionid","java.lang.Integer",
                                  true,VariableInfo.NESTED);
        vis[2] = new VariableInfo("bugtitle","java.lang.String",
                                  true,VariableInfo.NESTED);        
        vis[3] = new VariableInfo("bugshorttitle","java.lang.String",
                                  true,VariableInfo.NESTED);
        return vis;
    }
}
