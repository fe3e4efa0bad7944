/*
 * Container-managed entity bean for one featurerequest row, with nine public fields the container
 * persists directly. title and description go through NethraHelper.decorate whenever ejbCreate or
 * their setters store them, and through NethraHelper.undecorate when their getters read them.
 * Every other field, adddate included, is stored and returned unchanged. ejbCreate returns null so
 * the id argument becomes the primary key, and ejbPostCreate repeats its parameter list as the EJB
 * contract requires.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the featurerequest table.
 */
public class FeaturerequestBean implements EntityBean {
	public Integer id;
	public String title;
	public String description;
	/**
	 * Kept as a plain String with no decoration or format check, unlike title and description, so
	 * callers must supply it already in the form the table expects.
	 */
	public String adddate;
	public Integer status;
	public Integer taskid;
	public Integer responsibleid;
	public Integer projectid;
	public Integer userid;
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public String getAdddate() {
		return adddate;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getTaskid() {
		return taskid;
	}

	public void setTaskid(Integer taskid) {
		this.taskid = taskid;
	}

	public Integer getResponsibleid() {
		return responsibleid;
	}

	public void setResponsibleid(Integer responsibleid) {
		this.responsibleid = responsibleid;
	}

	public Integer getProjectid() {
		return projectid;
	}

	public void setProjectid(Integer projectid) {
		this.projectid = projectid;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	/**
	 * Decorates the two text arguments the same way the setters do, so a row has the same stored
	 * form whether it was just created or later updated.
	 */
	public Integer ejbCreate(Integer id, String title, String description, String adddate, Integer status, Integer taskid, Integer responsibleid, Integer projectid, Integer userid) {
		this.id = id;
		this.title = NethraHelper.decorate(title);
		this.description = NethraHelper.decorate(description);
		this.adddate = adddate;
		this.status = status;
		this.taskid = taskid;
		this.responsibleid = responsibleid;
		this.projectid = projectid;
		this.userid = userid;
		// Null tells the container to take the primary key from the id field.
		return null;
	}

	public void ejbPostCreate(Integer id, String title, String description, String adddate, Integer status, Integer taskid, Integer responsibleid, Integer projectid, Integer userid) {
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
