/*
 * Remote client view of an audit entry: a String id, the acting user, a time string, an entry
 * type, a relation type and id, and two data strings. Each accessor is a remote call that can
 * throw RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Auditentry extends EJBObject {
    /**
     * The key here is a String, while the other entities in this package use Integer keys.
     */
    String getId() throws RemoteException;
    void setId(String id) throws RemoteException;
    Integer getUserid() throws RemoteException;
    void setUserid(Integer userid) throws RemoteException;
    String getAudittime() throws RemoteException;
    void setAudittime(String audittime) throws RemoteException;
    Integer getEntrytype() throws RemoteException;
    void setEntrytype(Integer entrytype) throws RemoteException;
    Integer getRelationtype() throws RemoteException;
    void setRelationtype(Integer relationtype) throws RemoteException;
    Integer getRelationid() throws RemoteException;
    void setRelationid(Integer relationid) throws RemoteException;
    String getEntrydata() throws RemoteException;
    void setEntrydata(String entrydata) throws RemoteException;
    String getEntrydata2() throws RemoteException;
    /**
     * The value given here is stored in AuditentryBean's entrydata2 field.
     */
    void setEntrydata2(String entrydata) throws RemoteException;
    
}
