/*
 * Holds a record that pairs two task ids: ejbCreate copies id, taskid1 and taskid2 into public
 * fields, the accessors read and write those fields unchanged, and the lifecycle callbacks do
 * nothing. Nothing in the bean orders the pair, so the two ids keep whatever order the caller
 * gave.
 */
package com.jalterix.sirid.dbapi.eb;

public class TaskrelatedtaskBean implements javax.ejb.EntityBean 
{
	public java.lang.Integer id;
	public java.lang.Integer taskid1;
	public java.lang.Integer taskid2;

    public java.lang.Integer getId() {
        return( id);
    }
    public void setId( java.lang.Integer _id) {
        id = _id;
    }


    public java.lang.Integer getTaskid1() {
        return( taskid1);
    }
    public void setTaskid1( java.lang.Integer _taskid1) {
        taskid1 = _taskid1;
    }


    public java.lang.Integer getTaskid2() {
        return( taskid2);
    }
    public void setTaskid2( java.lang.Integer _taskid2) {
        taskid2 = _taskid2;
    }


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

public java.lang.Integer ejbCreate( java.lang.Integer _id, java.lang.Integer _taskid1, java.lang.Integer _taskid2)  
{
	id = _id;
	taskid1 = _taskid1;
	taskid2 = _taskid2;
	// Returns null rather than a key object, so the key value is kept only in id.
	return(null);
}
public void ejbPostCreate( java.lang.Integer _id, java.lang.Integer _taskid1, java.lang.Integer _taskid2)  
{
}
};
