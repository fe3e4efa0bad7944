/*
 * Remote view of one tag row with its id, project, name and refdate, where refdate is carried as a
 * String. Each accessor is a separate remote call that may throw RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for CMP model of the tag table.
 * 
 */
public interface Tag extends EJBObject {
	public Integer getId() throws RemoteException;
	public void setId(Integer id) throws RemoteException;
	public Integer getProjectid() throws RemoteException;
	public void setProjectid(Integer projectid) throws RemoteException;
	public String getName() throws RemoteException;
	public void setName(String name) throws RemoteException;
	public String getRefdate() throws RemoteException;
	public void setRefdate(String refdate) throws RemoteException;
	
}
