/*
 * Home interface for Projectgroup entities: create hands its six arguments to
 * ProjectgroupBean.ejbCreate. The finders return one entity by primary key, raw Collections
 * matching one column, or all rows.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface ProjectgroupHome
	extends EJBHome
{
	/**
	 * Argument order must stay aligned with ProjectgroupBean.ejbCreate and ejbPostCreate;
	 * grouptype is not limited to the bean's TYPE_ constants.
	 */
	Projectgroup create(
		Integer id,
		Integer usergroupid,
		Integer projectid,
		Integer grouprights,
		String grouprole,
		Integer grouptype) throws CreateException, RemoteException;
	Projectgroup findByPrimaryKey(Integer primkey) throws FinderException, RemoteException;
	Collection findById(Integer id) throws RemoteException, FinderException;
	Collection findByUsergroupid(Integer usergroupid) throws RemoteException, FinderException;
	Collection findByProjectid(Integer projectid) throws RemoteException, FinderException;
	Collection findByGrouprights(Integer grouprights) throws RemoteException, FinderException;
	Collection findByGrouprole(String grouprole) throws RemoteException, FinderException;
	Collection findByGrouptype(Integer grouptype) throws RemoteException, FinderException;
	Collection findAll() throws RemoteException, FinderException;
}
