/*
 * Describes one uploaded file as a byte range of its parent Uploader's binArray, from startData
 * for size bytes, with file name, content type and disposition set through setters.
 */
package com.jalterix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FormFile
{
	public FormFile(Uploader parent)
	{
		this.parent = parent;
	}


	private Uploader parent = null;
	private int startData = 0;
	private int size = 0;
	private String filename = "";
	private String contentType = "";
	private String contentDisp = "";


	public String getContentDisp()
	{
		return contentDisp;
	}


	public String getContentType()
	{
		return contentType;
	}


	public String getFileName()
	{
		return filename;
	}


	public int getSize()
	{
		return size;
	}


	public void saveAs(String path) throws Exception
	{
		try
		{
			FileOutputStream file = null;
			File f = new File(path);
			file = new FileOutputStream(f);
			try
			{
				// startData and size must lie inside binArray; otherwise write throws an unchecked
				// exception that the IOException catch does not handle.
				file.write(parent.binArray, startData, size);
			}
			finally
			{
				// Closes the stream even when the write fails.
				file.close();
			}
		}
		catch (IOException e)
		{
			// Rewraps as a plain Exception carrying only the message text.
			throw new Exception("Couldn't save the file: "+e.getMessage());
		}
	}


	public void setContentDisp (String contentDisp)
	{
		this.contentDisp = contentDisp;
	}


	public void setContentType (String contentType)
	{
		this.contentType = contentType;
	}


	public void setFileName (String filename)
	{
		this.filename = filename;
	}


	public void setSize(int size)
	{
		this.size = size;
	}


	public void setStartData(int startData)
	{
		this.startData = startData;
	}
}
