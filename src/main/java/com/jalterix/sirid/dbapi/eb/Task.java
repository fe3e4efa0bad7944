/*
 * Remote view of one task row: owner, project version, title and description, dates, status,
 * importance, deadline, estimated duration, notification, flags, type, implementation date and
 * category. In TaskBean, title, description, deadline and implementationdate pass through
 * NethraHelper on write and read, while adddate and modifydate are stored as given, so the two
 * groups of date strings are handled differently. Each accessor is its own remote call.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for CMP model of the task table.
 * 
 */
public interface Task extends EJBObject {
	public Integer getId() throws RemoteException;
	public void setId(Integer id) throws RemoteException;
	/**
	 * TaskBean defines FG_NOTIFYREPORTER as 1. Test for it with a bitwise AND: for example, flags
	 * 1 AND 1 gives a nonzero result.
	 */
	public Integer getFlags() throws RemoteException;
	public void setFlags(Integer flags) throws RemoteException;
	public Integer getUserid() throws RemoteException;
	public void setUserid(Integer userid) throws RemoteException;
	public Integer getProjectversionid() throws RemoteException;
	public void setProjectversionid(Integer projectversionid)
	throws RemoteException;
	public String getTitle() throws RemoteException;
	public void setTitle(String title) throws RemoteException;
	public String getDescription() throws RemoteException;
	public void setDescription(String description) throws RemoteException;
	public String getAdddate() throws RemoteException;
	public void setAdddate(String adddate) throws RemoteException;
	public String getModifydate() throws RemoteException;
	public void setModifydate(String modifydate) throws RemoteException;
	/**
	 * TaskBean's STATUS_ constants run from 1 for not started to 6 for left out.
	 */
	public Integer getStatus() throws RemoteException;
	public void setStatus(Integer status) throws RemoteException;
	public Integer getImportance() throws RemoteException;
	public void setImportance(Integer importance) throws RemoteException;
	public String getDeadline() throws RemoteException;
	public void setDeadline(String deadline) throws RemoteException;
	public Integer getEstimated_duration() throws RemoteException;
	public void setEstimated_duration(Integer estimated_duration)
	throws RemoteException;
	public Integer getNotified() throws RemoteException;
	public void setNotified(Integer notified) throws RemoteException;
	public Integer getTasktype() throws RemoteException;
	public void setTasktype(Integer tasktype) throws RemoteException;
	public String getImplementationdate() throws RemoteException;
	public void setImplementationdate(String implementationdate)
	throws RemoteException;
	public Integer getCategory() throws RemoteException;
	public void setCategory(Integer category) throws RemoteException;
}
