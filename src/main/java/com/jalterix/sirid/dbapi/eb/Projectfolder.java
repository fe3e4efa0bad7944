/*
 * Remote view of a project folder entity with an id, a name and a parent id, each read and written
 * through an RMI call.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Projectfolder
	extends EJBObject
{
	Integer getId() throws RemoteException;
	void setId(Integer id) throws RemoteException;
	String getName() throws RemoteException;
	void setName(String name) throws RemoteException;
	Integer getParentid() throws RemoteException;
	void setParentid(Integer name) throws RemoteException;
}
