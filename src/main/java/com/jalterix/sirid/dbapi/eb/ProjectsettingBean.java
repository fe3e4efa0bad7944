/*
 * Container-managed entity bean for one projectsetting row. name and value go through
 * NethraHelper.decorate when ejbCreate or their setters store them, and through
 * NethraHelper.undecorate when their getters return them, so the public fields hold the decorated
 * form. id and projectid pass unchanged.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the projectsetting table.
 */
public class ProjectsettingBean implements EntityBean {
	public Integer id;
	public Integer projectid;
	public String name;
	/**
	 * The container reads and writes this public field directly, bypassing getValue and setValue
	 * and therefore the decoration step.
	 */
	public String value;
	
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

	public String getValue() {
		return NethraHelper.undecorate(value);
	}

	public void setValue(String value) {
		this.value = NethraHelper.decorate(value);
	}

	/**
	 * Uses the same decoration as the setters, so created rows and updated rows are stored in one
	 * form.
	 */
	public Integer ejbCreate(Integer id, Integer projectid, String name, String value) {
		this.id = id;
		this.projectid = projectid;
		this.name = NethraHelper.decorate(name);
		this.value = NethraHelper.decorate(value);
		// Null tells the container to take the primary key from the id field.
		return null;
	}

	public void ejbPostCreate(Integer id, Integer projectid, String name, String value) {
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
