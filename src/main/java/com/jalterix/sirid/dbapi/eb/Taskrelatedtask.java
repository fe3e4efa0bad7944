/*
 * Exposes a record that pairs two task ids, taskid1 and taskid2, under its own id, and reads and
 * sets each value through a remote call.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Taskrelatedtask extends javax.ejb.EJBObject 
{
			java.lang.Integer getId() throws java.rmi.RemoteException; 
			void setId( java.lang.Integer id) throws java.rmi.RemoteException;
			java.lang.Integer getTaskid1() throws java.rmi.RemoteException; 
			void setTaskid1( java.lang.Integer taskid1) throws java.rmi.RemoteException;
			java.lang.Integer getTaskid2() throws java.rmi.RemoteException; 
			void setTaskid2( java.lang.Integer taskid2) throws java.rmi.RemoteException;
};
