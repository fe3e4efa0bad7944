/*
 * Remote client view of an attachment entity. It exposes an owning object id and type, file and
 * download names, an upload date, a description, content type and disposition, the uploading user,
 * an invalidated marker, a predecessor id and a version string. Every accessor is a separate
 * remote call, so reading a whole attachment costs one round trip per property.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Attachment extends EJBObject 
{
    Integer getId() throws RemoteException;
    void setId(Integer id) throws RemoteException;

    Integer getObjectid() throws RemoteException;
    void setObjectid(Integer objectid) throws RemoteException;

    Integer getObjecttype() throws RemoteException;
    void setObjecttype(Integer objecttype) throws RemoteException;

    /**
     * In AttachmentBean these String properties, apart from the upload date, pass through
     * NethraHelper.decorate when set and NethraHelper.undecorate when read.
     */
    String getFilename() throws RemoteException;
    void setFilename(String filename) throws RemoteException;

    String getDownloadname() throws RemoteException;
    void setDownloadname(String downloadname) throws RemoteException;

    String getUploaddate() throws RemoteException;
    void setUploaddate(String uploaddate) throws RemoteException;

    String getDescription() throws RemoteException;
    void setDescription(String description) throws RemoteException;

    String getContenttype() throws RemoteException;
    void setContenttype(String contenttype) throws RemoteException;

    String getContentdisposition() throws RemoteException;
    void setContentdisposition(String contentdisposition) throws RemoteException;

    Integer getUserid() throws RemoteException;
    void setUserid(Integer userid) throws RemoteException;

    /**
     * Invalidated and predecessor id are Integer objects, so a row without a value reaches the
     * client as null.
     */
    Integer getInvalidated() throws RemoteException;
    void setInvalidated(Integer invalidated) throws RemoteException;
    
    Integer getPredecessorid() throws RemoteException;
    void setPredecessorid(Integer predecessorid) throws RemoteException;
    
    String getVersion() throws RemoteException;
    void setVersion(String version) throws RemoteException;

    
}
