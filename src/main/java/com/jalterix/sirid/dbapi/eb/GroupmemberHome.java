/*
 * Home interface for Groupmember entities: create takes id, groupid and userid, and
 * findByPrimaryKey returns a single member. The other finders return raw Collections, such as
 * every row for one groupid or every row for one userid.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface GroupmemberHome extends EJBHome {
	Groupmember create(Integer id, Integer groupid, Integer userid) throws CreateException, RemoteException;
	Groupmember findByPrimaryKey(Integer primkey) throws FinderException, RemoteException;
	Collection findById(Integer id) throws RemoteException, FinderException;
	Collection findByGroupid(Integer groupid) throws RemoteException, FinderException;
	Collection findByUserid(Integer userid) throws RemoteException, FinderException;
	Collection findAll() throws RemoteException, FinderException;
}
