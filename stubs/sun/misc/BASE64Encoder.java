package sun.misc;

import java.util.Base64;

/**
 * Stand-in for the JDK's old internal Base64 encoder, which Java 17 lacks: it hands on to
 * java.util.Base64. Only the member the code calls.
 */
public class BASE64Encoder
{
	public String encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}
}
