/*
 * Declares sessionvalue as a new String scripting variable, visible only inside the body of the
 * tag that sets it as a page attribute.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetSessionValueExtraInfo extends TagExtraInfo
{
    public VariableInfo[] getVariableInfo(TagData data)
    {
        return new VariableInfo[] {
            new VariableInfo("sessionvalue", "java.lang.String", true, VariableInfo.NESTED)
        };
    }
}
