package com.jalterix.sirid.tagext;

/**
 * Holds an object with the text it is sorted by, so that the list tags can sort entity
 * references with Collections.sort. A null key sorts as an empty one, and case is ignored.
 */
public class EBHolder implements Comparable
{
	private String key;
	private Object object;

	public EBHolder(String key, Object object)
	{
		this.key = (key == null) ? "" : key;
		this.object = object;
	}

	public Object getObject()
	{
		return object;
	}

	public int compareTo(Object other)
	{
		return key.compareToIgnoreCase(((EBHolder) other).key);
	}
}
