/*
 * Entity bean with container-managed persistence that holds an access-right row. The public fields
 * are the persisted state: the getters and setters read and write them directly, and ejbCreate
 * fills all five at once. The access field carries a sum of the ACCESS_ bit flags declared here.
 * Every lifecycle callback is empty because the container loads and stores the fields itself.
 */
package com.jalterix.sirid.dbapi.eb;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

public class AccessrightBean implements EntityBean {
    // Access permission bit flags, combined in the access field.
    
    public static final int ACCESS_REPORTBUGS = 1;
    public static final int ACCESS_VIEWTASKS = 2;
    public static final int ACCESS_VIEWBUGS = 4;
    public static final int ACCESS_MODIFYRELATEDTASKS = 8;
    public static final int ACCESS_MODIFYRELATEDBUGS = 16;
    public static final int ACCESS_MODIFYALLTASKS = 32;
    public static final int ACCESS_MODIFYALLBUGS = 64;
    public static final int ACCESS_ADDTASKS = 128;
    public static final int ACCESS_VIEWSPECIFICATIONS = 256;
    public static final int ACCESS_MODIFYSPECIFICATIONS = 512;
    public static final int ACCESS_ADDFEATUREREQUESTS = 1024;
    public static final int ACCESS_VIEWFEATUREREQUESTS = 2048;
    public static final int ACCESS_APPROVEFEATUREREQUESTS = 4096;
    public static final int ACCESS_VIEWSTATISTICS = 8192;
    public static final int ACCESS_ADDATTACHMENTS = 16384;
    public static final int ACCESS_MODIFYPROJECT = 32768;
    public static final int ACCESS_VIEWRELATEDTASKS = 65536;
    /**
     * Each flag is a distinct power of two from 1 up to 131072, so eighteen flags fit in one int.
     * For example, VIEWTASKS plus VIEWBUGS gives 2 | 4 = 6, and (6 & ACCESS_VIEWBUGS) != 0 tests a
     * single flag. All eighteen set gives 262143.
     */
    public static final int ACCESS_VIEWRELATEDBUGS = 131072;
    
    // CMP
    public Integer id;
    public Integer userid;
    public Integer projectid;
    /**
     * Holds the OR of the ACCESS_ flags. Because it is an Integer, a row with no value yields
     * null, and unboxing that null throws NullPointerException.
     */
    public Integer access;
    public Integer viagrouprelation;
    
    // * * * * * * * * * * * * * EJB Client Methods * * * * * * * * * * * * * * * *
    
    public Integer getId() {
	return id;
    }

    public void setId(Integer id) {
	this.id = id;
    }

    public Integer getUserid() {
	return userid;
    }

    public void setUserid(Integer userid) {
	this.userid = userid;
    }

    public Integer getProjectid() {
	return projectid;
    }

    public void setProjectid(Integer projectid) {
	this.projectid = projectid;
    }

    public Integer getAccess() {
	return access;
    }

    public void setAccess(Integer access) {
	this.access = access;
    }

    public Integer getViagrouprelation() {
	return viagrouprelation;
    }

    public void setViagrouprelation(Integer viagrouprelation) {
	this.viagrouprelation = viagrouprelation;
    }
    
    
    
    // * * * * * * * * * * * * * EntityBean interface * * * * * * * * * * * * * * * *
    
    public Integer ejbCreate(Integer id,
			     Integer userid,
			     Integer projectid,
			     Integer access,
			     Integer viagrouprelation) {
        // Copies every argument into its CMP field before the container inserts the row, so the id
        // passed here becomes the primary key.
        this.id = id;
        this.userid = userid;
        this.projectid = projectid;
        this.access = access;
        this.viagrouprelation = viagrouprelation;
        // For a CMP entity bean, EJB requires ejbCreate to return null; the container builds the
        // key from the id field itself.
        return null;
    }
    
    /**
     * EJB requires an ejbPostCreate with the same parameters as each ejbCreate. Nothing remains to
     * do once the fields are set.
     */
    public void ejbPostCreate(Integer id,
			      Integer userid,
			      Integer projectid,
			      Integer access,
			      Integer viagrouprelation) {}
    
    /**
     * These are empty because the container manages persistence through the public fields, so no
     * work happens on load, store, activation or removal.
     */
    public void setEntityContext(EntityContext ctx) {}
    public void unsetEntityContext() {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
    public void ejbLoad() {}
    public void ejbStore() {}
    
    
}
