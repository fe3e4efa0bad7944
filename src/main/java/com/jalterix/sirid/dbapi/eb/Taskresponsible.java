/*
 * Exposes a record that ties a user id to a task id with an integer type, under its own id. Each
 * of the four values has a remote getter and setter, and each call may throw RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Taskresponsible extends javax.ejb.EJBObject 
{
			java.lang.Integer getId() throws java.rmi.RemoteException; 
			void setId( java.lang.Integer id) throws java.rmi.RemoteException;
			java.lang.Integer getUserid() throws java.rmi.RemoteException; 
			void setUserid( java.lang.Integer userid) throws java.rmi.RemoteException;
			java.lang.Integer getTaskid() throws java.rmi.RemoteException; 
			void setTaskid( java.lang.Integer taskid) throws java.rmi.RemoteException;
			java.lang.Integer getType() throws java.rmi.RemoteException; 
			void setType( java.lang.Integer type) throws java.rmi.RemoteException;
};
