/*
 * Tells the JSP container which scripting variables the search-results tag offers in its body and
 * the Java type of each page attribute name. All thirteen are declared as new variables with
 * NESTED scope, so they exist only between the tag's start and end.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListAnySearchResultsExtraInfo extends TagExtraInfo
{
    public ListAnySearchResultsExtraInfo() {}

    /**
     * Names and types must match the attributes that setLoopAttributes in ListAnySearchResults
     * sets, because the container copies those attributes into variables of these types; a
     * mismatched type fails with a ClassCastException in the page.
     */
    public VariableInfo[] getVariableInfo(TagData tagData) 
    {
        return new VariableInfo[]
        {
            new VariableInfo( "objecttype", "java.lang.String", 
                true, VariableInfo.NESTED ),
            new VariableInfo( 
                "noresults", "java.lang.Boolean", 
                true, VariableInfo.NESTED ),
            new VariableInfo( 
                "entryid", "java.lang.Integer",
                true, VariableInfo.NESTED ),
            new VariableInfo( 
                "entryreporterid", "java.lang.Integer",
                true, VariableInfo.NESTED ),
            new VariableInfo( 
                "entryprojectversion", "java.lang.String", 
                true, VariableInfo.NESTED ),
            new VariableInfo( 
                "entryprojectname", "java.lang.String", 
                true, VariableInfo.NESTED ),
            new VariableInfo( 
                "entrytitle", "java.lang.String", 
                true, VariableInfo.NESTED ),
            new VariableInfo( 
                "entrydate", "java.lang.String", 
                true, VariableInfo.NESTED ),
            new VariableInfo( 
                "sortableentrydate", "java.lang.String", 
                true, VariableInfo.NESTED ),
            new VariableInfo( 
                "entrystatus", "java.lang.Integer", 
                true, VariableInfo.NESTED ),
            new VariableInfo( 
                "entrystatustext", "java.lang.String", 
                true, VariableInfo.NESTED ),
            new VariableInfo( 
                "entrypriority", "java.lang.Integer", 
                true, VariableInfo.NESTED ),
            new VariableInfo( 
                "entryprioritytext", "java.lang.String", 
                true, VariableInfo.NESTED ),
        };
    }
}
