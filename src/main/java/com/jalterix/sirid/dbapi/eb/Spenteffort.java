/*
 * Exposes one spenteffort row as remote get and set pairs for id, user, project, add date, effort,
 * category, title and description. Each call is a separate remote invocation. Reading several
 * fields therefore costs one round trip each, and any step may throw RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for CMP model of the spenteffort table.
 * 
 */
public interface Spenteffort extends EJBObject {
	public Integer getId() throws RemoteException;
	public void setId(Integer id) throws RemoteException;
	public Integer getUserid() throws RemoteException;
	public void setUserid(Integer userid) throws RemoteException;
	public Integer getProjectid() throws RemoteException;
	public void setProjectid(Integer projectid) throws RemoteException;
	public String getAdddate() throws RemoteException;
	public void setAdddate(String adddate) throws RemoteException;
	public Integer getEffort() throws RemoteException;
	public void setEffort(Integer effort) throws RemoteException;
	public Integer getCategoryid() throws RemoteException;
	public void setCategoryid(Integer categoryid) throws RemoteException;
	public String getTitle() throws RemoteException;
	public void setTitle(String title) throws RemoteException;
	public String getDescription() throws RemoteException;
	public void setDescription(String description) throws RemoteException;
	
}
