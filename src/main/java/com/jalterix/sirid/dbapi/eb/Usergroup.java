/*
 * Exposes a group record holding only an id and a name, each read and set by a remote call.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Usergroup extends javax.ejb.EJBObject 
{
			java.lang.Integer getId() throws java.rmi.RemoteException; 
			void setId( java.lang.Integer id) throws java.rmi.RemoteException;
			java.lang.String getName() throws java.rmi.RemoteException; 
			void setName( java.lang.String name) throws java.rmi.RemoteException;
};
