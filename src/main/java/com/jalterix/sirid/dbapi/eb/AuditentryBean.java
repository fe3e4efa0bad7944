/*
 * Entity bean with container-managed persistence for one audit-log row. Its TYPE_ constants supply
 * the integer codes used in the entrytype and relationtype fields. The entrydata and entrydata2
 * strings are stored in the form NethraHelper.decorate returns, in both the setters and ejbCreate,
 * and their getters return NethraHelper.undecorate of that stored form. All other fields are
 * stored as given. The empty lifecycle callbacks leave loading and storing to the container.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

public class AuditentryBean implements EntityBean {
    
    // Audit entry and relation types.
    
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_FAILEDLOGIN = 2;
    public static final int TYPE_LOGOUT = 3;
    public static final int TYPE_EMAIL = 4;
    public static final int TYPE_ADDENTRY = 5;
    public static final int TYPE_MODIFYENTRY = 6;
    public static final int TYPE_REMOVEENTRY = 7;
    /**
     * The extra space before the equals sign has no effect on the value.
     */
    public static final int TYPE_MISC  = 8;
    public static final int TYPE_ERROR = 9;
    public static final int TYPE_ATTACHMENT = 10;
    public static final int TYPE_TASK = 11;
    public static final int TYPE_BUG = 12;
    public static final int TYPE_FEATUREREQUEST = 13;
    public static final int TYPE_PROJECTNOTE = 14;
    public static final int TYPE_PROJECT = 15;
    public static final int TYPE_TASKCATEGORY = 16;
    public static final int TYPE_BUGCATEGORY = 17;
    public static final int TYPE_WORKCATEGORY = 18;
    public static final int TYPE_RESPONSIBLEROLE = 19;
    public static final int TYPE_STAFFTEMPLATE = 20;
    public static final int TYPE_STAFFMEMBER = 21;
    public static final int TYPE_ACCESSRIGHT = 22;
    public static final int TYPE_USER = 23;
    public static final int TYPE_PROJECTFOLDER = 24;
    public static final int TYPE_USERGROUP = 25;
    public static final int TYPE_PROJECTVERSION = 26;
    public static final int TYPE_BUGNOTE = 27;
    public static final int TYPE_TASKNOTE = 28;
    public static final int TYPE_REQUESTNOTE = 29;
    public static final int TYPE_PROJECTTIME = 30;
    public static final int TYPE_TAG = 31;
    public static final int TYPE_SESSIONEXPIRACY = 32;
    /**
     * The codes run without gaps from 1 to 33. A new kind would take 34. Changing an existing
     * number would change the meaning of every value already stored in entrytype or relationtype.
     */
    public static final int TYPE_EXTERNALATT = 33;
    
    
    // CMP
    public String id;
    public Integer userid;   
    /**
     * The time is kept as a String. Any ordering or range comparison of it depends on the text
     * format that callers write.
     */
    public String audittime;
    public Integer entrytype;
    public Integer relationtype;
    public Integer relationid;
    /**
     * These two fields hold decorated text. Reading them directly, without the getters, skips
     * NethraHelper.undecorate.
     */
    public String entrydata;
    public String entrydata2;
    
    // * * * * * * * * * * * * * EJB Client Methods * * * * * * * * * * * * * * * *
    
    public String getId() {
	return id;
    }

    public void setId(String id) {
	this.id = id;
    }

    public Integer getUserid() {
	return userid;
    }

    public void setUserid(Integer userid) {
	this.userid = userid;
    }

    public String getAudittime() {
	return audittime;
    }

    public void setAudittime(String audittime) {
	this.audittime = audittime;
    }

    public Integer getEntrytype() {
	return entrytype;
    }

    public void setEntrytype(Integer entrytype) {
	this.entrytype = entrytype;
    }

    public Integer getRelationtype() {
	return relationtype;
    }

    public void setRelationtype(Integer relationtype) {
	this.relationtype = relationtype;
    }

    public Integer getRelationid() {
	return relationid;
    }

    public void setRelationid(Integer relationid) {
	this.relationid = relationid;
    }

    public String getEntrydata() {
	// Returns NethraHelper.undecorate applied to the stored form written by setEntrydata or
	// ejbCreate.
	return NethraHelper.undecorate(entrydata);
    }

    public void setEntrydata(String entrydata) {
	this.entrydata = NethraHelper.decorate(entrydata);
    }

    public String getEntrydata2() {
	return NethraHelper.undecorate(entrydata2);
    }

    public void setEntrydata2(String entrydata2) {
	this.entrydata2= NethraHelper.decorate(entrydata2);
    }

    // * * * * * * * * * * * * * EntityBean interface * * * * * * * * * * * * * * * *
    
    public String ejbCreate(String id,
                            Integer userid,
                            String audittime,
                            Integer entrytype,
                            Integer relationtype,
                            Integer relationid,
                            String entrydata,
                            String entrydata2) {
        // Stores the ids, time and type codes unchanged, and decorates only the two data strings,
        // the same way the setters do.
        this.id = id;
        this.userid = userid;
        this.audittime = audittime;
        this.entrytype = entrytype;
        this.relationtype = relationtype;
        this.relationid = relationid;
        this.entrydata = NethraHelper.decorate(entrydata);
        this.entrydata2 = NethraHelper.decorate(entrydata2);
        // The return type is String to match the key class, but for CMP the method still returns
        // null and the container builds the key from the id field.
        return null;
    }
    
    /**
     * The EJB-required counterpart of ejbCreate, with identical parameters. It has no post-insert
     * work.
     */
    public void ejbPostCreate(String id,
			      Integer userid,
			      String audittime,
			      Integer entrytype,
			      Integer relationtype,
			      Integer relationid,
			      String entrydata,
			      String entrydata2) {}
    
    /**
     * These are empty because the container handles all persistence for the public fields.
     */
    public void setEntityContext(EntityContext ctx) {}
    public void unsetEntityContext() {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
    public void ejbLoad() {}
    public void ejbStore() {}
    
}
