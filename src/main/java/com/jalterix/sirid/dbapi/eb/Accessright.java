/*
 * Remote client view of an access-right entity with five Integer properties: id, user id, project
 * id, access value and group-relation value. Each accessor is a separate remote call, so each one
 * can throw RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Accessright extends EJBObject {
    Integer getId() throws RemoteException;
    void setId(Integer id) throws RemoteException;

    Integer getUserid() throws RemoteException;
    void setUserid(Integer userid) throws RemoteException;

    Integer getProjectid() throws RemoteException;
    void setProjectid(Integer projectid) throws RemoteException;

    Integer getAccess() throws RemoteException;
    void setAccess(Integer access) throws RemoteException;

    Integer getViagrouprelation() throws RemoteException;
    void setViagrouprelation(Integer viagrouprelation) throws RemoteException;

}
