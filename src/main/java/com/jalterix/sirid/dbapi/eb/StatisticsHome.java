/*
 * Creates statistics rows from eight column values, forwarded unchanged to
 * StatisticsBean.ejbCreate, and finds them by key or by one column. The Collection finders give an
 * empty Collection when nothing matches, while findByPrimaryKey throws ObjectNotFoundException.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Home interface for CMP model of the statistics table.
 * 
 */
public interface StatisticsHome extends EJBHome {
	public Statistics create(Integer id, Integer userid, Integer logins,
			Integer failedlogins, String lastlogin, Integer pagesrequested,
			Integer downloadedkb, Integer uploadedkb) throws CreateException,
			RemoteException;

	public Statistics findByPrimaryKey(Integer id) throws FinderException,
			RemoteException;

	public Collection findById(Integer id) throws RemoteException,
			FinderException;

	/**
	 * Returns a Collection, so callers must handle zero rows or several rows for one user.
	 */
	public Collection findByUserid(Integer userid) throws RemoteException,
			FinderException;

	public Collection findByLogins(Integer logins) throws RemoteException,
			FinderException;

	public Collection findByFailedlogins(Integer failedlogins)
			throws RemoteException, FinderException;

	/**
	 * ejbCreate stores lastlogin only after NethraHelper.decorate, so whether a raw value matches
	 * here depends on how the query compares it with that decorated column.
	 */
	public Collection findByLastlogin(String lastlogin) throws RemoteException,
			FinderException;

	public Collection findByPagesrequested(Integer pagesrequested)
			throws RemoteException, FinderException;

	public Collection findByDownloadedkb(Integer downloadedkb)
			throws RemoteException, FinderException;

	public Collection findByUploadedkb(Integer uploadedkb)
			throws RemoteException, FinderException;

	public Collection findAll() throws RemoteException, FinderException;

}
