/*
 * Home interface for Projectnote entities: create forwards seven arguments to
 * ProjectnoteBean.ejbCreate. The finders return one note by primary key, raw Collections matching
 * a single column, or all notes.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface ProjectnoteHome
	extends EJBHome
{
	/**
	 * The fourth argument, adddate, is stored by the bean as modifydate, and title and text are
	 * decorated before storage.
	 */
	Projectnote create(
		Integer id,
		Integer userid,
		Integer projectid,
		String adddate,
		String title,
		String text,
		Integer modifierid) throws CreateException, RemoteException;
	Projectnote findByPrimaryKey(Integer primkey) throws FinderException, RemoteException;
	Collection findById(Integer id) throws RemoteException, FinderException;
	Collection findByUserid(Integer userid) throws RemoteException, FinderException;
	Collection findByProjectid(Integer projectid) throws RemoteException, FinderException;
	Collection findByAdddate(String adddate) throws RemoteException, FinderException;
	Collection findByTitle(String title) throws RemoteException, FinderException;
	Collection findByText(String text) throws RemoteException, FinderException;
	Collection findByModifierid(Integer modifierid) throws RemoteException, FinderException;
	Collection findAll() throws RemoteException, FinderException;
}
