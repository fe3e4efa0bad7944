/*
 * Creates tag rows from id, project, name and refdate, and finds them by key or by a single
 * column. findByPrimaryKey throws ObjectNotFoundException for an unknown id, and the Collection
 * finders return an empty Collection.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Home interface for CMP model of the tag table.
 * 
 */
public interface TagHome extends EJBHome {
	public Tag create(Integer id, Integer projectid, String name,
			String refdate) throws CreateException, RemoteException;

	public Tag findByPrimaryKey(Integer id) throws FinderException,
			RemoteException;

	public Collection findById(Integer id) throws RemoteException,
			FinderException;

	/**
	 * Lists the tags of one project, and this declaration sets no ordering of the result.
	 */
	public Collection findByProjectid(Integer projectid)
			throws RemoteException, FinderException;

	public Collection findByName(String name) throws RemoteException,
			FinderException;

	public Collection findByRefdate(String refdate) throws RemoteException,
			FinderException;

	public Collection findAll() throws RemoteException, FinderException;

}
