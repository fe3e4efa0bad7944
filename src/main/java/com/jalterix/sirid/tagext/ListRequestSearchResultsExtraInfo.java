/*
 * Declares to the JSP container the nine page variables that ListRequestSearchResults stores for
 * each row in setLoopAttributes, so the tag body can read them as typed scripting variables.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListRequestSearchResultsExtraInfo extends TagExtraInfo {
    public VariableInfo[] getVariableInfo( TagData data ) {
        // Names and classes must match what setLoopAttributes stores: noresults is a Boolean, the
        // ids and status are Integers and the rest are Strings. NESTED keeps them visible only
        // inside the tag body.
        return new VariableInfo[] {
                new VariableInfo( "noresults", "java.lang.Boolean", true, VariableInfo.NESTED ),
                new VariableInfo( "requestid", "java.lang.Integer", true, VariableInfo.NESTED ),
                new VariableInfo( "requestreporterid", "java.lang.Integer", true, VariableInfo.NESTED ),
                new VariableInfo( "requestprojectname", "java.lang.String", true, VariableInfo.NESTED ),
                new VariableInfo( "requesttitle", "java.lang.String", true, VariableInfo.NESTED ),
                new VariableInfo( "requestadddate", "java.lang.String", true, VariableInfo.NESTED ),
                new VariableInfo( "requestsortableadddate", "java.lang.String", true, VariableInfo.NESTED ),
                new VariableInfo( "requeststatus", "java.lang.Integer", true, VariableInfo.NESTED ),
                new VariableInfo( "requeststatustext", "java.lang.String", true, VariableInfo.NESTED )
        };
    }
}
