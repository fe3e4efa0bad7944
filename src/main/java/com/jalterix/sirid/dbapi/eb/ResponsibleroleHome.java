/*
 * Declares how clients create and find responsiblerole entities. create hands the id, description
 * and flags to the bean's ejbCreate and its matching ejbPostCreate, and each finder returns remote
 * Responsiblerole handles.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Home interface for CMP model of the responsiblerole table.
 * 
 */
public interface ResponsibleroleHome extends EJBHome {
	public Responsiblerole create(Integer id, String description,
			Integer flags) throws CreateException, RemoteException;

	/**
	 * When no row has the id, the container throws ObjectNotFoundException rather than returning
	 * null.
	 */
	public Responsiblerole findByPrimaryKey(Integer id)
			throws FinderException, RemoteException;

	public Collection findById(Integer id) throws RemoteException,
			FinderException;

	public Collection findByDescription(String description)
			throws RemoteException, FinderException;

	public Collection findByFlags(Integer flags) throws RemoteException,
			FinderException;

	public Collection findAll() throws RemoteException, FinderException;

}
