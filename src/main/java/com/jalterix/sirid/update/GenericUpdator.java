/*
 * Contract for an updater loaded at run time: check for an update, apply it or only download it,
 * and report versions.
 */
package com.jalterix.sirid.update;

public interface GenericUpdator {
	
	public boolean updateAvailable() throws Exception;

	public boolean update(boolean downloadOnly) throws Exception;
	
	public String getCurrentVersion();

	public String getLatestVersion();
}
