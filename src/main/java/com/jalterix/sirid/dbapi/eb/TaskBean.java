/*
 * Container-managed bean behind the Task remote interface, holding one task row in public fields.
 * ejbCreate fills every field and returns null so the container derives the key from id. The
 * accessors read and write the same fields, and the container persists them, which leaves the
 * lifecycle callbacks empty. Title, description, deadline and implementationdate go through
 * NethraHelper.decorate on write and undecorate on read, and every other field is stored as
 * passed.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the task table and the methods it supports.
 * 
 */
public class TaskBean implements EntityBean {
	/**
	 * This is a bit value for flags. Test it with (flags & FG_NOTIFYREPORTER) != 0 so that other
	 * set bits don't affect the check.
	 */
	public final static int FG_NOTIFYREPORTER = 1; // notify the reporter when
												   // this task is completed
	public final static int STATUS_NOTSTARTED = 1;
	/**
	 * Status values continue from STATUS_NOTSTARTED at 1 up to STATUS_LEFTOUT at 6. setStatus and
	 * ejbCreate store any Integer without checking that it is one of these.
	 */
	public final static int STATUS_DESIGNING = 2;
	public final static int STATUS_IMPLEMENTING = 3;
	public final static int STATUS_TESTING = 4;
	public final static int STATUS_DONE = 5;
	public final static int STATUS_LEFTOUT = 6;
	
	/**
	 * Smaller numbers mean higher priority, so an ascending sort puts PRIORITY_HIGH first.
	 */
	public final static int PRIORITY_HIGH = 1;
	public final static int PRIORITY_MEDIUM = 2;
	public final static int PRIORITY_LOW = 3;
	
	/**
	 * Shares the value 1 with FG_NOTIFYREPORTER and STATUS_NOTSTARTED, so a bare 1 can't tell
	 * which constant was meant.
	 */
	public final static int TASK_DELIVERABLE = 1;
	
	public Integer id;
	public Integer userid;
	public Integer projectversionid;
	/**
	 * title, description, deadline and implementationdate hold NethraHelper.decorate output when
	 * they are set through this class.
	 */
	public String title;
	public String description;
	/**
	 * adddate and modifydate are stored exactly as passed, unlike deadline and implementationdate.
	 */
	public String adddate;
	public String modifydate;
	public Integer status;
	public Integer importance;
	public String deadline;
	public Integer estimated_duration;
	public Integer notified;
	public Integer flags;
	public Integer tasktype;
	public String implementationdate;
	public Integer category;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getFlags() {
		return flags;
	}

	public void setFlags(Integer flags) {
		this.flags = flags;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public Integer getProjectversionid() {
		return projectversionid;
	}

	public void setProjectversionid(Integer projectversionid) {
		this.projectversionid = projectversionid;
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

	public String getModifydate() {
		return modifydate;
	}

	public void setModifydate(String modifydate) {
		this.modifydate = modifydate;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getImportance() {
		return importance;
	}

	public void setImportance(Integer importance) {
		this.importance = importance;
	}

	public String getDeadline() {
		return NethraHelper.undecorate(deadline);
	}

	public void setDeadline(String deadline) {
		this.deadline = NethraHelper.decorate(deadline);
	}

	public Integer getEstimated_duration() {
		return estimated_duration;
	}

	public void setEstimated_duration(Integer estimatedDuration) {
		estimated_duration = estimatedDuration;
	}

	public Integer getNotified() {
		return notified;
	}

	public void setNotified(Integer notified) {
		this.notified = notified;
	}

	public Integer getTasktype() {
		return tasktype;
	}

	public void setTasktype(Integer tasktype) {
		this.tasktype = tasktype;
	}

	public String getImplementationdate() {
		return NethraHelper.undecorate(implementationdate);
	}

	/**
	 * The parameter is decorated before it is stored, the same as in ejbCreate.
	 */
	public void setImplementationdate(String setImplementationdate) {
		this.implementationdate = NethraHelper.decorate(setImplementationdate);
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	// CMP methods
	public Integer ejbCreate(Integer id, Integer userid,
			Integer projectversionid, String title, String description,
			String adddate, String modifydate, Integer status,
			Integer importance, String deadline, Integer estimatedDuration,
			Integer notified, Integer flags, Integer tasktype,
			String implementationdate, Integer category) {
		// Every field is assigned before returning because the container reads them to insert the
		// row. The same four strings are decorated here as in their setters.
		this.id = id;
		this.userid = userid;
		this.projectversionid = projectversionid;
		this.title = NethraHelper.decorate(title);
		this.description = NethraHelper.decorate(description);
		this.adddate = adddate;
		this.modifydate = modifydate;
		this.status = status;
		this.importance = importance;
		this.deadline = NethraHelper.decorate(deadline);
		this.estimated_duration = estimatedDuration;
		this.notified = notified;
		this.flags = flags;
		this.tasktype = tasktype;
		this.implementationdate = NethraHelper.decorate(implementationdate);
		this.category = category;
		// CMP requires null here, and the key is taken from the id field.
		return null;
	}

	/**
	 * The body is empty, but each ejbCreate needs an ejbPostCreate with identical parameters.
	 */
	public void ejbPostCreate(Integer id, Integer userid,
			Integer projectversionid, String title, String description,
			String adddate, String modifydate, Integer status,
			Integer importance, String deadline, Integer estimatedDuration,
			Integer notified, Integer flags, Integer tasktype,
			String implementationdate, Integer category) {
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
