/*
 * Container-managed entity bean for one usersetting row. name and data pass through
 * NethraHelper.decorate on every write, whether by ejbCreate or the setters, and through
 * NethraHelper.undecorate on read. id and userid pass unchanged, and ejbCreate returns null so the
 * id argument is the primary key.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the usersetting table.
 */
public class UsersettingBean implements EntityBean {
	public Integer id;
	public Integer userid;
	public String name;
	public String data;
	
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

	/**
	 * Must decorate name and data the same way setName and setData do, or getName and getData
	 * would undecorate values that were never decorated.
	 */
	public Integer ejbCreate(Integer id, Integer userid, String name, String data) {
		this.id = id;
		this.userid = userid;
		this.name = NethraHelper.decorate(name);
		this.data = NethraHelper.decorate(data);
		// Null tells the container to take the primary key from the id field.
		return null;
	}

	public void ejbPostCreate(Integer id, Integer userid, String name, String data) {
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
