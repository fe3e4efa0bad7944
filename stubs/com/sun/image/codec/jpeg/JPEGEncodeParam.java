package com.sun.image.codec.jpeg;

/**
 * Stand-in for Sun's JPEG encoding parameters, which Java 17 lacks: it holds the quality that
 * JPEGImageEncoder hands on to ImageIO's JPEG writer.
 */
public class JPEGEncodeParam
{
	float quality = 0.75f;

	public void setQuality(float quality, boolean forceBaseline)
	{
		this.quality = quality;
	}
}
