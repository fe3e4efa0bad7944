/*
 * Checked exception most DbApi methods declare beside RemoteException.
 */
package com.jalterix.sirid.dbapi;

public class DbApiException extends Exception {

	public DbApiException() {
		super();
	}

	public DbApiException(String s) {
		super(s);
	}
}
