/*
 * Remote view of a project group record. It pairs a usergroupid with a projectid and carries a
 * rights number, a role string and a type number. Each accessor is a remote call that may throw
 * RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Projectgroup
	extends EJBObject
{
	Integer getId() throws RemoteException;
	void setId(Integer id) throws RemoteException;
	Integer getUsergroupid() throws RemoteException;
	void setUsergroupid(Integer usergroupid) throws RemoteException;
	Integer getProjectid() throws RemoteException;
	void setProjectid(Integer projectid) throws RemoteException;
	Integer getGrouprights() throws RemoteException;
	void setGrouprights(Integer grouprights) throws RemoteException;
	String getGrouprole() throws RemoteException;
	void setGrouprole(String grouprole) throws RemoteException;
	Integer getGrouptype() throws RemoteException;
	void setGrouptype(Integer grouptype) throws RemoteException;
}
