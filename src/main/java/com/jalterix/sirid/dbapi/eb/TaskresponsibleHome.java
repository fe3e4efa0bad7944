/*
 * Lets clients create these user-task records and find them by key, by one value, by a pair of
 * values, or all at once. The create arguments are id, userid, taskid and type, in that order.
 */
package com.jalterix.sirid.dbapi.eb;

public interface TaskresponsibleHome extends javax.ejb.EJBHome 
{
		public Taskresponsible create( java.lang.Integer _id, java.lang.Integer _userid, java.lang.Integer _taskid, java.lang.Integer _type)
				throws javax.ejb.CreateException, java.rmi.RemoteException;
		public Taskresponsible findByPrimaryKey(java.lang.Integer pk)
				throws javax.ejb.FinderException, java.rmi.RemoteException;
		public java.util.Collection findById( java.lang.Integer _id)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByUserid( java.lang.Integer _userid)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByTaskid( java.lang.Integer _taskid)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		/**
		 * Both two-argument finders take taskid first. Because both arguments are Integer, a
		 * swapped call still compiles, so argument order has to be checked by hand.
		 */
		public java.util.Collection findByTaskidAndUserid( java.lang.Integer _taskid, java.lang.Integer _userid)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByTaskidAndType( java.lang.Integer _taskid, java.lang.Integer _type)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByType( java.lang.Integer _type)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findAll()
				throws java.rmi.RemoteException, javax.ejb.FinderException;
};
