/*
 * Declares the scripting variables the attachment upload tag exposes to its body: the error value
 * and string, plus the sid, objectid, objectname and forwardpage attributes the tag sets. Each is
 * declared new and NESTED, so it is visible only inside the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class AddAttachmentExtraInfo extends TagExtraInfo {
   public VariableInfo[] getVariableInfo(TagData tagData) {
      return new VariableInfo[] { 
         new VariableInfo("errorvalue", "java.lang.Integer", true, VariableInfo.NESTED),
         new VariableInfo("errorstring", "java.lang.String", true, VariableInfo.NESTED),
         new VariableInfo("sid", "java.lang.String", true, VariableInfo.NESTED),
         new VariableInfo("objectid", "java.lang.String", true, VariableInfo.NESTED),
         new VariableInfo("objectname", "java.lang.String", true, VariableInfo.NESTED),
         new VariableInfo("forwardpage", "java.lang.String", true, VariableInfo.NESTED)
      }; 
   }
}
