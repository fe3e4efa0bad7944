/*
 * Factory and finder interface for attachment entities. create takes every persisted property and
 * returns a remote Attachment. The finders return either a single attachment by primary key or
 * collections that match one property, a combination of properties, or all rows.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface AttachmentHome  extends EJBHome {
    /**
     * The argument order matches AttachmentBean.ejbCreate, with invalidated last after version.
     * Swapping two Integer or String arguments still compiles but stores values in the wrong
     * columns.
     */
    Attachment create(Integer id,
	    Integer objectid,
	    Integer objecttype,
	    String filename,
	    String downloadname,
	    String uploaddate,
	    String description,
	    String contenttype,
	    String contentdisposition,
	    Integer userid,
	    Integer predecessorid,
	    String version,
	    Integer invalidated)
	    throws CreateException,RemoteException;
    /**
     * Throws a FinderException when the id has no row, unlike the Collection finders, which return
     * an empty collection.
     */
    Attachment findByPrimaryKey(Integer id) throws FinderException, RemoteException;
    Collection findById(Integer id) throws RemoteException, FinderException;
    Collection findByObjectid(Integer objectid) throws RemoteException, FinderException;
    Collection findByObjecttype(Integer objecttype) throws RemoteException, FinderException;
    /**
     * Narrows by owning object, object type and invalidated marker in one call, so callers do not
     * need to combine the results of separate single-field finders.
     */
    Collection findByObjectidAndObjecttypeAndInvalidated(Integer objectid,
                                                         Integer objecttype,
                                                         Integer invalidated) throws RemoteException, FinderException;
    Collection findByFilename(String filename) throws RemoteException, FinderException;
    Collection findByDownloadname(String downloadname) throws RemoteException, FinderException;
    Collection findByUploaddate(String uploaddate) throws RemoteException, FinderException;
    Collection findByDescription(String description) throws RemoteException, FinderException;
    Collection findByContenttype(String contenttype) throws RemoteException, FinderException;
    Collection findByContentdisposition(String contentdisposition) throws RemoteException, FinderException;
    Collection findByInvalidated(Integer invalidated) throws RemoteException, FinderException;
    Collection findByUserid(Integer userid) throws RemoteException, FinderException;
    Collection findByPredecessorid(Integer predecessorid) throws RemoteException, FinderException;
    Collection findByVersion(String version) throws RemoteException, FinderException;
    /**
     * Returns every attachment row, and each element is a remote Attachment reference.
     */
    Collection findAll() throws RemoteException, FinderException;
}
