/*
 * Remote view of a note tied to a project, holding user and modifier ids, a modify date string, a
 * title and a text. In the bean, title and text go through NethraHelper on each set and get, while
 * modifydate passes through unchanged.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Projectnote
	extends EJBObject
{
	Integer getId() throws RemoteException;
	void setId(Integer id) throws RemoteException;
	Integer getUserid() throws RemoteException;
	void setUserid(Integer userid) throws RemoteException;
	Integer getProjectid() throws RemoteException;
	void setProjectid(Integer projectid) throws RemoteException;
	String getModifydate() throws RemoteException;
	void setModifydate(String Modifydate) throws RemoteException;
	String getTitle() throws RemoteException;
	void setTitle(String title) throws RemoteException;
	String getText() throws RemoteException;
	void setText(String text) throws RemoteException;
	Integer getModifierid() throws RemoteException;
	void setModifierid(Integer modifierid) throws RemoteException;
}
