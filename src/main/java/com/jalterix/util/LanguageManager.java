/*
 * Holds a static table of LanguageSet objects keyed by Integer id. The table is filled by parsing
 * an XML language file with a SAX document handler and written back out by dumpToFile. getString
 * and getLanguageSetsHashtable call initialize first, which parses the configured file once (or
 * again when forced) and prints any failure instead of throwing it. Lookups fall back to the
 * default language id. parse reads that id and lastError, both set through their setters, only
 * after the handler has run.
 */
package com.jalterix.util;

import com.sun.xml.parser.Parser;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.InputSource;

//Class for managing the language sets.
//Has methods to get strings and other information from language sets.
//Can initialize itself from a language file.
public class LanguageManager
{
	/**
	 * Resource or file name that initialize parses; change it before the first lookup, because
	 * once initialized is set a lookup no longer parses.
	 */
	private static String languageFile = "language.xml";

	/**
	 * Maps Integer id to LanguageSet; it stays null until the first parse, and the methods below
	 * return early, null or "" while it is null.
	 */
	private static Hashtable languages;
	private static Integer defaultLanguageId;

	private static String lastError;

	/**
	 * parse sets this before it opens any input, so a failed parse still counts as initialized and
	 * initialize(false) will not retry it.
	 */
	private static boolean initialized = false;

	/**
	 * A set whose id is already present is merged into the existing one, where keys already there
	 * keep their values; the call is ignored when nothing has been parsed yet.
	 */
	public static synchronized void addLanguageSet(LanguageSet ls)
	{
		if (languages == null) return;

		LanguageSet existing = (LanguageSet)languages.get(ls.getId());
		if (existing != null)
		{
			existing.combineWith(ls);
		}
		else
		{
			languages.put(ls.getId(), ls);
		}
	}
	
	public static synchronized void dumpToFile(String filename) throws Exception
	{
		if (languages == null) return;

		// The "Unicode" charset writes UTF-16 with a byte-order mark, the same encoding named in
		// the declaration below and set on parse's input.
		PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "Unicode")));

		try
		{
			pw.println("<?xml version=\"1.0\" encoding=\"Unicode\"?>");
			pw.println();
			pw.println("<language-sets>");
			// Sets appear in Hashtable enumeration order, not id order.
			for (Enumeration en = languages.keys(); en.hasMoreElements(); )
			{
				Object who = en.nextElement();
				LanguageSet ls = (LanguageSet)languages.get(who);
				if (ls != null) ls.writeTo(pw);
				// Blank lines go only between sets, not after the last one.
				if (en.hasMoreElements())
				{
					pw.println();
					pw.println();
				}
			}
			pw.println("</language-sets>");
			pw.close();
		}
		catch (Exception e)
		{
			// Closes the writer on failure, then rethrows the original exception so the caller
			// still sees it.
			try { pw.close(); } catch (Exception ie) {}
			throw e;
		}
	}

	public static Integer getDefaultLanguageId()
	{
		return defaultLanguageId;
	}

	public static synchronized LanguageSet getLanguageSet(Integer id)
	{
		if (languages == null) return null;
		return (LanguageSet)languages.get(id);
	}

	public static synchronized LanguageSet[] getLanguageSets()
	{
		if (languages == null) return null;

		Enumeration en = languages.keys();
		Vector v = new Vector();
		while (en.hasMoreElements())
		{
			Object o = en.nextElement();
			LanguageSet ls = (LanguageSet)languages.get(o);
			if (ls != null)
			{
				v.add(ls);
			}
		}

		// Builds a new array each call, but the LanguageSet objects in it are the ones held in the
		// table.
		LanguageSet[] l = new LanguageSet[0];
		l = (LanguageSet[])(v.toArray(l));

		return l;
	}

	public static synchronized Hashtable getLanguageSetsHashtable()
	{
		initialize(false);
		// Returns the live table itself, so callers that change it bypass the synchronized
		// methods.
		return languages;
	}

	public static String getString(Integer lang, String group, String name)
	{
		initialize(false);

		if (languages == null) return "";
		// A null lang means the default language; with no default either, the result is "".
		if (lang == null) lang = defaultLanguageId;
		if (lang == null) return "";

		LanguageSet ls = (LanguageSet)languages.get(lang);
		// An id with no loaded set also falls back to the default set.
		if (ls == null && defaultLanguageId != null)
		{
			// get the default language
			ls = (LanguageSet)languages.get(defaultLanguageId);
		}
		if (ls == null)
		{
			return "";
		}

		// LanguageSet.getString returns "" rather than null for a null group or name, so that case
		// skips the fallback below.
		String s = ls.getString(group, name);
		if (s != null) return s;

		// Example: lang 2, key "open" missing there, default 1: set 1 is tried next; a key missing
		// in both yields "".
		if (defaultLanguageId != null && !ls.getId().equals(defaultLanguageId))
		{
			// get the default language
			LanguageSet ls2 = (LanguageSet)languages.get(defaultLanguageId);
			if (ls2 != null)
			{
				s = ls2.getString(group, name);
			}
		}
		if (s == null) s = "";

		return s;
	}

	public static void initialize(boolean force)
	{
		// Failures are printed, not thrown, so callers go on with whatever parse managed to load.
		if (isInitialized() && !force) return;

		//try to parse the file
		try
		{
			parse(languageFile);
		}
		catch (Exception e)
		{
			System.out.println("*****");
			System.out.println("Parse exception: " + e.getMessage());
			e.printStackTrace();
			System.out.println("*****");
		}
	}

	public static boolean isInitialized()
	{
		return initialized;
	}

	//parse the specified language file
	public static void parse(String filename) throws Exception
	{
		// Replaces the whole table and looks on the system class path before trying a plain file.
		parse(filename, false, false);
	}

	public static synchronized void parse(String filename, boolean buildFileStream, boolean justAppend) throws Exception
	{
		initialized = true;

		// justAppend keeps the current table; without it, or before any table exists, a new empty
		// table replaces the old one.
		if (!justAppend || languages == null)
		{
			languages = new Hashtable();
		}

		InputStream is = null;
		if (buildFileStream)
		{
			is = new FileInputStream(filename);
		}
		else
		{
			is = ClassLoader.getSystemClassLoader().getResourceAsStream(filename);

			if (is == null)
			{
				// A missing file is swallowed here so the null check below reports one uniform
				// error.
				try { is = new FileInputStream(filename); } catch (Exception e) {}
			}
		}

		if (is == null) throw new Exception("Couldn't find the language file");

		LanguageDocumentHandler lh = new LanguageDocumentHandler();

		Parser p = new Parser();
		p.setDocumentHandler(lh);
		InputSource isrc = new InputSource(is);
		// Input is decoded as UTF-16, the charset dumpToFile writes.
		isrc.setEncoding("Unicode");
		try
		{
			p.parse(isrc);
		}
		finally
		{
			// finally closes the stream even when the parser throws.
			is.close();
		}

		// Neither lastError nor defaultLanguageId is cleared by parse, so values set during an
		// earlier parse still count here.
		if (lastError != null)
		{
			throw new Exception("Exception occured while parsing: " + lastError);
		}

		if (defaultLanguageId == null)
		{
			throw new Exception("Attribute 'default' was not set for any language");
		}
	}

	public static void setDefaultLanguageId(Integer id)
	{
		defaultLanguageId = id;
	}

	public static void setLanguageFile(String filename)
	{
		languageFile = filename;
	}

	public static void setLastError(String s)
	{
		lastError = s;
	}
}
