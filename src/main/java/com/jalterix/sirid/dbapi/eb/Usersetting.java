/*
 * Exposes a record holding its own id, a user id and two strings, name and data, each read and
 * written through a remote getter and setter.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Usersetting extends javax.ejb.EJBObject 
{
			java.lang.Integer getId() throws java.rmi.RemoteException; 
			void setId( java.lang.Integer id) throws java.rmi.RemoteException;
			java.lang.Integer getUserid() throws java.rmi.RemoteException; 
			void setUserid( java.lang.Integer userid) throws java.rmi.RemoteException;
			java.lang.String getName() throws java.rmi.RemoteException; 
			void setName( java.lang.String name) throws java.rmi.RemoteException;
			java.lang.String getData() throws java.rmi.RemoteException; 
			void setData( java.lang.String data) throws java.rmi.RemoteException;
};
