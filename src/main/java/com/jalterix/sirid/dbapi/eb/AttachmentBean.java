/*
 * Entity bean with container-managed persistence for an attachment row. Integer fields and
 * uploaddate are stored exactly as given. The other six String fields (filename, downloadname,
 * description, contenttype, contentdisposition and version) are stored in the form
 * NethraHelper.decorate returns, both in their setters and in ejbCreate. Their getters pass the
 * stored value through NethraHelper.undecorate. Code that reads those public fields directly
 * therefore sees the stored form rather than what the getter returns. The lifecycle callbacks are
 * empty because the container persists the fields.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

public class AttachmentBean implements EntityBean 
{
    // CMP
    public Integer id;
    public Integer objectid;
    public Integer objecttype;
    /**
     * These String fields hold NethraHelper.decorate output. Assign them only through the setters
     * or ejbCreate, so that the getters' undecorate call receives that same form.
     */
    public String filename;
    public String downloadname;
    /**
     * Stored as given with no helper call, unlike the other String fields.
     */
    public String uploaddate;
    public String description;
    public String contenttype;
    public String contentdisposition;
    public Integer userid;
    public Integer invalidated;
    public Integer predecessorid;
    public String version;

    public Integer getId() {
	return id;
    }

    public void setId(Integer id) {
	this.id = id;
    }

    public Integer getObjectid() {
	return objectid;
    }

    public void setObjectid(Integer objectid) {
	this.objectid = objectid;
    }

    public Integer getObjecttype() {
	return objecttype;
    }

    public void setObjecttype(Integer objecttype) {
	this.objecttype = objecttype;
    }

    public String getFilename() {
	// Reads the stored form and returns what NethraHelper.undecorate makes of it. The same pattern
	// applies to each decorated property below.
	return NethraHelper.undecorate(filename);
    }

    public void setFilename(String filename) {
	// Stores the decorated form, so the value the container persists is the output of
	// NethraHelper.decorate, not the caller's raw string.
	this.filename = NethraHelper.decorate(filename);
    }

    public String getDownloadname() {
	return NethraHelper.undecorate(downloadname);
    }

    public void setDownloadname(String downloadname) {
	this.downloadname = NethraHelper.decorate(downloadname);
    }

    public String getUploaddate() {
	return uploaddate;
    }

    public void setUploaddate(String uploaddate) {
	this.uploaddate = uploaddate;
    }

    public String getDescription() {
	return NethraHelper.undecorate(description);
    }

    public void setDescription(String description) {
	this.description = NethraHelper.decorate(description);
    }

    public String getContenttype() {
	return NethraHelper.undecorate(contenttype);
    }

    public void setContenttype(String contenttype) {
	this.contenttype = NethraHelper.decorate(contenttype);
    }

    public String getContentdisposition() {
	return NethraHelper.undecorate(contentdisposition);
    }

    public void setContentdisposition(String contentdisposition) {
	this.contentdisposition = NethraHelper.decorate(contentdisposition);
    }

    public Integer getUserid() {
	return userid;
    }

    public void setUserid(Integer userid) {
	this.userid = userid;
    }

    public Integer getInvalidated() {
	return invalidated;
    }

    public void setInvalidated(Integer invalidated) {
	this.invalidated = invalidated;
    }

    public Integer getPredecessorid() {
	return predecessorid;
    }

    public void setPredecessorid(Integer predecessorid) {
	this.predecessorid = predecessorid;
    }

    public String getVersion() {
	return NethraHelper.undecorate(version);
    }

    public void setVersion(String version) {
	this.version = NethraHelper.decorate(version);
    }

    // * * * * * * * * * * * * * EntityBean interface * * * * * * * * * * * * * * * *
    
    public Integer ejbCreate(Integer id,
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
			     Integer invalidated) {
        // Applies NethraHelper.decorate to the same six String fields as the setters, so a value
        // given at creation is stored the same way as one set later. The parameter order ends with
        // userid, predecessorid, version and then invalidated, which differs from the field order,
        // and AttachmentHome.create has to pass arguments in this order.
        this.id = id;
        this.objectid = objectid;
        this.objecttype = objecttype;
        this.filename = NethraHelper.decorate(filename);
        this.downloadname = NethraHelper.decorate(downloadname);
        this.uploaddate = uploaddate;
        this.description = NethraHelper.decorate(description);
        this.contenttype = NethraHelper.decorate(contenttype);
        this.contentdisposition = NethraHelper.decorate(contentdisposition);
        this.userid = userid;
        this.predecessorid = predecessorid;
        this.version = NethraHelper.decorate(version);
        this.invalidated = invalidated;
        // For CMP, ejbCreate returns null and the container takes the primary key from the id
        // field.
        return null;
    }
    
    /**
     * EJB requires an ejbPostCreate that mirrors the ejbCreate parameters. No post-insert work is
     * needed.
     */
    public void ejbPostCreate(Integer id,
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
			Integer invalidated) {}
    
    /**
     * These are empty because persistence of the public fields is left entirely to the container.
     */
    public void setEntityContext(EntityContext ctx) {}
    public void unsetEntityContext() {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
    public void ejbLoad() {}
    public void ejbStore() {}
    
}
