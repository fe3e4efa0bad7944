/*
 * Lets clients create task-pair records and find them by key, by one value, or all at once. The
 * create arguments are id, taskid1 and taskid2, in the order TaskrelatedtaskBean.ejbCreate
 * expects.
 */
package com.jalterix.sirid.dbapi.eb;

public interface TaskrelatedtaskHome extends javax.ejb.EJBHome 
{
		public Taskrelatedtask create( java.lang.Integer _id, java.lang.Integer _taskid1, java.lang.Integer _taskid2)
				throws javax.ejb.CreateException, java.rmi.RemoteException;
		/**
		 * Throws ObjectNotFoundException, a FinderException, when no record has the key; the
		 * collection finders below return an empty collection instead.
		 */
		public Taskrelatedtask findByPrimaryKey(java.lang.Integer pk)
				throws javax.ejb.FinderException, java.rmi.RemoteException;
		public java.util.Collection findById( java.lang.Integer _id)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByTaskid1( java.lang.Integer _taskid1)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByTaskid2( java.lang.Integer _taskid2)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findAll()
				throws java.rmi.RemoteException, javax.ejb.FinderException;
};
