/*
 * Declares the nine scripting variables ListBugHistory sets for each row. The note id, status and
 * modifier id are Integers, and the date, effort, status text, both comment forms and modifier
 * name are Strings. Each is a newly declared variable with NESTED scope, so it is visible only
 * inside the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra information class
 */
public class ListBugHistoryExtraInfo extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData tagData) {
        VariableInfo[] v = {
            new VariableInfo("bughistoryid", "java.lang.Integer", true, VariableInfo.NESTED),
            new VariableInfo("bughistorydate", "java.lang.String", true, VariableInfo.NESTED),
            new VariableInfo("bughistoryeffort", "java.lang.String", true, VariableInfo.NESTED),
            new VariableInfo("bughistorystatus", "java.lang.Integer", true, VariableInfo.NESTED),
            new VariableInfo("bughistorystatustext", "java.lang.String", true, VariableInfo.NESTED),
            new VariableInfo("bughistorycomment", "java.lang.String", true, VariableInfo.NESTED),
            new VariableInfo("bughistorycomment_brs", "java.lang.String", true, VariableInfo.NESTED),
            new VariableInfo("bughistorymodifierid", "java.lang.Integer", true, VariableInfo.NESTED),
            new VariableInfo("bughistorymodifiername", "java.lang.String", true, VariableInfo.NESTED)};
        return v;
    }

}
