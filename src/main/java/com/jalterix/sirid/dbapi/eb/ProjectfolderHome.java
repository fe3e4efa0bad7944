/*
 * Home interface for Projectfolder entities: create takes id, name and parent id, and
 * findByPrimaryKey returns one folder. findByParentid, like the other column finders, returns a
 * raw Collection, here of the folders that share one parent id.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface ProjectfolderHome
	extends EJBHome
{
	Projectfolder create(
		Integer id,
		String name,
		Integer parentid) throws CreateException, RemoteException;
	Projectfolder findByPrimaryKey(Integer primkey) throws FinderException, RemoteException;
	Collection findById(Integer id) throws RemoteException, FinderException;
	Collection findByName(String name) throws RemoteException, FinderException;
	Collection findByParentid(Integer parentid) throws RemoteException, FinderException;
	Collection findAll() throws RemoteException, FinderException;
}
