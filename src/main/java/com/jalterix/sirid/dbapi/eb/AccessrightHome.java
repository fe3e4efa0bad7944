/*
 * Factory and finder interface for access-right entities. create returns a remote Accessright. The
 * finders look rows up by key, by a single field, or by the combination of user and project.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface AccessrightHome extends EJBHome {
    Accessright create(Integer id,
	    Integer userid,
	    Integer projectid,
	    Integer access,
	    Integer viagrouprelation)
	    throws CreateException,RemoteException;
    Accessright findByPrimaryKey(Integer id) throws FinderException, RemoteException;
    /**
     * Returns a Collection rather than one object. When no row matches, a multi-object finder
     * gives an empty collection, whereas findByPrimaryKey throws a FinderException.
     */
    Collection findById(Integer id) throws RemoteException, FinderException;
    Collection findByUserid(Integer userid) throws RemoteException, FinderException;
    Collection findByUseridAndProjectid(Integer userid,Integer projectid) throws RemoteException, FinderException;
    Collection findByProjectid(Integer projectid) throws RemoteException, FinderException;
    Collection findByAccess(Integer access) throws RemoteException, FinderException;
    Collection findByViagrouprelation(Integer viagrouprelation) throws RemoteException, FinderException;
    Collection findAll() throws RemoteException, FinderException;
}
