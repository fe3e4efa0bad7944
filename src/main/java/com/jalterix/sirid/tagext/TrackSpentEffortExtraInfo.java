/*
 * Declares to the JSP container the scripting variables that the TrackSpentEffort tag publishes,
 * with their Java types, so a page can use them as typed variables inside the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class TrackSpentEffortExtraInfo extends TagExtraInfo {
    public TrackSpentEffortExtraInfo() {
        super();
    }

    /**
     * Returns the same sixteen declarations on every call and never reads the TagData attributes.
     * Each name and type must match what setLoopAttributes stores, for example effortid as Integer
     * and effortistotal as Boolean, because the generated page code casts each attribute to the
     * declared type.
     */
    public VariableInfo[] getVariableInfo(TagData data) {
        // The true flag makes the container declare a new variable for each entry, and NESTED
        // limits it to the tag body, where it is synchronized from the page attributes. searchid
        // and totaltime lack the effort prefix but are declared the same way as the row fields.
        VariableInfo[] result =  {
            new VariableInfo("effortid",
                    "java.lang.Integer",
                    true,
                    VariableInfo.NESTED),

            new VariableInfo("effortprojectname",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),

            new VariableInfo("effortnewstatus",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),

            new VariableInfo("effortrelatedentry",
                    "java.lang.Integer",
                    true,
                    VariableInfo.NESTED),

            new VariableInfo("effortrelatedentrytitle",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),

            new VariableInfo("effortrelatedentrytype",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),

            new VariableInfo("effortdescription",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),

            new VariableInfo("effortshortdescription",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),

            new VariableInfo("effortcategory",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),

            new VariableInfo("efforteffort",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),

            new VariableInfo("effortistotal",
                    "java.lang.Boolean",
                    true,
                    VariableInfo.NESTED),

            new VariableInfo("effortadddate",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),

            new VariableInfo("effortusername",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),
            
            new VariableInfo("effortuserid",
                    "java.lang.Integer",
                    true,
                    VariableInfo.NESTED),

            new VariableInfo("searchid",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),

            new VariableInfo("totaltime",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),
        };

        return result;
    }
}
