/*
 * Remote view of one named setting of a project: a projectid plus a name and a string value, all
 * read and written through RMI accessors.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Projectsetting
	extends EJBObject
{
	Integer getId() throws RemoteException;
	void setId(Integer id) throws RemoteException;
	Integer getProjectid() throws RemoteException;
	void setProjectid(Integer projectid) throws RemoteException;
	String getName() throws RemoteException;
	void setName(String name) throws RemoteException;
	String getValue() throws RemoteException;
	void setValue(String value) throws RemoteException;
}
