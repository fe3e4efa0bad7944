package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the usergroup table.
 */
public class UsergroupBean implements EntityBean {
	public Integer id;
	public String name;
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return NethraHelper.undecorate(name);
	}

	public void setName(String name) {
		this.name = NethraHelper.decorate(name);
	}

	public Integer ejbCreate(Integer id, String name) {
		this.id = id;
		this.name = NethraHelper.decorate(name);
		// Null tells the container to take the primary key from the id field.
		return null;
	}

	public void ejbPostCreate(Integer id, String name) {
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
