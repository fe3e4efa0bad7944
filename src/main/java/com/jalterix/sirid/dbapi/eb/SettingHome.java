/*
 * Creates setting rows through SettingBean.ejbCreate, which decorates both name and data, and
 * finds them by name or by data. findByPrimaryKey is keyed by the String name, which matches
 * ejbCreate's return type.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Home interface for CMP model of the setting table.
 * 
 */
public interface SettingHome extends EJBHome {
	public Setting create(String name, String data) throws CreateException,
			RemoteException;

	public Setting findByPrimaryKey(String name) throws RemoteException,
			FinderException;
	public Collection findByName(String name)
			throws RemoteException, FinderException;

	public Collection findByData(String data) throws RemoteException,
			FinderException;

	public Collection findAll() throws RemoteException, FinderException;

}
