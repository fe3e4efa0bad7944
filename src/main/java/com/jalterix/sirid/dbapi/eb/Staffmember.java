/*
 * Remote view of one staffmember row, which links a user to a project with a position, flags and a
 * viagrouprelation value. Every getter and setter is its own remote call and may throw
 * RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for CMP model of the staffmember table.
 * 
 */
public interface Staffmember extends EJBObject {
	/**
	 * The getters return Integer wrappers, so if a value is null, unboxing it in caller code
	 * throws NullPointerException.
	 */
	public Integer getId() throws RemoteException;
	public void setId(Integer id) throws RemoteException;
	public Integer getUserid() throws RemoteException;
	public void setUserid(Integer userid) throws RemoteException;
	public Integer getProjectid() throws RemoteException;
	public void setProjectid(Integer projectid) throws RemoteException;
	public String getPosition() throws RemoteException;
	public void setPosition(String position) throws RemoteException;
	public Integer getFlags() throws RemoteException;
	public void setFlags(Integer flags) throws RemoteException;
	public Integer getViagrouprelation() throws RemoteException;
	public void setViagrouprelation(Integer viagrouprelation) throws RemoteException;
	
}
