package com.sun.xml.parser;

import java.io.IOException;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.DocumentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Stand-in for Sun's SAX1 parser, which Java 17 lacks: it hands the document handler and the
 * input on to the JDK's own SAX parser. Only the members the code calls.
 */
public class Parser
{
	private final org.xml.sax.Parser parser;

	public Parser()
	{
		try
		{
			parser = SAXParserFactory.newInstance().newSAXParser().getParser();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("No SAX parser: " + e.getMessage(), e);
		}
	}

	public void setDocumentHandler(DocumentHandler handler)
	{
		parser.setDocumentHandler(handler);
	}

	public void parse(InputSource source) throws SAXException, IOException
	{
		parser.parse(source);
	}
}
