/*
 * Declares the three scripting variables the responsibles tag sets on each pass: bugresponsibleid
 * as Integer, and bugresponsiblename and bugresponsiblerole as String. All are new declarations
 * scoped to the tag body, matching the values setLoopAttributes stores.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListBugResponsiblesExtraInfo extends TagExtraInfo {

    public VariableInfo[]
    getVariableInfo(TagData tagData) {
        VariableInfo vis[] = new VariableInfo[3];
        vis[0] = new VariableInfo("bugresponsibleid","java.lang.Integer",
                                  true,VariableInfo.NESTED);
        vis[1] = new VariableInfo("bugresponsiblename","java.lang.String",
                                  true,VariableInfo.NESTED);
        vis[2] = new VariableInfo("bugresponsiblerole","java.lang.String",
                                  true,VariableInfo.NESTED);
        return vis;
    }
}
