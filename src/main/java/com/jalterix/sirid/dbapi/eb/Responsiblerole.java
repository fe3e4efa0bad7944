/*
 * Remote view of a responsible role entity holding an id, a description and an integer flags
 * value, read and written through RMI calls.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Responsiblerole
	extends EJBObject {
	Integer getId() throws RemoteException;
	void setId(Integer id) throws RemoteException;
	String getDescription() throws RemoteException;
	void setDescription(String description) throws RemoteException;
	Integer getFlags() throws RemoteException;
	void setFlags(Integer flags) throws RemoteException;

}
