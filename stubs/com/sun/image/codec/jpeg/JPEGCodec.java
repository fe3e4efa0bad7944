package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/**
 * Stand-in for Sun's JPEG codec, which Java 17 lacks: its encoder hands on to ImageIO's JPEG
 * writer. Only the members the code calls.
 */
public class JPEGCodec
{
	public static JPEGImageEncoder createJPEGEncoder(OutputStream out)
	{
		return new JPEGImageEncoder(out);
	}
}
