/*
 * Remote view of one position template entity: clients read and change its id, position text and
 * access number through RMI calls that can throw RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Positiontemplate
	extends EJBObject
{
	Integer getId() throws RemoteException;
	void setId(Integer id) throws RemoteException;
	String getPosition() throws RemoteException;
	void setPosition(String position) throws RemoteException;
	Integer getAccess() throws RemoteException;
	void setAccess(Integer access) throws RemoteException;
}
