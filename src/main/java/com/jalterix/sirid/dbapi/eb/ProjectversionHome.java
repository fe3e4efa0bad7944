/*
 * Home interface for Projectversion entities: create forwards five arguments to
 * ProjectversionBean.ejbCreate. The finders return one version by primary key, raw Collections
 * matching one column, or all versions.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface ProjectversionHome
	extends EJBHome
{
	/**
	 * Argument order must match ProjectversionBean.ejbCreate and ejbPostCreate; the three strings
	 * are decorated before storage.
	 */
	Projectversion create(
		Integer id,
		Integer projectid,
		String version,
		String deadline,
		String implementationdate) throws CreateException, RemoteException;
	Projectversion findByPrimaryKey(Integer primkey) throws FinderException, RemoteException;
	Collection findById(Integer id) throws RemoteException, FinderException;
	Collection findByProjectid(Integer projectid) throws RemoteException, FinderException;
	Collection findByVersion(String version) throws RemoteException, FinderException;
	Collection findByDeadline(String deadline) throws RemoteException, FinderException;
	Collection findByImplementationdate(String implementationdate) throws RemoteException, FinderException;
	Collection findAll() throws RemoteException, FinderException;
}
