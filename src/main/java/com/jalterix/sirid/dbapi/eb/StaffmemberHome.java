/*
 * Creates staffmember rows from six column values and finds them by key, by a single column, or by
 * user and project together. The Collection finders return an empty Collection when nothing
 * matches.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Home interface for CMP model of the staffmember table.
 * 
 */
public interface StaffmemberHome extends EJBHome {
	public Staffmember create(Integer id, Integer userid, Integer projectid,
			String position, Integer flags, Integer viagrouprelation)
			throws CreateException, RemoteException;

	public Staffmember findByPrimaryKey(Integer id) throws FinderException,
			RemoteException;

	public Collection findById(Integer id) throws RemoteException,
			FinderException;

	public Collection findByUserid(Integer userid) throws RemoteException,
			FinderException;

	/**
	 * Takes both ids in one finder, so a caller checking one user's membership in one project need
	 * not filter findByUserid results itself.
	 */
	public Collection findByUseridAndProjectid(Integer userid, Integer projectId)
			throws RemoteException,
			FinderException;

	public Collection findByProjectid(Integer projectid)
			throws RemoteException, FinderException;

	public Collection findByPosition(String position) throws RemoteException,
			FinderException;

	public Collection findByViagrouprelation(Integer viagrouprelation)
	throws RemoteException, FinderException;

	public Collection findAll() throws RemoteException, FinderException;

}
