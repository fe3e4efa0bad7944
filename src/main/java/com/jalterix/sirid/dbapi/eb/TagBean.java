/*
 * Container-managed entity bean for one tag row. Both String fields, name and refdate, are
 * decorated with NethraHelper when ejbCreate or their setters write them and undecorated when
 * their getters read them. id and projectid pass unchanged, and ejbCreate returns null so the
 * given id becomes the primary key.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the tag table.
 */
public class TagBean implements EntityBean {
	public Integer id;
	public Integer projectid;
	public String name;
	/**
	 * Unlike the adddate fields of other beans in this package, this field is decorated like any
	 * other text, so it is not stored as the raw string passed in.
	 */
	public String refdate;
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getProjectid() {
		return projectid;
	}

	public void setProjectid(Integer projectid) {
		this.projectid = projectid;
	}

	public String getName() {
		return NethraHelper.undecorate(name);
	}

	public void setName(String name) {
		this.name = NethraHelper.decorate(name);
	}

	public String getRefdate() {
		return NethraHelper.undecorate(refdate);
	}

	public void setRefdate(String refdate) {
		this.refdate = NethraHelper.decorate(refdate);
	}

	public Integer ejbCreate(Integer id, Integer projectid, String name, String refdate) {
		this.id = id;
		this.projectid = projectid;
		this.name = NethraHelper.decorate(name);
		this.refdate = NethraHelper.decorate(refdate);
		// Null tells the container to take the primary key from the id field.
		return null;
	}

	public void ejbPostCreate(Integer id, Integer projectid, String name, String refdate) {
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
