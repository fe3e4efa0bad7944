/*
 * Loads every responsible role from the database, sorts the roles by description and exposes one
 * role at a time to the tag body as roleid, rolename and roleflags. doStartTag fills the roles
 * array, sorts it and then publishes the current row. The index read in setLoopAttributes is
 * inherited from BasicBodyTagSupport, and getData hands that class the same array.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Responsiblerole;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**
 * Displays all the available responsible roles.
 */

public class ListRoles extends BasicBodyTagSupport {
    /**
     * This contains all the roles in this tag.
     */
    private Responsiblerole[] roles = null;

    protected Object[] getData() {
        return (Object[]) roles;
    }

    /**
     * With no roles it sets placeholder values (id -1, empty name, flags 0), so the body still
     * finds every variable.
     */
    protected void setLoopAttributes() {
        if ( roles == null || roles.length == 0 ) {
            pageContext.setAttribute( "roleid", new Integer( -1 ) );
            pageContext.setAttribute( "rolename", "" );
            pageContext.setAttribute( "roleflags", new Integer( 0 ) );
            return;
        }

        // Any exception is swallowed, and any attribute not yet set keeps its previous value.
        try {
            pageContext.setAttribute( "roleid", roles[index].getId() );
            pageContext.setAttribute( "rolename", roles[index].getDescription() );
            pageContext.setAttribute( "roleflags", roles[index].getFlags() );
        } catch ( Exception e ) {} // Something's missing. Wonder what will happen?
    }

    /**
     * Sorting runs before setLoopAttributes, so the first row published is the first role in
     * sorted order.
     */
    public int doStartTag() throws JspTagException {
        DbApi api = null;

        try {
            api = getDbApi();
            roles = api.getRoles();

            sortRoles();
            setLoopAttributes();
            removeApi( api );
        } catch ( Exception e ) {
            System.err.println( "Exception while retrieving responsible roles : " + e.getMessage() );
        }

        // A null or empty role list skips the body, whether it was empty or loading failed.
        return roles == null || roles.length == 0 ? SKIP_BODY : EVAL_BODY_AGAIN;
    }

    /**
     * Each role is wrapped in an EBHolder keyed on its description, the holders are sorted, and
     * the roles are copied back in that order.
     */
    public void sortRoles() {
        try {
            if ( roles == null || roles.length == 0 )
                return;

            Vector hashed = new Vector( roles.length );

            for ( int i = 0; i < roles.length; i++ ) {
                hashed.add( new EBHolder( roles[i].getDescription(), roles[i] ) );
            }

            Collections.sort( hashed );

            for ( int i = 0; i < roles.length; i++ ) {
                roles[i] = (Responsiblerole) ( (EBHolder) hashed.elementAt( i ) ).getObject();
            }
        } catch ( Exception e ) {}
    }
}
