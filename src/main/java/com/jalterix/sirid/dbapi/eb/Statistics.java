/*
 * Remote view of one user's statistics row: login and failed-login counts, last login, pages
 * requested, and kilobytes downloaded and uploaded. In StatisticsBean only lastlogin passes
 * through NethraHelper, and the counters are stored as given.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for CMP model of the statistics table.
 * 
 */
public interface Statistics extends EJBObject {
	public Integer getId() throws RemoteException;
	public void setId(Integer id) throws RemoteException;
	public Integer getUserid() throws RemoteException;
	public void setUserid(Integer userid) throws RemoteException;
	/**
	 * There is no increment method, so bumping a counter takes a get and then a set: two remote
	 * calls with nothing here joining them into one step.
	 */
	public Integer getLogins() throws RemoteException;
	public void setLogins(Integer logins) throws RemoteException;
	public Integer getFailedlogins() throws RemoteException;
	public void setFailedlogins(Integer failedlogins) throws RemoteException;
	public String getLastlogin() throws RemoteException;
	public void setLastlogin(String lastlogin) throws RemoteException;
	public Integer getPagesrequested() throws RemoteException;
	public void setPagesrequested(Integer pagesrequested) throws RemoteException;
	public Integer getDownloadedkb() throws RemoteException;
	public void setDownloadedkb(Integer downloadedkb) throws RemoteException;
	public Integer getUploadedkb() throws RemoteException;
	public void setUploadedkb(Integer uploadedkb) throws RemoteException;
	
}
