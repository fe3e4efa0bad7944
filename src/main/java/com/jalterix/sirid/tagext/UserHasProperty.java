/*
 * JSP tag that shows its body only when a user's setting, named by the property attribute, equals
 * "1"; set="false" reverses that test, and allowadmin="true" always shows the body for a user of
 * type 1. doStartTag gets a handle from getDbApi and hands it back with removeApi before returning
 * normally. Any exception hides the body.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class UserHasProperty extends BasicTagSupport {
    
    private String property;
    private String set;
    private String allowadmin;
    private Integer userid;
    
    public String getProperty() {
    	return property;
    }
    
    public void setProperty(String property) {
    	this.property = property;
    }
    
    public String getSet() {
    	return this.set;
    }
    
    public void setSet(String set) {
    	this.set = set;
    }
    
    public String getAllowadmin() {
    	return this.allowadmin;
    }
    
    public void setAllowadmin(String allowadmin) {
    	this.allowadmin = allowadmin;
    }
    
    public Integer getUserid() {
    	return this.userid;
    }
    
    public void setUserid(Integer userid) {
    	this.userid = userid;
    }
    
    public int doStartTag() throws JspException {
        try {
        	DbApi db = getDbApi();
            
            // Default to the current user
            Integer uid = userid;
            // A null, zero or negative userid falls back to the current user, so the userid
            // attribute is optional.
            if (uid == null || uid.intValue() <= 0) {
            	uid = getCurrentUserId(); 
            }
            
            // Manage admin override
        	if (allowadmin != null && allowadmin.equalsIgnoreCase("true")
        			&& db.getUser(uid).getType().intValue() == 1) {
        		removeApi(db);
        		return Tag.EVAL_BODY_INCLUDE;
        	}
        	String setting = db.getUserSetting(uid, property);
        	removeApi(db);
        	
        	// Only the exact string "1" counts as set, so null, "0" or "true" all leave notSet
        	// true.
        	boolean notSet = (setting == null || !setting.equals("1"));
        	if (set != null && set.equalsIgnoreCase("false")) {
        		// Example: with setting "1" and set="false", notSet goes from false to true, so
        		// the body is skipped. Any other set value, or none, keeps the plain test.
        		notSet = notSet == true ? false : true;
        	}
        	if (notSet) {
        		return Tag.SKIP_BODY;
        	} else {
        		return Tag.EVAL_BODY_INCLUDE;
        	}
        } catch (Exception e) {
        }
        // This line is reached only after an exception above, so any failure hides the body.
        return Tag.SKIP_BODY;
    }
}
