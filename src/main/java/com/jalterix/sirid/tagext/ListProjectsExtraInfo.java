/*
 * Tells the JSP container which scripting variables the body of its tag can use: nine per-project
 * values, namely the project's id, name and disabled flag plus outstanding and total counts of
 * bugs, tasks and requests.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListProjectsExtraInfo extends TagExtraInfo {
    public VariableInfo[] getVariableInfo( TagData data ) {
        // Each entry is declared (true), so the container creates a new variable of the named
        // class, and NESTED limits it to the tag body; the data argument is never read, so every
        // use gets the same list.
        return new VariableInfo[] {
                new VariableInfo( "projectid", "java.lang.Integer", true, VariableInfo.NESTED ),
                new VariableInfo( "projectname", "java.lang.String", true, VariableInfo.NESTED ),
                new VariableInfo( "projectdisabled", "java.lang.Boolean", true, VariableInfo.NESTED ),
                new VariableInfo( "outstandingbugs", "java.lang.Integer", true, VariableInfo.NESTED ),
                new VariableInfo( "outstandingtasks", "java.lang.Integer", true, VariableInfo.NESTED ),
                new VariableInfo( "outstandingrequests", "java.lang.Integer", true, VariableInfo.NESTED ),
                new VariableInfo( "totalbugs", "java.lang.Integer", true, VariableInfo.NESTED ),
                new VariableInfo( "totaltasks", "java.lang.Integer", true, VariableInfo.NESTED ),
                new VariableInfo( "totalrequests", "java.lang.Integer", true, VariableInfo.NESTED ),
        };
    }
}
