/*
 * Holds one name and data pair of the setting table as container-managed fields, keyed by a String
 * as ejbCreate's return type shows. Both strings go through NethraHelper.decorate when the
 * accessors or ejbCreate write them, and through undecorate when the getters read them. Through
 * the accessors, the fields therefore hold the decorated form and callers see the undecorated one.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the setting table and the methods it supports.
 * 
 */
public class SettingBean implements EntityBean {
	public String name;
	public String data;
	
	public String getName() {
		return NethraHelper.undecorate(name);
	}

	public void setName(String name) {
		this.name = NethraHelper.decorate(name);
	}

	public String getData() {
		return NethraHelper.undecorate(data);
	}

	public void setData(String data) {
		this.data = NethraHelper.decorate(data);
	}

	public String ejbCreate(String name, String data) {
		this.name = NethraHelper.decorate(name);
		this.data = NethraHelper.decorate(data);
		// CMP requires null here, and the container takes the key from the fields set above.
		return null;
	}

	public void ejbPostCreate(String name, String data) {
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
