/*
 * Container-managed entity bean for one typedsetting row. name and data are decorated with
 * NethraHelper when ejbCreate or their setters store them and undecorated when their getters
 * return them, while id and type pass unchanged.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the typedsetting table.
 */
public class TypedsettingBean implements EntityBean {
	public Integer id;
	/**
	 * Not checked against any set of values; setType and ejbCreate store whatever Integer they
	 * receive.
	 */
	public Integer type;
	public String name;
	/**
	 * Holds the decorated form, and since the container reads and writes this public field
	 * directly, stored rows carry that form.
	 */
	public String data;
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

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

	public Integer ejbCreate(Integer id, Integer type, String name, String data) {
		this.id = id;
		this.type = type;
		this.name = NethraHelper.decorate(name);
		this.data = NethraHelper.decorate(data);
		// Null tells the container to take the primary key from the id field.
		return null;
	}

	public void ejbPostCreate(Integer id, Integer type, String name, String data) {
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
