/*
 * Home interface for Project entities: create passes its eight arguments in order to
 * ProjectBean.ejbCreate. The finders return one project by primary key, raw Collections matching
 * one column, or all projects.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface ProjectHome
	extends EJBHome
{
	/**
	 * Argument order must match ProjectBean.ejbCreate and ejbPostCreate exactly; name,
	 * specification and modifieddate are decorated before storage.
	 */
	Project create(
		Integer id,
		String name,
		String specification,
		String modifieddate,
		Integer modifierid,
		Integer defaultaccess,
		Integer flags,
		Integer folderid) throws CreateException, RemoteException;
	Project findByPrimaryKey(Integer primkey) throws FinderException, RemoteException;
	Collection findById(Integer id) throws RemoteException, FinderException;
	Collection findByName(String name) throws RemoteException, FinderException;
	Collection findBySpecification(String specification) throws RemoteException, FinderException;
	Collection findByModifieddate(String modifieddate) throws RemoteException, FinderException;
	Collection findByModifierid(Integer modifierid) throws RemoteException, FinderException;
	Collection findByFolderid(Integer folderid) throws RemoteException, FinderException;
	Collection findAll() throws RemoteException, FinderException;
}
