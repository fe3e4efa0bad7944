package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for CMP model of the setting table.
 * 
 */
public interface Setting extends EJBObject {
	/**
	 * Each accessor is a separate remote call and may throw RemoteException on its own.
	 */
	public String getName() throws RemoteException;
	public void setName(String name) throws RemoteException;
	public String getData() throws RemoteException;
	public void setData(String data) throws RemoteException;
	
}
