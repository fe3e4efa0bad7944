/*
 * Container-managed entity bean for one projectfolder row. name is decorated with NethraHelper on
 * both write paths, ejbCreate and setName, and undecorated on read. id and parentid are stored and
 * returned unchanged, and ejbCreate returns null so the given id serves as the primary key.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the projectfolder table.
 */
public class ProjectfolderBean implements EntityBean {
	public Integer id;
	public String name;
	/**
	 * Stored without any check that it matches an existing row, and null is accepted.
	 */
	public Integer parentid;
	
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

	public Integer getParentid() {
		return parentid;
	}

	public void setParentid(Integer parentid) {
		this.parentid = parentid;
	}

	public Integer ejbCreate(Integer id, String name, Integer parentid) {
		this.id = id;
		this.name = NethraHelper.decorate(name);
		this.parentid = parentid;
		// Null tells the container to take the primary key from the id field.
		return null;
	}

	public void ejbPostCreate(Integer id, String name, Integer parentid) {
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
