/*
 * Compares two objects of one class by taking a snapshot of their public no-argument getters whose
 * return type name ends in Integer or String. The constructor takes the first snapshot,
 * fetchSecondaryAttributes must then be given an object of exactly the same class name, and
 * getDifferences compares the two snapshots key by key. Keys are property names taken from the
 * getters, and null values are stored as 0 or "", so null and empty compare as equal.
 */
package com.jalterix.sirid.util;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DifferenceFinder {

	private String initialClassName = null;
	private Class interfaceClass = null;
	private Hashtable initialClassAttributes = null;
	private Hashtable finalClassAttributes = null;

	public DifferenceFinder(Object initial) {		
		if (initial == null) return;
		try {
			interfaceClass = initial.getClass();			
			initialClassName = initial.getClass().getName();
			initialClassAttributes = extractAttributes(initial);					
		}
		catch (Exception e) {
			System.out.println("Exception while extracting object attributes: "+e.getMessage());
		}
	}
	
	private Hashtable extractAttributes(Object obj) throws Exception {
		// interfaceClass stays null when the constructor got null; the null result then makes
		// fetchSecondaryAttributes return false.
		if (obj == null || interfaceClass == null) return null;
		Class clazz = obj.getClass();
				
		// Get object methods
		Method[] methods = clazz.getMethods();
		if (methods == null) return new Hashtable();
		
		// Locate getters
		Vector getters = new Vector();
		for (int i=0; i < methods.length; i++) {
			Method m = methods[i];	
			String name = m.getName();
			if (!name.startsWith("get")) continue;
			Class parms[] = m.getParameterTypes();
			if (parms.length != 0) continue;
			// These getter names are never compared, whatever their return types.
			if (name.equals("getHandle")) continue;
			if (name.equals("getPrimaryKey")) continue;
			if (name.equals("getEJBHome")) continue;
			if (name.equals("getClass")) continue;
			if (name.equals("getModifydate")) continue;
			
			// Check also that this getter is of supported type
			String className = m.getReturnType().getName();
			// The test is on the fully qualified name, so any type whose name ends in Integer or
			// String passes, not only java.lang.Integer and java.lang.String.
			if (className.endsWith("Integer") || className.endsWith("String")) {
				getters.add(name);
			}
		}

		// Extract values from getters		
		Hashtable attributes = new Hashtable();
		for (int i=0; i < getters.size(); i++) {
			String name = (String)getters.elementAt(i);
			// The property key drops "get" and lowercases the next letter, so getTitle becomes
			// "title"; a method named just "get" is skipped.
			String prop = name.substring(3);
			if (prop.length() == 0) continue;
			
			String propName = Character.toLowerCase(prop.charAt(0))+prop.substring(1);			
				
			Method method = clazz.getMethod(name, null);
			if (method == null) continue;
				
			Object returnObj = method.invoke(obj);		

			// Hashtable can't hold nulls, use a default value instead
			if (returnObj == null) {
				String className = method.getReturnType().getName();
				if (className.endsWith("Integer"))  returnObj = new Integer(0);
				else returnObj = "";
			}		
			attributes.put(propName, returnObj);		
		}
		
		return attributes;
	}
	
	public boolean fetchSecondaryAttributes(Object secondary) {
		if (secondary == null) return false;		
		try {
			// Only an exact class-name match is accepted, so a subclass instance returns false and
			// leaves the earlier snapshot untouched.
			if (!secondary.getClass().getName().equals(initialClassName)) return false;			
			finalClassAttributes = extractAttributes(secondary);
			if (finalClassAttributes != null) return true;
			else return false;					
		}
		catch (Exception e) {
			System.out.println("Exception while extracting (secondary) object attributes: "+e.getMessage());
			return false;
		}
	}

	public Difference[] getDifferences() {
		if (initialClassAttributes == null || finalClassAttributes == null) return new Difference[]{};
		Vector v = new Vector();
		try {
			Enumeration enu = initialClassAttributes.keys();
			while (enu.hasMoreElements()) {
				String key = (String)enu.nextElement();
				Object val = initialClassAttributes.get(key);
				Object val2 = finalClassAttributes.get(key);
				// Only keys of the first snapshot are walked; both snapshots come from the same
				// class, so they share one key set. The result order follows Hashtable
				// enumeration.
				if (val != null && val2 != null && !val.equals(val2)) {
					v.add(new Difference(key,val,val2));
				}
			}
		}
		catch (Exception e) {
			System.out.println("Couldn't extract differences: "+e.getMessage());
			return new Difference[]{};
		}
		
		return (Difference[])v.toArray(new Difference[]{});
	}
}
