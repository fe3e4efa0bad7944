/*
 * Holds one changed property, with its name and its values before and after, as built by
 * DifferenceFinder.getDifferences.
 */
package com.jalterix.sirid.util;

public class Difference {

	private String fieldName;
	private Object initialValue;
	private Object newValue;
	
	public Difference(String _fieldName, Object _initialValue, Object _newValue) {
		fieldName = _fieldName;
		initialValue = _initialValue;
		newValue = _newValue;
	}
	
	public String getFieldName() {
		return fieldName;
	}
	
	public Object getInitialValue() {
		return initialValue;
	}
	
	public Object getNewValue() {
		return newValue;
	}
}
