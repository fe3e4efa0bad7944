package com.jalterix.util;

import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.util.NethraHelper;

import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

public class SessionManager
{
    private static int sessionTimeout = 1000 * 60 * 30; // milliseconds
    private static Hashtable sessions = new Hashtable();
    private static Random randomGenerator = new SecureRandom();
    private static long lastGC = System.currentTimeMillis();
    private static long gcInterval = 1000 * 60 * 10; // milliseconds
    
    //
    // creates a new session
    //
    public static synchronized NethraSession createSession()
    {
        if (shouldGC()) gc();

        // get a free sid 
        String sid = getFreeSid();
        NethraSession session = new NethraSession( sid );
        sessions.put( sid, session );
        return session;
    }
    
    
    //
    // destroy the session
    //
    public static synchronized boolean deleteSession( String sid )
    {
        // look up the sid
        NethraSession session = (NethraSession) sessions.get( sid );
        
        if ( session == null )
        {
            return false;
        }
        else
        {
            removeSession( sid, false );
            return true;
        }
    }
    
    
    //
    // get the session id associated with an IP address
    //
    public static synchronized String findSessionByIP( String ip )
    {
        if ( ip == null ) return null;
        
         // look up the sid
        Enumeration enu = sessions.keys();
        Object key;
        NethraSession session;
        String ipCompare;

        while ( enu.hasMoreElements() )
        { 
            key = enu.nextElement();
            session = (NethraSession) sessions.get( key );
            ipCompare = (String) session.getParams().get( "ip" );
            if ( ipCompare != null )
            {
                if ( ipCompare.equals( ip ) )
                {
                    if ( isExpired( session, true ) )
                    {
                        // get rid of it!
                        removeSession( (String) key, true );

                    }
                    else
                    {
                        return session.getSid();
                    }
                }
            }
        }
        return null;
    }
    
    //
    // garbage collect expired sessions
    //
    public static synchronized int gc()
    {
        int sessionsCollected = 0;
        
        // GC all the expired entries
        Enumeration enu = sessions.keys();
        Object key;
        NethraSession session;
        
        while ( enu.hasMoreElements() )
        { 
            key = enu.nextElement();

            session = (NethraSession) sessions.get( key );
            if ( isExpired( session, false ) )
            {
                removeSession( (String) key, true );
                sessionsCollected++;
            }
        }
        
        lastGC = System.currentTimeMillis();
        return sessionsCollected;
    }
    
    //
    // gets a free session id
    //
    synchronized private static String getFreeSid()
    {
        // create a session number
        String sid = Long.toHexString( randomGenerator.nextLong() );
        
        NethraSession lookup = null;

        while ( ( lookup = (NethraSession) sessions.get( sid ) ) != null)
        {
            if ( isExpired ( lookup, false ) )
            {
                // the colliding session has expired, so end it and reuse its id
                removeSession( sid, true );
                break;
            }
            
            // create another sid 
            sid = Long.toHexString( randomGenerator.nextLong() );
        }
        
        return sid;
    }
    
    //
    // get session params
    //
    public static synchronized Hashtable getSessionParameters( String sid )
    {
         // look up the sid
        NethraSession session = (NethraSession) sessions.get( sid );
        
        if ( session == null )
        {
            // didn't find it
            return null;
        }
        else
        {
            if ( isExpired( session, true ) )
            {
                // get rid of it!
                removeSession( sid, true );
                return null;
            }
            else
            {
                // we got the params
                return session.getParams();
            }
        }
    }
    
    //
    // checks the given session for an expired status
    // optionally alters the lastAccess timestampe
    //
    synchronized private static boolean isExpired( NethraSession session, boolean touch )
    {
        if ( session == null) return true;
            
        if ( ( System.currentTimeMillis() - session.getLastAccess() ) > sessionTimeout )
        {
            return true;
        }
        else
        {
            // refresh the session by resetting the last access timestamp
            if ( touch ) session.touchLastAccess();
            return false;
        }
    }
    
    
    //
    // find a session by parameter and remove it
    //
    public static synchronized boolean kickOut( Object key, Object value )
    {
        NethraSession temp = null;
        Object lookup = null;
            
        // look through all the sessions
        Enumeration enu = sessions.keys();
        Object ek;
        
        while ( enu.hasMoreElements() )
        { 
            ek = enu.nextElement();
            temp = (NethraSession) sessions.get( ek );
            lookup = temp.getParams().get( key );
            if ( ( lookup != null ) && ( lookup.equals( value ) ) )
            {
                // found it!
                removeSession( (String) ek, false );
                return true;
            }
        }
        
        // no matching session
        return false;
    }
    
    
    //
    // utility to remove a session
    //
    synchronized private static void removeSession( String sid, boolean logTheSucker )
    {
        // fetch the nethra session for audit
        if ( logTheSucker )
        {
            NethraSession session = (NethraSession) sessions.get( sid );
            if ( session == null ) return;

            // pull out usid for the audit
            Integer iUsid = (Integer) session.getParams().get( "usid" );
            if ( ( iUsid != null) && !( iUsid.equals( -1 ) ) )
            {
                // it's ok to log, log out
                NethraHelper.audit( iUsid, AuditentryBean.TYPE_SESSIONEXPIRACY, -1, -1, "", sid );
            }
        }

        // remove the session
        sessions.remove( sid );
    } 
    
    
    //
    // set the session timeout in minutes
    //
    public static synchronized void setExpirationMinutes( Integer minutes )
    {
        if ( ( minutes == null ) || ( minutes.intValue() < 5 ) || ( minutes.intValue() > 10000 ) )
        {
            // invalid value
            return;
        }
        
        sessionTimeout = minutes.intValue() * 60 * 1000;
    }

    
    //
    // returns true if the gc interval has passed since the last gc
    //
    synchronized private static boolean shouldGC()
    {
        if ( ( System.currentTimeMillis() - SessionManager.lastGC ) > SessionManager.gcInterval )
        {
            return true;
        }
        else
        {
            return false;
        }
    }    
}
