/*
 * Home interface for Projectsetting entities: create takes id, projectid, name and value. The
 * finders return one setting by primary key, raw Collections matching a column, or all settings.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface ProjectsettingHome
	extends EJBHome
{
	Projectsetting create(
		Integer id,
		Integer projectid,
		String name,
		String value) throws CreateException, RemoteException;
	Projectsetting findByPrimaryKey(Integer primkey) throws FinderException, RemoteException;
	Collection findById(Integer id) throws RemoteException, FinderException;
	Collection findByProjectid(Integer projectid) throws RemoteException, FinderException;
	Collection findByName(String name) throws RemoteException, FinderException;
	Collection findByValue(String value) throws RemoteException, FinderException;
	/**
	 * The only two-column finder, narrowing to settings of one project with one name; it still
	 * returns a Collection, so callers must handle zero or several matches.
	 */
	Collection findByProjectidAndName(Integer projectid, String name) throws RemoteException, FinderException;
	Collection findAll() throws RemoteException, FinderException;
}
