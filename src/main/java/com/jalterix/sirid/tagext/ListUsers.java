package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Staffmember;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.util.LanguageManager;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/** This tag outputs all users.
 *  There is a getAlphas() method for use separately as well.  If the
 *  getOption() value is "listall" all accounts are shown.  Otherwise,
 *  for administrators with an option set, the result is filtered
 *  by the value of getOption().
 */
public class ListUsers extends BasicBodyTagSupport
{
    private Users[]	users = null;
    private Integer	userLanguage;

    /** Returns all Users to the looping object */
    protected Object[] getData ()
    {
        return (Object[])users;
    }

    /** The current Users object is the looped variable */
    protected void setLoopAttributes ()
    {
        if (users == null || users.length == 0)
        {
            // Placeholders for an empty list. usertypestring is not among them, so it only exists
            // while a user is current.
            pageContext.setAttribute("userid", new Integer(-1));
            pageContext.setAttribute("userloginname", "");
            pageContext.setAttribute("username", "");
            pageContext.setAttribute("usercompany", "");
            pageContext.setAttribute("usertype", new Integer(0));
            pageContext.setAttribute("userlanguage", new Integer(1));
            pageContext.setAttribute("userstreetaddress", "");
            pageContext.setAttribute("usercity", "");
            pageContext.setAttribute("usercountry", "");
            pageContext.setAttribute("userdisabled", new Integer(0));
            
            return;
        }

        try
        {
            pageContext.setAttribute("userid", users[index].getId());
            pageContext.setAttribute("userloginname", users[index].getLoginname());
            pageContext.setAttribute("username", users[index].getName());
            pageContext.setAttribute("usercompany", users[index].getCompany());
            pageContext.setAttribute("usertype", users[index].getType());
	    // Type 1 marks an administrator, the same test doStartTag uses. Every other type gets the
	    // "normal" text.
	    if (users[index].getType().intValue() == 1)
		pageContext.setAttribute("usertypestring", LanguageManager.getString(userLanguage, "userinfo", "administrator"));
	    else
		pageContext.setAttribute("usertypestring", LanguageManager.getString(userLanguage, "userinfo", "normal"));
            pageContext.setAttribute("userlanguage", users[index].getLanguage());
            pageContext.setAttribute("userstreetaddress", users[index].getStreetaddress());
            pageContext.setAttribute("usercity", users[index].getCity());
            pageContext.setAttribute("usercountry", users[index].getCountry());
            pageContext.setAttribute("userdisabled", users[index].getDisabled());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Returns a list of all Users, and the start letters for an
     *  "alphas line."  The users are sorted.  The array is as
     *  follows: the first element is a vector of Characters (which are
     *  the unique set of start letters in user names), and the second
     *  element is an array of Users.
     */
    public Object[] getAlphas (Integer p_userid)
    {
        // Returns null only if loading failed. Disabled users with value 2 are already excluded.
        Users[] u = getUsers(p_userid, false);
        if (u == null)
            return null;
        // Sorting first makes the letters come out in the order they first appear among the sorted
        // names.
        sortAddresses(u);

        Vector v = new Vector();
        try
        {
            for (int i = 0; i < u.length; i ++)
            {
        	String uname = u[i].getName();
        	// Empty names add no letter. Letters are upper-cased, so "anna" and "Adam" share 'A'.
        	if (uname.length() > 0)
        	{
        	    Character c = new Character(Character.toUpperCase(uname.charAt(0)));
        	    if (!v.contains(c))
        		v.add(c);
        	}
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Object[] retval = new Object[2];
	retval[0] = v;
	retval[1] = u;
	return retval;
    }

    /** Administrators, accountants and the "listall" option get all
     *  users; everyone else gets the staff of the projects they can
     *  access, plus themselves.
     */
    public int doStartTag () throws JspTagException
    {
        clearError();
        Integer userid = getCurrentUserId();
	userLanguage = getUserLanguage();
        boolean admin = false;
	boolean userfiltered = false;
	// "listall", in any letter case, lists every account whatever the user's rank.
	if (getOption() != null && getOption().equalsIgnoreCase("listall"))
	    userfiltered = true;
	
        try
        {

            DbApi api = getDbApi();
            
            Users u = api.getUser(userid);
            if (u.getType().intValue() == 1)
            	admin = true;
	    
	    /* See if the user is an accountant */
	    boolean accountant = false;
	    if (!admin)
	    {
		String uset = api.getUserSetting(userid, "accountant");
		// Only a user setting of exactly "1" marks an accountant; administrators skip this lookup.
		if (uset != null && uset.equals("1"))
		    accountant = true;
	    }

	    /* see if we should list all users or filtered users */
	    if ((admin || accountant) || userfiltered)
	    	users = api.getUsers();
	    else
	    {
	    	Vector vusers = new Vector();
	    	Project[] projects = api.getProjects();
	    	if (projects != null)
	    	{
            	    for (int i = 0; i < projects.length; i ++)
            	    {
                    	Integer pid = projects[i].getId();
            
            	    	try
            	    	{
            		    /* check for access right */
            		    if (api.getAccessRight(userid, pid) == 0)
            		    	continue;
            	    	}
            	    	catch (Exception e)
            	    	{
            	    	    continue;
            	    	}
    		    
            		Staffmember[] sms = api.getStaff(pid);
            		if (sms != null)
            		{
            		    for (int j = 0; j < sms.length; j ++)
            		    {
                		Integer smuserid = sms[j].getUserid();
                		// A user on several projects is listed once.
                		if (!vusers.contains(smuserid))
                		    vusers.add(smuserid);
            		    }
            		}
            	    }
	    	}
	    	
	    	/* Make sure this user is listed */
	    	if (!vusers.contains(userid))
	    	    vusers.add(userid);
    		    
	    	// Now build the list "users" from this
	    	users = new Users[vusers.size()];
	    	// Each user is loaded separately by id.
	    	for (int i = 0; i < vusers.size(); i ++)
		    	users[i] = api.getUser((Integer)vusers.elementAt(i));
	    }
            removeApi(api);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            setInternalErrorString("Couldn't list users: " + e.getMessage());
            users = null;
        }

        if (users == null || users.length == 0)
        {
            setLoopAttributes(); // clear all remaining attributes
            return SKIP_BODY;
        }

        // filter the users here according to the option letters

        if (admin && users != null && getOption() != null && getOption().equalsIgnoreCase("listall") == false)
            filterAddresses();

        // Sorting after filtering means the loop order is alphabetical by name.
        sortAddresses(users);
        setLoopAttributes();
        if (users == null || users.length == 0)
        {
            return SKIP_BODY;
        }
        return EVAL_BODY_TAG;
    }

    /** Returns all users from the database, otherwise null if the
     *  database cannot be accessed.  If p_displayErrors is
     *  true, this method will set the error string.
     */
    public Users[] getUsers (Integer p_userid, boolean p_displayErrors)
    {
        // This loads all users
        Users[] addys = null;
        try
        {
            DbApi api = getDbApi();
            addys = api.getUsers();
	    // Strip out all users whose disabled value is 2
	    Vector v = new Vector();
	    for (int i = 0; i < addys.length; i ++)
	    {
		// Users whose disabled value is 2 are dropped. The array is only rebuilt when at least one
		// was removed.
		if (addys[i].getDisabled().intValue() != 2)
		    v.add(addys[i]);
	    }
	    if (v.size() != addys.length)
		addys = (Users[])v.toArray(new Users[0]);
	    
            removeApi(api);
        }
        catch (UndeclaredThrowableException e)
        {
            // The message of the wrapped cause is reported instead of the wrapper's.
            Throwable t = e.getUndeclaredThrowable();
            if (p_displayErrors)
                setInternalErrorString(t.getMessage());
            System.err.println(t.getMessage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (p_displayErrors)
                setInternalErrorString(e.getMessage());
            System.err.println(e.getMessage());
        }
        return addys;
    }

    /** This method filters the addresses based on the option setting */
    public void filterAddresses ()
    {
        try {
        String opt = getOption();
        Vector v = new Vector();
        for (int i = 0; i < users.length; i ++)
        {
            String name = users[i].getName();
            // Names shorter than the option cannot match and would make substring throw.
            if (name.length() < opt.length())
                continue; // skip this one, name is too short
            String tmpuname = name.substring(0, opt.length());
            // Case-insensitive prefix match: option "jo" keeps "John" and "JOANNA" but not
            // "Bjorn".
            if (tmpuname.compareToIgnoreCase(opt) == 0)
                v.add(users[i]);
        }
        users = (Users[])v.toArray(new Users[0]);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Sorts the given users by name. */
    public void sortAddresses (Users[] u)
    {
        try
        {
        if (u == null || u.length == 0)
            return;
        Vector evector = new Vector(u.length);
        for (int i = 0; i < u.length; i ++)
        {
            String sortable = u[i].getName();
            EBHolder eb = new EBHolder(sortable, u[i]);
            evector.add(eb);
        }
        Collections.sort(evector);
        
        // set this back into users
        for (int i = 0; i < u.length; i ++)
        {
            // The caller's array is reordered in place; nothing new is returned.
            u[i] = (Users)((EBHolder)evector.elementAt(i)).getObject();
        }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
