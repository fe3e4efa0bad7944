package com.jalterix.sirid.dbapi;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * 
 * Remote home interface for the Database Abstraction Layer.
 * 
 */

public interface DbApiHome extends EJBHome {

	/**
	 * Returns a remote DbApi stub. CreateException reports that the container could not create the
	 * instance.
	 */
	public DbApi create() throws CreateException, RemoteException;

}
