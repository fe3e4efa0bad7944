/*
 * Container-managed entity bean for one staffmember row. position is the only field run through
 * NethraHelper: ejbCreate and setPosition decorate it and getPosition undecorates it. id, userid,
 * projectid, flags and viagrouprelation are stored and returned unchanged. ejbCreate returns null
 * so the id it receives is used as the primary key.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the staffmember table.
 */
public class StaffmemberBean implements EntityBean {
	public Integer id;
	public Integer userid;
	public Integer projectid;
	/**
	 * Holds the decorated form, so reading this public field directly rather than through
	 * getPosition returns that form.
	 */
	public String position;
	/**
	 * Stored as a single Integer with no validation, so any value, null included, is persisted as
	 * given.
	 */
	public Integer flags;
	public Integer viagrouprelation;
	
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

	public String getPosition() {
		return NethraHelper.undecorate(position);
	}

	public void setPosition(String position) {
		this.position = NethraHelper.decorate(position);
	}

	public Integer getFlags() {
		return flags;
	}

	public void setFlags(Integer flags) {
		this.flags = flags;
	}

	public Integer getViagrouprelation() {
		return viagrouprelation;
	}

	public void setViagrouprelation(Integer viagrouprelation) {
		this.viagrouprelation = viagrouprelation;
	}

	/**
	 * Decorates position just as setPosition does, keeping created and updated rows in one stored
	 * form.
	 */
	public Integer ejbCreate(Integer id, Integer userid, Integer projectid, String position, Integer flags, Integer viagrouprelation) {
		this.id = id;
		this.userid = userid;
		this.projectid = projectid;
		this.position = NethraHelper.decorate(position);
		this.flags = flags;
		this.viagrouprelation = viagrouprelation;
		// Null tells the container to take the primary key from the id field.
		return null;
	}

	public void ejbPostCreate(Integer id, Integer userid, Integer projectid, String position, Integer flags, Integer viagrouprelation) {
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
