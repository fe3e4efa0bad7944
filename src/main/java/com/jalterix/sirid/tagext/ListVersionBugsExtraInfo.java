/*
 * Declares the scripting variables a JSP page sees inside the body of the version bug-listing tag.
 * Each entry names a page attribute that ListVersionBugs sets for the current loop position, along
 * with its Java type, so the container can declare a local variable and copy that attribute into
 * it.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * TagExtraInfo class for defining variables in list version tags.
 */
public class ListVersionBugsExtraInfo extends TagExtraInfo {
    public ListVersionBugsExtraInfo() {
        super();
    }
    
    /**
     * The tag data is not read, so every use of the tag gets the same fourteen variables. NESTED
     * makes them visible only between the start and end tags.
     */
    public VariableInfo[] getVariableInfo(TagData data) {
        VariableInfo[] vi = new VariableInfo[14];
        vi[0] = new VariableInfo("bugid", "java.lang.Integer", true, VariableInfo.NESTED);
        vi[1] = new VariableInfo("bugreporterid", "java.lang.Integer", true, VariableInfo.NESTED);
        vi[2] = new VariableInfo("bugprojectversionid", "java.lang.Integer", true, VariableInfo.NESTED);
        vi[3] = new VariableInfo("bugtitle", "java.lang.String", true, VariableInfo.NESTED);
        vi[4] = new VariableInfo("bugcategory", "java.lang.String", true, VariableInfo.NESTED);        
        vi[5] = new VariableInfo("bugshorttitle", "java.lang.String", true, VariableInfo.NESTED);
        vi[6] = new VariableInfo("bugadddate", "java.lang.String", true, VariableInfo.NESTED);
        vi[7] = new VariableInfo("bugmodifydate", "java.lang.String", true, VariableInfo.NESTED);
        // Status and priority appear twice: as Integer codes here, and as the String texts below,
        // already turned into the user's language.
        vi[8] = new VariableInfo("bugstatus", "java.lang.Integer", true, VariableInfo.NESTED);
        vi[9] = new VariableInfo("bugstatustext", "java.lang.String", true, VariableInfo.NESTED);
        vi[10] = new VariableInfo("bugpriority", "java.lang.Integer", true, VariableInfo.NESTED);
        vi[11] = new VariableInfo("bugprioritytext", "java.lang.String", true, VariableInfo.NESTED);
        vi[12] = new VariableInfo("bugdeadline", "java.lang.String", true, VariableInfo.NESTED);
        vi[13] = new VariableInfo("bugheadresponsibles", "java.lang.String", true, VariableInfo.NESTED);
        
        return vi;
    }
}
