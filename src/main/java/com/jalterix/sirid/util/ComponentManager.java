/*
 * Receives parse errors and each completed component table from ComponentDocumentHandler.
 */
package com.jalterix.sirid.util;

import java.util.Hashtable;

public interface ComponentManager {
	public void broadcastError(String error);
	public void addComponent(Hashtable component);
}
