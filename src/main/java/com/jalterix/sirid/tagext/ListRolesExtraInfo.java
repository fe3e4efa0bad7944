/*
 * Declares the three nested variables ListRoles publishes: roleid and roleflags as Integer and
 * rolename as String, matching what its setLoopAttributes stores.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListRolesExtraInfo extends TagExtraInfo {
    public VariableInfo[] getVariableInfo( TagData data ) {
        return new VariableInfo[] {
                new VariableInfo( "roleid", "java.lang.Integer", true, VariableInfo.NESTED ),
                new VariableInfo( "rolename", "java.lang.String", true, VariableInfo.NESTED ),
                new VariableInfo( "roleflags", "java.lang.Integer", true, VariableInfo.NESTED )
        };
    }
}
