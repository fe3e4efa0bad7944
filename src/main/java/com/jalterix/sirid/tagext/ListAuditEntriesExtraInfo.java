/*
 * Declares the two scripting variables ListAuditEntries sets, columnData as a Vector row and
 * searchId as a String, both new variables visible only inside the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra information class
 */
public class ListAuditEntriesExtraInfo extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData tagData) {
        VariableInfo[] v = {
            new VariableInfo("columnData", "java.util.Vector", true, VariableInfo.NESTED),
            new VariableInfo("searchId", "java.lang.String", true, VariableInfo.NESTED)};
        return v;
    }

}
