/*
 * Factory and lookup point for Positiontemplate remote objects: create builds a new entity from
 * id, position and access, and findByPrimaryKey returns one match. The other finders return raw
 * Collections of matches on one column, or of all rows.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface PositiontemplateHome
	extends EJBHome
{
	Positiontemplate create(
		Integer id,
		String position,
		Integer access) throws CreateException, RemoteException;
	Positiontemplate findByPrimaryKey(Integer primkey) throws FinderException, RemoteException;
	Collection findById(Integer id) throws RemoteException, FinderException;
	Collection findByPosition(String position) throws RemoteException, FinderException;
	Collection findByAccess(Integer access) throws RemoteException, FinderException;
	Collection findAll() throws RemoteException, FinderException;
}
