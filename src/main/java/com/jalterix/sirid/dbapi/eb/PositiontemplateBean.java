/*
 * Container-managed entity bean for one positiontemplate row with id, position and access fields.
 * position is stored through NethraHelper.decorate by both ejbCreate and setPosition and returned
 * through NethraHelper.undecorate, while id and access pass unchanged.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the positiontemplate table.
 */
public class PositiontemplateBean implements EntityBean {
	public Integer id;
	public String position;
	/**
	 * Not checked for null or range, so any Integer passed to setAccess or ejbCreate is persisted
	 * as it is.
	 */
	public Integer access;
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPosition() {
		return NethraHelper.undecorate(position);
	}

	public void setPosition(String position) {
		this.position = NethraHelper.decorate(position);
	}

	public Integer getAccess() {
		return access;
	}

	public void setAccess(Integer access) {
		this.access = access;
	}

	public Integer ejbCreate(Integer id, String position, Integer access) {
		this.id = id;
		this.position = NethraHelper.decorate(position);
		this.access = access;
		// Null tells the container to take the primary key from the id field.
		return null;
	}

	/**
	 * Empty, but the EJB contract requires it with the same parameters as ejbCreate.
	 */
	public void ejbPostCreate(Integer id, String position, Integer access) {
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
