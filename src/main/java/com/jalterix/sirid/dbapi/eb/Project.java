/*
 * Remote view of a project entity, exposing eight properties as get/set pairs over RMI. Each call
 * is routed by the container to a ProjectBean instance. There, name, specification and
 * modifieddate are converted with NethraHelper on every set and get.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Project
	extends EJBObject
{
	Integer getId() throws RemoteException;
	void setId(Integer id) throws RemoteException;
	Integer getDefaultaccess() throws RemoteException;
	void setDefaultaccess(Integer defaultaccess) throws RemoteException;
	String getName() throws RemoteException;
	void setName(String name) throws RemoteException;
	String getSpecification() throws RemoteException;
	void setSpecification(String specification) throws RemoteException;
	/**
	 * The modified date travels as a String rather than a date type, so no format is checked at
	 * this level.
	 */
	String getModifieddate() throws RemoteException;
	void setModifieddate(String modifieddate) throws RemoteException;
	Integer getModifierid() throws RemoteException;
	void setModifierid(Integer modifierid) throws RemoteException;
	Integer getFlags() throws RemoteException;
	void setFlags(Integer flags) throws RemoteException;
	Integer getFolderid() throws RemoteException;
	void setFolderid(Integer folderid) throws RemoteException;
}
