/*
 * Writes a two-language XML file in UTF-16 to a temporary file and parses it into
 * LanguageManager's static tables. The test then checks the default language id, direct lookups in
 * each language, fallback to the default language for a key that one language lacks, and an empty
 * string for an unknown key.
 */
package com.jalterix.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;

public class LanguageManagerTest
{
	private static final String FILE =
		"<?xml version=\"1.0\" encoding=\"UTF-16\"?>\n<languages>\n"
		+ " <language><name>English</name><localname>English</localname><id>1</id><default>1</default>\n"
		+ "  <group><name>error</name>\n"
		+ "   <word><key>no_access</key><value>You have no access</value></word>\n"
		+ "   <word><key>title_required</key><value>Give a title</value></word>\n"
		+ "  </group>\n </language>\n"
		+ " <language><name>Suomi</name><localname>Suomi</localname><id>2</id><default>0</default>\n"
		+ "  <group><name>error</name>\n"
		+ "   <word><key>no_access</key><value>Ei p\u00e4\u00e4sy\u00e4</value></word>\n"
		+ "  </group>\n </language>\n</languages>\n";

	/** The webapp shares the class: give it back the application's language file. */
	@After
	public void reloadTheLanguageFile()
	{
		LanguageManager.initialize(true);
	}

	@Test
	public void parsesUnicodeFileAndFallsBackToTheDefaultLanguage() throws Exception
	{
		File file = File.createTempFile("language", ".xml");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		// The byte encoding must match the UTF-16 declaration in the XML; Java's UTF-16 writes a
		// byte-order mark.
		out.write(FILE.getBytes("UTF-16"));
		out.close();

		LanguageManager.parse(file.getPath(), true, false);

		assertEquals(new Integer(1), LanguageManager.getDefaultLanguageId());
		assertEquals("You have no access", LanguageManager.getString(new Integer(1), "error", "no_access"));
		assertEquals("Ei p\u00e4\u00e4sy\u00e4", LanguageManager.getString(new Integer(2), "error", "no_access"));
		// Suomi has no title_required, so the value comes from English, the language marked
		// default 1.
		assertEquals("Give a title", LanguageManager.getString(new Integer(2), "error", "title_required"));
		// An unknown key gives an empty string rather than null.
		assertEquals("", LanguageManager.getString(new Integer(1), "error", "no_such_word"));
	}
}
