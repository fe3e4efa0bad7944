/*
 * Container-managed bean behind the Statistics remote interface. ejbCreate fills every field, the
 * accessors read and write them, and the container persists them, which is why the lifecycle
 * callbacks are empty. lastlogin is the only field routed through NethraHelper.decorate on write
 * and undecorate on read, and the Integer counters pass through unchanged.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the statistics table and the methods it supports.
 * 
 */
public class StatisticsBean implements EntityBean {
	/**
	 * This is the primary key, and ejbCreate returns Integer to match its type.
	 */
	public Integer id;
	public Integer userid;
	public Integer logins;
	public Integer failedlogins;
	/**
	 * Holds the decorated text when set through setLastlogin or ejbCreate, not the value the
	 * caller passed in.
	 */
	public String lastlogin;
	public Integer pagesrequested;
	public Integer downloadedkb;
	public Integer uploadedkb;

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

	public Integer getLogins() {
		return logins;
	}

	public void setLogins(Integer logins) {
		this.logins = logins;
	}

	public Integer getFailedlogins() {
		return failedlogins;
	}

	public void setFailedlogins(Integer failedlogins) {
		this.failedlogins = failedlogins;
	}

	public String getLastlogin() {
		return NethraHelper.undecorate(lastlogin);
	}

	public void setLastlogin(String lastlogin) {
		this.lastlogin = NethraHelper.decorate(lastlogin);
	}

	public Integer getPagesrequested() {
		return pagesrequested;
	}

	public void setPagesrequested(Integer pagesrequested) {
		this.pagesrequested = pagesrequested;
	}

	public Integer getDownloadedkb() {
		return downloadedkb;
	}

	public void setDownloadedkb(Integer downloadedkb) {
		this.downloadedkb = downloadedkb;
	}

	public Integer getUploadedkb() {
		return uploadedkb;
	}

	public void setUploadedkb(Integer uploadedkb) {
		this.uploadedkb = uploadedkb;
	}

	// CMP methods
	public Integer ejbCreate(Integer id, Integer userid, Integer logins,
			Integer failedlogins, String lastlogin, Integer pagesrequested,
			Integer downloadedkb, Integer uploadedkb) {
		// Every field is assigned before returning so the container can insert the full row, and
		// lastlogin is decorated exactly as setLastlogin does it.
		this.id = id;
		this.userid = userid;
		this.logins = logins;
		this.failedlogins = failedlogins;
		this.lastlogin = NethraHelper.decorate(lastlogin);
		this.pagesrequested = pagesrequested;
		this.downloadedkb = downloadedkb;
		this.uploadedkb = uploadedkb;
		// CMP ejbCreate must return null, and the key comes from the id field.
		return null;
	}

	/**
	 * The body is empty, but the method is needed because each ejbCreate requires an ejbPostCreate
	 * with the same parameters.
	 */
	public void ejbPostCreate(Integer id, Integer userid, Integer logins,
			Integer failedlogins, String lastlogin, Integer pagesrequested,
			Integer downloadedkb, Integer uploadedkb) {
	}
	
	// EJB lifecycle management methods
	public void setEntityContext(EntityContext ctx) {}
	public void unsetEntityContext() {}
	public void ejbRemove() {}
	public void ejbActivate() {}
	public void ejbPassivate() {}
	public void ejbLoad() {}
	public void ejbStore() {}
}
