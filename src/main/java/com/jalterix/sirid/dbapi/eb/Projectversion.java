/*
 * Remote view of a project version entity with a projectid and three strings: version, deadline
 * and implementation date. Each is read or set by a remote call, and the bean converts all three
 * strings with NethraHelper.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Projectversion
	extends EJBObject
{
	Integer getId() throws RemoteException;
	void setId(Integer id) throws RemoteException;
	Integer getProjectid() throws RemoteException;
	void setProjectid(Integer projectid) throws RemoteException;
	String getVersion() throws RemoteException;
	void setVersion(String version) throws RemoteException;
	String getDeadline() throws RemoteException;
	void setDeadline(String deadline) throws RemoteException;
	String getImplementationdate() throws RemoteException;
	void setImplementationdate(String implementationdate) throws RemoteException;
}
