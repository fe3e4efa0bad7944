/*
 * Container-managed entity bean for one requestnote row. text is the only field passed through
 * NethraHelper: ejbCreate and setText decorate it and getText undecorates it. The id fields and
 * adddate are stored and returned unchanged. ejbCreate returns null so the container takes the key
 * from the id argument.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the requestnote table.
 */
public class RequestnoteBean implements EntityBean {
	public Integer id;
	public Integer userid;
	public Integer requestid;
	/**
	 * A plain String with no parsing or decoration, so whatever format the caller supplies is
	 * persisted unchanged.
	 */
	public String adddate;
	public String text;
	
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

	public Integer getRequestid() {
		return requestid;
	}

	public void setRequestid(Integer requestid) {
		this.requestid = requestid;
	}

	public String getAdddate() {
		return adddate;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}

	public String getText() {
		return NethraHelper.undecorate(text);
	}

	public void setText(String text) {
		this.text = NethraHelper.decorate(text);
	}

	public Integer ejbCreate(Integer id, Integer userid, Integer requestid, String adddate, String text) {
		this.id = id;
		this.userid = userid;
		this.requestid = requestid;
		this.adddate = adddate;
		this.text = NethraHelper.decorate(text);
		// Null tells the container to take the primary key from the id field.
		return null;
	}

	/**
	 * Empty, yet the EJB contract requires it with ejbCreate's parameter list.
	 */
	public void ejbPostCreate(Integer id, Integer userid, Integer requestid, String adddate, String text) {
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
