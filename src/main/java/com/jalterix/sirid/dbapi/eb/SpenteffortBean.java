/*
 * Container-managed entity bean for one spenteffort row, with eight public fields the container
 * persists directly. title and description are decorated with NethraHelper on both write paths,
 * ejbCreate and their setters, and undecorated by their getters. The Integer fields and adddate
 * are stored and returned as given. ejbCreate returns null so its id argument becomes the primary
 * key, and the empty lifecycle methods leave loading and storing entirely to the container.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the spenteffort table.
 */
public class SpenteffortBean implements EntityBean {
	public Integer id;
	public Integer userid;
	public Integer projectid;
	/**
	 * Kept as a raw String and not decorated like title, so its format is whatever the caller
	 * provides.
	 */
	public String adddate;
	/**
	 * Any Integer is stored, including null, zero or negative values; no unit or range is enforced
	 * here.
	 */
	public Integer effort;
	public Integer categoryid;
	public String title;
	public String description;
	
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

	public Integer getProjectid() {
		return projectid;
	}

	public void setProjectid(Integer projectid) {
		this.projectid = projectid;
	}

	public String getAdddate() {
		return adddate;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}

	public Integer getEffort() {
		return effort;
	}

	public void setEffort(Integer effort) {
		this.effort = effort;
	}

	public Integer getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(Integer categoryid) {
		this.categoryid = categoryid;
	}

	public String getTitle() {
		return NethraHelper.undecorate(title);
	}

	public void setTitle(String title) {
		this.title = NethraHelper.decorate(title);
	}

	public String getDescription() {
		return NethraHelper.undecorate(description);
	}

	public void setDescription(String description) {
		this.description = NethraHelper.decorate(description);
	}

	/**
	 * Applies the same decoration as setTitle and setDescription, so a newly created row matches
	 * one later updated through the setters.
	 */
	public Integer ejbCreate(Integer id, Integer userid, Integer projectid, String adddate, Integer effort, Integer categoryid, String title, String description) {
		this.id = id;
		this.userid = userid;
		this.projectid = projectid;
		this.adddate = adddate;
		this.effort = effort;
		this.categoryid = categoryid;
		this.title = NethraHelper.decorate(title);
		this.description = NethraHelper.decorate(description);
		// Null tells the container to take the primary key from the id field.
		return null;
	}

	public void ejbPostCreate(Integer id, Integer userid, Integer projectid, String adddate, Integer effort, Integer categoryid, String title, String description) {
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
