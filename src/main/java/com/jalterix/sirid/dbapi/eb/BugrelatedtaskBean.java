package com.jalterix.sirid.dbapi.eb;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the bugrelatedtask table.
 */
public class BugrelatedtaskBean implements EntityBean {
	public Integer id;
	public Integer bugid;
	public Integer taskid;
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBugid() {
		return bugid;
	}

	public void setBugid(Integer bugid) {
		this.bugid = bugid;
	}

	public Integer getTaskid() {
		return taskid;
	}

	public void setTaskid(Integer taskid) {
		this.taskid = taskid;
	}

	public Integer ejbCreate(Integer id, Integer bugid, Integer taskid) {
		this.id = id;
		this.bugid = bugid;
		this.taskid = taskid;
		// Null tells the container to take the primary key from the id field.
		return null;
	}

	public void ejbPostCreate(Integer id, Integer bugid, Integer taskid) {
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
