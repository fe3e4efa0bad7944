/*
 * Declares to the JSP container the thirteen scripting variables that ListTimeline publishes for
 * each row, with their Java types. Each is marked NESTED and declared, so the variables exist only
 * inside the tag body, where they track the current row's page attributes.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Describes the scripting variables set by the <code>ListTimeline</code> tag.
 */
public class ListTimelineExtraInfo extends TagExtraInfo
{

    /**
     * The names must match the attribute names set in setLoopAttributes, and the widths must stay
     * java.lang.Integer because the tag stores Integer values under them; renaming either side
     * breaks the body's variables.
     */
    public VariableInfo[] getVariableInfo(TagData data)
    {
        return new VariableInfo[] {
                new VariableInfo("timelinetitle", "java.lang.String", true,
                        VariableInfo.NESTED),
                new VariableInfo("timelinecolor", "java.lang.String", true,
                        VariableInfo.NESTED),
                new VariableInfo("timelinewidth", "java.lang.Integer", true,
                        VariableInfo.NESTED),
                new VariableInfo("timelineprefixwidth", "java.lang.Integer",
                        true, VariableInfo.NESTED),
                new VariableInfo("timelinetype", "java.lang.String", true,
                        VariableInfo.NESTED),
                new VariableInfo("timelinedate1", "java.lang.String", true,
                        VariableInfo.NESTED),
                new VariableInfo("timelinedate2", "java.lang.String", true,
                        VariableInfo.NESTED),
                new VariableInfo("timelinedate3", "java.lang.String", true,
                        VariableInfo.NESTED),
                new VariableInfo("timelinedate4", "java.lang.String", true,
                        VariableInfo.NESTED),
                new VariableInfo("timelinedate5", "java.lang.String", true,
                        VariableInfo.NESTED),
                new VariableInfo("entrypage", "java.lang.String", true, VariableInfo.NESTED),
                new VariableInfo("entryname", "java.lang.String", true, VariableInfo.NESTED),
                new VariableInfo("entryid", "java.lang.Integer", true, VariableInfo.NESTED)};
    }
    
}
