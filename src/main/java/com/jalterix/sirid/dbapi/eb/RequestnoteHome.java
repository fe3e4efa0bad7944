/*
 * Home interface for Requestnote entities: create takes id, userid, requestid, adddate and text,
 * and findByPrimaryKey returns one note. The other finders return raw Collections matching one
 * column, or all rows.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface RequestnoteHome
	extends EJBHome
{
	/**
	 * The adddate is a plain String, so its format is whatever the caller supplies.
	 */
	Requestnote create(
		Integer id,
		Integer userid,
		Integer requestid,
		String adddate,
		String text) throws CreateException, RemoteException;
	Requestnote findByPrimaryKey(Integer primkey) throws FinderException, RemoteException;
	Collection findById(Integer id) throws RemoteException, FinderException;
	Collection findByUserid(Integer userid) throws RemoteException, FinderException;
	Collection findByRequestid(Integer requestid) throws RemoteException, FinderException;
	Collection findByAdddate(String adddate) throws RemoteException, FinderException;
	Collection findByText(String text) throws RemoteException, FinderException;
	Collection findAll() throws RemoteException, FinderException;
}
