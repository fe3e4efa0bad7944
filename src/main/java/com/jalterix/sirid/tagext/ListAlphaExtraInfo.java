/*
 * Declares the single String variable "alpha", which ListAlpha sets for each tab and which is
 * visible only inside the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListAlphaExtraInfo extends TagExtraInfo {
    public VariableInfo[] getVariableInfo(TagData tagData) {
        return new VariableInfo[] {
          new VariableInfo("alpha", "java.lang.String", true, VariableInfo.NESTED)
      };
    }
}
