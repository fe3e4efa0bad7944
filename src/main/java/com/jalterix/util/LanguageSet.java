/*
 * Stores one language's strings as a two-level table, group name to a table of key to value, along
 * with its name, local name, id and default flag. combineWith merges another set in without
 * overwriting keys already present. writeTo emits the set as an XML language element with & and <
 * escaped in text content.
 */
package com.jalterix.util;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class LanguageSet implements Serializable
{

	private String languageName;
	private String localName;
	private Integer languageId;
	/**
	 * Group name to a Hashtable of key to value; addString creates each inner table on first use.
	 */
	private Hashtable groups;
	private boolean isDefault = false;

	public LanguageSet(String languageName, String localName, Integer languageId)
	{
		this.languageName = languageName;
		this.localName = localName;
		this.languageId = languageId;
		groups = new Hashtable();
	}

	public void addString(String group, String name, String value)
	{
		Hashtable h = (Hashtable)groups.get(group);
		if (h == null)
		{
			h = new Hashtable();
			groups.put(group, h);
		}
		// A repeated name replaces the earlier value; Hashtable throws NullPointerException for a
		// null group, name or value.
		h.put(name, value);
	}

	public void combineWith(LanguageSet other)
	{
		// Groups missing here are taken over as the other set's own table object, so later changes
		// show in both sets; for shared groups only absent keys are copied. Example: this
		// menu{open=A}, other menu{open=B, save=C} gives menu{open=A, save=C}.
		for (Enumeration en1 = other.groups.keys(); en1.hasMoreElements(); )
		{
			String group = (String)en1.nextElement();
			Hashtable g = (Hashtable)groups.get(group);
			if (g == null)
			{
				groups.put(group, other.groups.get(group));
			}
			else
			{
				Hashtable g2 = (Hashtable)other.groups.get(group);
				for (Enumeration en2 = g2.keys(); en2.hasMoreElements(); )
				{
					String name = (String)en2.nextElement();
					String string = (String)g.get(name);
					if (string == null)
					{
						g.put(name, g2.get(name));
					}
				}
			}
		}
	}

	public Integer getId()
	{
		return languageId;
	}

	public String getLocalName()
	{
		return localName;
	}

	public String getName()
	{
		return languageName;
	}

	public String getString(String group, String name)
	{
		if (group == null || name == null)
		{
			// "" here is treated by LanguageManager as a found string, so no fallback follows.
			return "";
		}

		Hashtable h = (Hashtable)groups.get(group);
		if (h == null)
		{
			// null, not "", marks a missing group or key so callers can fall back to another set.
			return null;
		}
		else
		{
			return (String)h.get(name);
		}
	}

	public Hashtable getGroups()
	{
		// Returns the live table, not a copy.
		return groups;
	}

	public Hashtable getGroupStrings(String group)
	{
		return (Hashtable)groups.get(group);
	}

	public boolean isDefault()
	{
		return isDefault;
	}

	/**
	 * "&" is escaped before "<" so the "&" inside "&lt;" is not escaped again. Example: "a<b&c"
	 * becomes "a&lt;b&#38;c".
	 */
	private String makeHtmlCompatible(String s)
	{
		// null becomes empty element content rather than the text "null".
		if (s == null) return "";
		return replace(replace(s, "&", "&#38;"), "<", "&lt;");
	}

	public String replace(String s, String first, String second)
	{
		int pos = -1;
		
		// The search resumes one character after the match's start, so a replacement that begins
		// with first, as "&#38;" begins with "&", is not matched again: "a&b" becomes "a&#38;b".
		while ((pos = s.indexOf(first, pos + 1)) != -1)
		{
			s = s.substring(0, pos) + second + s.substring(pos + first.length());
		}
		
		return s;
	}

	public void setGroups(Hashtable groups)
	{
		this.groups = groups;
	}

	public void setDefault(boolean val)
	{
		isDefault = val;
	}

	public void writeTo(PrintWriter pw)
	{
		pw.println("  <language>");
		pw.println("    <name>" + makeHtmlCompatible(getName()) + "</name>");
		pw.println("    <localname>" + makeHtmlCompatible(getLocalName()) + "</localname>");
		// The id is written without escaping, as Integer's text form.
		pw.println("    <id>" + getId() + "</id>");
		// The default element is written only for the default set; its absence means not default.
		if (isDefault)
		{
			pw.println("    <default>1</default>");
		}

		for (Enumeration en = groups.keys(); en.hasMoreElements(); )
		{
			String group = (String)en.nextElement();

			pw.println("    <group>");
			pw.println("      <name>" + makeHtmlCompatible(group) + "</name>");

			Hashtable g = (Hashtable)groups.get(group);

			for (Enumeration en2 = g.keys(); en2.hasMoreElements(); )
			{
				String name = (String)en2.nextElement();
				String value = (String)g.get(name);

				pw.println("      <word>");
				pw.println("        <key>" + makeHtmlCompatible(name) + "</key>");
				pw.println("        <value>" + makeHtmlCompatible(value) + "</value>");
				pw.println("      </word>");
			}

			pw.println("    </group>");
			// A blank line separates groups but does not follow the last.
			if (en.hasMoreElements()) pw.println();
		}

		pw.println("  </language>");
	}
}
