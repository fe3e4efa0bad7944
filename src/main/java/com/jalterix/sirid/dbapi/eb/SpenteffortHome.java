/*
 * Creates and queries spenteffort rows. create takes all eight column values at once and forwards
 * them to the bean's ejbCreate, and each finder selects rows by a single column.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Home interface for CMP model of the spenteffort table.
 * 
 */
public interface SpenteffortHome extends EJBHome {
	public Spenteffort create(Integer id, Integer userid, Integer projectid,
			String adddate, Integer effort, Integer categoryid, String title,
			String description) throws CreateException, RemoteException;

	/**
	 * This is the single-entity lookup: an unknown id gives ObjectNotFoundException, while the
	 * Collection finders below return an empty Collection instead.
	 */
	public Spenteffort findByPrimaryKey(Integer id) throws FinderException,
			RemoteException;

	/**
	 * Uses the same key as findByPrimaryKey but returns a Collection, so a missing id yields an
	 * empty result rather than an exception.
	 */
	public Collection findById(Integer id) throws RemoteException,
			FinderException;

	public Collection findByUserid(Integer userid) throws RemoteException,
			FinderException;

	public Collection findByProjectid(Integer projectid)
			throws RemoteException, FinderException;

	public Collection findByAdddate(String adddate) throws RemoteException,
			FinderException;

	public Collection findByEffort(Integer effort) throws RemoteException,
			FinderException;

	public Collection findByCategoryid(Integer categoryid)
			throws RemoteException, FinderException;

	public Collection findByTitle(String title) throws RemoteException,
			FinderException;

	public Collection findByDescription(String description)
			throws RemoteException, FinderException;

	public Collection findAll() throws RemoteException, FinderException;

}
