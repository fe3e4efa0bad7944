package org.jnp.interfaces;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.apache.openejb.core.LocalInitialContextFactory;

/**
 * Stand-in for JBoss's naming client, which is the old host's part: it hands each lookup to the
 * naming of the container the webapp runs in (TomEE's OpenEJB).
 */
public class NamingContextFactory implements InitialContextFactory
{
	public Context getInitialContext(Hashtable environment) throws NamingException
	{
		return new LocalInitialContextFactory().getInitialContext(environment);
	}
}
