/*
 * Remote view of a note tied to a request, holding ids for the user and the request, an add date
 * string and a text. Each accessor is a remote call that can throw RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Requestnote
	extends EJBObject
{
	Integer getId() throws RemoteException;
	void setId(Integer id) throws RemoteException;
	Integer getUserid() throws RemoteException;
	void setUserid(Integer userid) throws RemoteException;
	Integer getRequestid() throws RemoteException;
	void setRequestid(Integer requestid) throws RemoteException;
	String getAdddate() throws RemoteException;
	void setAdddate(String adddate) throws RemoteException;
	String getText() throws RemoteException;
	void setText(String text) throws RemoteException;
}
