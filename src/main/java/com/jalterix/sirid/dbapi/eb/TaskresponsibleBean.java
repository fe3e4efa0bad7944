/*
 * Container-managed entity bean for one taskresponsible row, with four public Integer fields the
 * container persists directly. ejbCreate copies its arguments into the fields and returns null, so
 * the id becomes the primary key. The getters and setters pass values through unchanged and apply
 * no null or range check.
 */
package com.jalterix.sirid.dbapi.eb;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the taskresponsible table.
 */
public class TaskresponsibleBean implements EntityBean {
	public Integer id;
	public Integer userid;
	public Integer taskid;
	/**
	 * Any Integer, null included, is accepted; this bean enforces no set of allowed values.
	 */
	public Integer type;
	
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

	public Integer getTaskid() {
		return taskid;
	}

	public void setTaskid(Integer taskid) {
		this.taskid = taskid;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer ejbCreate(Integer id, Integer userid, Integer taskid, Integer type) {
		this.id = id;
		this.userid = userid;
		this.taskid = taskid;
		this.type = type;
		// Null tells the container to take the primary key from the id field.
		return null;
	}

	public void ejbPostCreate(Integer id, Integer userid, Integer taskid, Integer type) {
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
