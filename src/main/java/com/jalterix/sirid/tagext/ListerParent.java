package com.jalterix.sirid.tagext;

/**
 * Represents the requirements of a parent object of a lister
 */
public interface ListerParent {
	public Object[] getListedData();
}
