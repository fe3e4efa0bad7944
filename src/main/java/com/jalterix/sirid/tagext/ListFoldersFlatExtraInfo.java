package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**Class for defining scripting variables used by ListFoldersFlat.*/
public class ListFoldersFlatExtraInfo extends TagExtraInfo {

/**Return variables used by ListFoldersFlat. These are: foldername, folderid, folderfullname.*/
  public VariableInfo[] getVariableInfo(TagData data) {
    VariableInfo[] v = {
      new VariableInfo("folderid",          "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("foldername",        "java.lang.String",  true, VariableInfo.NESTED),
      new VariableInfo("folderfullname",    "java.lang.String", true, VariableInfo.NESTED),
    };
    return v;
  }
}
