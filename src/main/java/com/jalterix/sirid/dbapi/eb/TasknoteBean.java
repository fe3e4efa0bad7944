/*
 * Holds the state of a task note entity in public fields, exposes it through plain accessors and
 * fills every field in ejbCreate. The bean has no storage code of its own: its lifecycle callbacks
 * are empty, so these fields are its whole state. Only text is transformed, by
 * NethraHelper.decorate on the way in and undecorate on the way out.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

public class TasknoteBean implements javax.ejb.EntityBean 
{
	/**
	 * The public fields hold the state directly, and text holds the decorated form rather than
	 * what callers passed.
	 */
	public java.lang.Integer id;
	public java.lang.Integer userid;
	public java.lang.Integer taskid;
	public java.lang.String adddate;
	public java.lang.String text;
	public java.lang.Integer newstatus;
	public java.lang.Integer effort;
	public java.lang.Integer workcategory;

    public java.lang.Integer getId() {
        return( id);
    }
    public void setId( java.lang.Integer _id) {
        id = _id;
    }


    public java.lang.Integer getUserid() {
        return( userid);
    }
    public void setUserid( java.lang.Integer _userid) {
        userid = _userid;
    }


    public java.lang.Integer getTaskid() {
        return( taskid);
    }
    public void setTaskid( java.lang.Integer _taskid) {
        taskid = _taskid;
    }


    public java.lang.String getAdddate() {
        return( adddate);
    }
    public void setAdddate( java.lang.String _adddate) {
        adddate = _adddate;
    }


    public java.lang.String getText() {
        // Undecorates on every read, so code that reads the text field directly gets the decorated
        // form instead.
        return( NethraHelper.undecorate( text));
    }
    public void setText( java.lang.String _text) {
        text = NethraHelper.decorate( _text);
    }


    public java.lang.Integer getNewstatus() {
        return( newstatus);
    }
    public void setNewstatus( java.lang.Integer _newstatus) {
        newstatus = _newstatus;
    }


    public java.lang.Integer getEffort() {
        return( effort);
    }
    public void setEffort( java.lang.Integer _effort) {
        effort = _effort;
    }


    public java.lang.Integer getWorkcategory() {
        return( workcategory);
    }
    public void setWorkcategory( java.lang.Integer _workcategory) {
        workcategory = _workcategory;
    }


    /**
     * All seven lifecycle callbacks are empty, so the bean keeps no EntityContext and does no work
     * on load, store, activation, passivation or removal.
     */
    public void setEntityContext(javax.ejb.EntityContext ctx)
    {
    }
    public void unsetEntityContext() 
    {
    }
    public void ejbRemove() 
    {
    }
    public void ejbActivate() 
    {
    }
    public void ejbPassivate() 
    {
    }
    public void ejbLoad() 
    {
    }
    public void ejbStore() 
    {
    }


	// CREATE METHODS:

public java.lang.Integer ejbCreate( java.lang.Integer _id, java.lang.Integer _userid, java.lang.Integer _taskid, java.lang.String _adddate, java.lang.String _text, java.lang.Integer _newstatus, java.lang.Integer _effort, java.lang.Integer _workcategory)  
{
	id = _id;
	userid = _userid;
	taskid = _taskid;
	adddate = _adddate;
	// Decorated here just as in setText, so creating a note and calling setText later store text
	// in the same form.
	text = NethraHelper.decorate( _text);
	newstatus = _newstatus;
	effort = _effort;
	workcategory = _workcategory;
	// Returns null rather than a key object, and the bean keeps its key value only in the id field
	// set above.
	return(null);
}
public void ejbPostCreate( java.lang.Integer _id, java.lang.Integer _userid, java.lang.Integer _taskid, java.lang.String _adddate, java.lang.String _text, java.lang.Integer _newstatus, java.lang.Integer _effort, java.lang.Integer _workcategory)  
{
}
};
