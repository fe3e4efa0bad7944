/*
 * Declares the two String variables the time zone list publishes, the zone id and its label, both
 * new and visible only inside the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListTimeZonesExtraInfo extends TagExtraInfo
{
    public VariableInfo[] getVariableInfo(TagData data)
    {
        return new VariableInfo[]
        {
            new VariableInfo("timezoneid",   "java.lang.String", true, VariableInfo.NESTED),
            new VariableInfo("timezonename", "java.lang.String", true, VariableInfo.NESTED)
        };
    }
}
