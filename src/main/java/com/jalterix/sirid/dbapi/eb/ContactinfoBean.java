/*
 * Container-managed entity bean for one contactinfo row, with two constants naming values of its
 * type field. The Integer fields pass through unchanged. The data field is run through
 * NethraHelper.decorate by both ejbCreate and setData, and through NethraHelper.undecorate in
 * getData, so the public field holds the decorated form rather than what callers passed.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the contactinfo table.
 */
public class ContactinfoBean implements EntityBean {
	// Values of the type field
	public final static Integer TYPE_EMAIL = new Integer(1);
	public final static Integer TYPE_GSM = new Integer(2);
	
	public Integer id;
	public Integer userid;
	/**
	 * Expected to hold TYPE_EMAIL or TYPE_GSM, but setType and ejbCreate store any Integer,
	 * including null, without checking it against them.
	 */
	public Integer type;
	/**
	 * Holds the decorated value, so code that reads or assigns this public field directly skips
	 * NethraHelper and sees or writes that form.
	 */
	public String data;
	public Integer active;
	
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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getData() {
		return NethraHelper.undecorate(data);
	}

	public void setData(String data) {
		this.data = NethraHelper.decorate(data);
	}

	public Integer getActive() {
		return active;
	}

	public void setActive(Integer active) {
		this.active = active;
	}

	public Integer ejbCreate(Integer id, Integer userid, Integer type, String data, Integer active) {
		this.id = id;
		this.userid = userid;
		this.type = type;
		this.data = NethraHelper.decorate(data);
		this.active = active;
		// Null tells the container to take the primary key from the id field.
		return null;
	}

	public void ejbPostCreate(Integer id, Integer userid, Integer type, String data, Integer active) {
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
