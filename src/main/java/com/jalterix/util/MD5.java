/*
 * Computes MD5 digests incrementally. addInput keeps a running bit count and a 64-byte buffer, and
 * passes each full block to transform, which mixes it into four state words through four rounds of
 * FF, GG, HH and II steps. getMD appends the 0x80 padding and the little-endian bit length, then
 * serialises the state as 16 little-endian bytes. checksum runs this whole sequence for a string
 * and formats the result as lowercase hex. getMD consumes the instance's state, so reset must be
 * called before the same object hashes new data.
 */
package com.jalterix.util;

public class MD5
{
	/**
	 * Rotation amounts passed as s to the round steps; each round cycles through its own four.
	 */
	static final byte S11 = 7;
	static final byte S12 = 12;
	static final byte S13 = 17;
	static final byte S14 = 22;
	static final byte S21 = 5;
	static final byte S22 = 9;
	static final byte S23 = 14;
	static final byte S24 = 20;
	static final byte S31 = 4;
	static final byte S32 = 11;
	static final byte S33 = 16;
	static final byte S34 = 23;
	static final byte S41 = 6;
	static final byte S42 = 10;
	static final byte S43 = 15;
	static final byte S44 = 21;

	static byte[] PADDING = new byte[64];

	static
	{
		// A single 0x80 byte followed by zeros; getMD feeds a prefix of 1 to 64 bytes of it.
		PADDING[0] = (byte)0x80;
		for (int i = 1; i < PADDING.length; i++)
			PADDING[i] = 0;
	}

	// f, g, h and i are basic MD5 functions.
	static final int F (final int x, final int y, final int z)
	{
		return (x & y) | (~x & z);
	}

	static final int G (final int x, final int y, final int z)
	{
		return (x & z) | (y & ~z);
	}

	static final int H (final int x, final int y, final int z)
	{
		return x ^ y ^ z;
	}

	static final int I (final int x, final int y, final int z)
	{
		return y ^ (x | ~z);
	}

	// FF, GG, HH and II are the round operations: add, rotate left by s, add b.
	static final int FF (final int a, final int b, final int c, final int d,
			final int x, final int s, final int ac)
	{
		return uadd32(rl(uadd32(a, F(b, c, d), x, ac), s), b);
	}

	static final int GG (final int a, final int b, final int c, final int d,
			final int x, final int s, final int ac)
	{
		return uadd32(rl(uadd32(a, G(b, c, d), x, ac), s), b);
	}

	static final int HH (final int a, final int b, final int c, final int d,
			final int x, final int s, final int ac)
	{
		return uadd32(rl(uadd32(a, H(b, c, d), x, ac), s), b);
	}

	static final int II (final int a, final int b, final int c, final int d,
			final int x, final int s, final int ac)
	{
		return uadd32(rl(uadd32(a, I(b, c, d), x, ac), s), b);
	}

	/**
	 * state holds the four running 32-bit words; count is the total length in bits, low word in
	 * count[0] and high word in count[1]; buffer holds bytes that do not yet fill a 64-byte block.
	 */
	int[] state = new int[4];
	int[] count = new int[2];
	byte[] buffer = new byte[64];

	public MD5()
	{
		reset();
	}


	public void reset()
	{
		// Restores the starting state and zero length so the object can hash a new message.
		count[1] = count[0] = 0;

		state[0] = 0x67452301;
		state[1] = 0xEFCDAB89;
		state[2] = 0x98BADCFE;
		state[3] = 0x10325476;

		for (int i = 0; i < buffer.length; i++)
			buffer[i] = 0;
	}

	// Accept additional chunks of data to be digested into
	// this MD5's current state.
	public synchronized void addInput (final String input)
	{
		final int l = input.length();
		final byte[] a = new byte[l];

		for (int i = 0; i < l; i++)
			a[i] = (byte) (((int) input.charAt(i)) & 0xFF);

		addInput(a, l);
	}

	public synchronized void addInput (final byte[] input, int ilen)
	{
		// Bytes already waiting in buffer: the bit count divided by 8, mod 64.
		int idx = (int) ((count[0] >>> 3) & 0x3f);

		// The unsigned sum is smaller than the added value only when the low word wrapped, so one
		// is carried into count[1].
		if (((count[0] += (ilen << 3)) & 0xFFFFFFFFL) < ((ilen << 3) & 0xFFFFFFFFL))
			count[1]++;

		// Adds the bits of ilen*8 that do not fit in 32 bits.
		count[1] += (ilen >>> 29);

		int partLen, i = 0;
		// Example: 10 bytes buffered, 100 added: partLen 54 fills and transforms the buffer, i
		// becomes 54, no full block remains (54+63 >= 100), and the last 46 bytes go to
		// buffer[0..45].
		partLen = 64 - idx;

		// transform as many times as possible.
		if (ilen >= partLen)
		{
			memcpy(buffer, idx, input, 0, partLen); // fill 1st buffer.
			transform(buffer, 0);

			for (i = partLen; i + 63 < ilen; i += 64)
				transform(input, i); // now just transform directly from input.

			idx = 0;
		}

		final int offset = i;

		// Copies the unprocessed tail, which is always shorter than 64 bytes, after any bytes
		// already buffered.
		memcpy(buffer, idx, input, offset, ilen - offset);
	}

	// after digesting, fill the buffer with the message digest.
	public byte[] getMD()
	{
		final byte[] bits = new byte[8];
		final byte[] md = new byte[16];

		// The length is captured before padding, because the addInput calls below also raise
		// count.
		int2byte(bits, count, 8);

		final int idx = (int)((count[0] >>> 3) & 0x3f);
		int padLen;

		// Pads so the buffered length becomes 56 mod 64 and the 8 length bytes end a block: idx 10
		// needs 46 bytes, idx 60 needs 60 (one extra block).
		if (idx < 56)
			padLen = 56 - idx;
		else
			padLen = 120 - idx;

		addInput(PADDING, padLen);
		addInput(bits, 8);

		// After the length bytes the last block has been transformed, so state holds the final
		// digest words.
		int2byte(md, state, 16);

		return md;
	}

	/* basic MD5 step. Transform the state based on a 64-byte block. */
	void transform (final byte[] buffer_, int offset)
	{
		// decode 16 32-bit words from the 64 input bytes.

		int a = state[0];
		int b = state[1];
		int c = state[2];
		int d = state[3];
		// x holds the 64 bytes from offset as 16 little-endian words.
		final int[] x = new int[16];

		byte2int(x, buffer_, offset, 64);

		/* Round 1 */
		a = FF(a, b, c, d, x[0], S11, 0xd76aa478); // 1
		// Each step updates one word from the other three, cycling a, d, c, b, so every word
		// changes four times per round.
		d = FF(d, a, b, c, x[1], S12, 0xe8c7b756); // 2
		c = FF(c, d, a, b, x[2], S13, 0x242070db); // 3
		b = FF(b, c, d, a, x[3], S14, 0xc1bdceee); // 4
		a = FF(a, b, c, d, x[4], S11, 0xf57c0faf); // 5
		d = FF(d, a, b, c, x[5], S12, 0x4787c62a); // 6
		c = FF(c, d, a, b, x[6], S13, 0xa8304613); // 7
		b = FF(b, c, d, a, x[7], S14, 0xfd469501); // 8
		a = FF(a, b, c, d, x[8], S11, 0x698098d8); // 9
		d = FF(d, a, b, c, x[9], S12, 0x8b44f7af); // 10
		c = FF(c, d, a, b, x[10], S13, 0xffff5bb1); // 11
		b = FF(b, c, d, a, x[11], S14, 0x895cd7be); // 12
		a = FF(a, b, c, d, x[12], S11, 0x6b901122); // 13
		d = FF(d, a, b, c, x[13], S12, 0xfd987193); // 14
		c = FF(c, d, a, b, x[14], S13, 0xa679438e); // 15
		b = FF(b, c, d, a, x[15], S14, 0x49b40821); // 16

		/* Round 2 */
		a = GG(a, b, c, d, x[1], S21, 0xf61e2562); // 17
		d = GG(d, a, b, c, x[6], S22, 0xc040b340); // 18
		c = GG(c, d, a, b, x[11], S23, 0x265e5a51); // 19
		b = GG(b, c, d, a, x[0], S24, 0xe9b6c7aa); // 20
		a = GG(a, b, c, d, x[5], S21, 0xd62f105d); // 21
		d = GG(d, a, b, c, x[10], S22, 0x2441453); // 22
		c = GG(c, d, a, b, x[15], S23, 0xd8a1e681); // 23
		b = GG(b, c, d, a, x[4], S24, 0xe7d3fbc8); // 24
		a = GG(a, b, c, d, x[9], S21, 0x21e1cde6); // 25
		d = GG(d, a, b, c, x[14], S22, 0xc33707d6); // 26
		c = GG(c, d, a, b, x[3], S23, 0xf4d50d87); // 27
		b = GG(b, c, d, a, x[8], S24, 0x455a14ed); // 28
		a = GG(a, b, c, d, x[13], S21, 0xa9e3e905); // 29
		d = GG(d, a, b, c, x[2], S22, 0xfcefa3f8); // 30
		c = GG(c, d, a, b, x[7], S23, 0x676f02d9); // 31
		b = GG(b, c, d, a, x[12], S24, 0x8d2a4c8a); // 32

		/* Round 3 */
		a = HH(a, b, c, d, x[5], S31, 0xfffa3942); // 33
		d = HH(d, a, b, c, x[8], S32, 0x8771f681); // 34
		c = HH(c, d, a, b, x[11], S33, 0x6d9d6122); // 35
		b = HH(b, c, d, a, x[14], S34, 0xfde5380c); // 36
		a = HH(a, b, c, d, x[1], S31, 0xa4beea44); // 37
		d = HH(d, a, b, c, x[4], S32, 0x4bdecfa9); // 38
		c = HH(c, d, a, b, x[7], S33, 0xf6bb4b60); // 39
		b = HH(b, c, d, a, x[10], S34, 0xbebfbc70); // 40
		a = HH(a, b, c, d, x[13], S31, 0x289b7ec6); // 41
		d = HH(d, a, b, c, x[0], S32, 0xeaa127fa); // 42
		c = HH(c, d, a, b, x[3], S33, 0xd4ef3085); // 43
		b = HH(b, c, d, a, x[6], S34, 0x4881d05); // 44
		a = HH(a, b, c, d, x[9], S31, 0xd9d4d039); // 45
		d = HH(d, a, b, c, x[12], S32, 0xe6db99e5); // 46
		c = HH(c, d, a, b, x[15], S33, 0x1fa27cf8); // 47
		b = HH(b, c, d, a, x[2], S34, 0xc4ac5665); // 48

		/* Round 4 */
		a = II(a, b, c, d, x[0], S41, 0xf4292244); // 49
		d = II(d, a, b, c, x[7], S42, 0x432aff97); // 50
		c = II(c, d, a, b, x[14], S43, 0xab9423a7); // 51
		b = II(b, c, d, a, x[5], S44, 0xfc93a039); // 52
		a = II(a, b, c, d, x[12], S41, 0x655b59c3); // 53
		d = II(d, a, b, c, x[3], S42, 0x8f0ccc92); // 54
		c = II(c, d, a, b, x[10], S43, 0xffeff47d); // 55
		b = II(b, c, d, a, x[1], S44, 0x85845dd1); // 56
		a = II(a, b, c, d, x[8], S41, 0x6fa87e4f); // 57
		d = II(d, a, b, c, x[15], S42, 0xfe2ce6e0); // 58
		c = II(c, d, a, b, x[6], S43, 0xa3014314); // 59
		b = II(b, c, d, a, x[13], S44, 0x4e0811a1); // 60
		a = II(a, b, c, d, x[4], S41, 0xf7537e82); // 61
		d = II(d, a, b, c, x[11], S42, 0xbd3af235); // 62
		c = II(c, d, a, b, x[2], S43, 0x2ad7d2bb); // 63
		b = II(b, c, d, a, x[9], S44, 0xeb86d391); // 64

		// The block's result is added to the previous state mod 2^32, not substituted for it.
		state[0] = uadd32(state[0], a);
		state[1] = uadd32(state[1], b);
		state[2] = uadd32(state[2], c);
		state[3] = uadd32(state[3], d);
	}

	// return the MD5 checksum of the string as a lowercase hex string
	public static String checksum (final String input)
	{
		// A fresh instance per call means no state is shared between callers.
		final MD5 md5 = new MD5();
		md5.addInput(input);

		return bytes2hexStr(md5.getMD());
	}

	static final int rl(final int t, final int n)
	{
		// Rotates t left by n bits; the unsigned shift stops sign bits from filling in from the
		// left.
		return ((t << n) | (t >>> (32 - n)));
	}

	/* addition modulo 2^32, since Java has no unsigned int */
	static final int uadd32(final int n1, final int n2)
	{
		return uadd32(n1, n2, 0, 0);
	}

	static final int uadd32(final int n1, final int n2, final int n3)
	{
		return uadd32(n1, n2, n3, 0);
	}

	static final int uadd32(final int n1, final int n2, final int n3, final int n4)
	{
		final long l1 = (long) n1;
		final long l2 =  (long) n2;
		final long l3 = (long) n3;
		final long l4 = (long) n4;

		// Adding 2^32 leaves the low 32 bits unchanged and the mask keeps only those, so the sum
		// wraps like unsigned arithmetic: -1 + 1 gives 0.
		return (int) ((l1 + l2 + l3 + l4) + 0x100000000L & 0xFFFFFFFFL);
	}

	public static final void memcpy(final byte dest[], final int dest_start, final byte src[], final int src_start, final int len)
	{
		// Copies len bytes with no overlap handling; indexes past either array throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < len; i++)
			dest[dest_start + i] = src[src_start + i];
	}

	public static final void memset(final int[] a, final int start, final int c, final int len)
	{
		for (int i = start; i < (start + len); i++)
			a[i] = c;
	}

	static final int ubyte(final byte b)
	{
		// Maps a signed byte to 0..255, e.g. (byte)0x80, which is -128, becomes 128.
		return (b < 0) ? ((int)256 + b) : (int)b;
	}

	static final void int2byte(final byte[] buf, final int[] i,
			final int buf_len)
	{
		// Writes each int low byte first; buf_len must be four times the ints used, so getMD
		// writes 8 bytes from count and 16 from state.
		for (int j = 0, k = 0; k < buf_len; j++, k += 4)
		{
			buf[k + 0] = (byte) ((i[j]) & 0xff);
			buf[k + 1] = (byte) ((i[j] >>> 8) & 0xff);
			buf[k + 2] = (byte) ((i[j] >>> 16) & 0xff);
			buf[k + 3] = (byte) ((i[j] >>> 24) & 0xff);
		}
	}

	static final void byte2int (final int[] m, final byte[] buf,
			final int buf_start, final int buf_len)
	{
		for (int i = buf_start, j = 0; i < (buf_start + buf_len); j++, i += 4)
		{
			// ubyte keeps each byte unsigned, so no sign bits spill into the higher bytes of the
			// word.
			m[j] = (ubyte(buf[i + 0]) | (ubyte(buf[i + 1]) << 8) |
					(ubyte(buf[i + 2]) << 16) | (ubyte(buf[i + 3]) << 24));
		}
	}

	/**
	 * Lowercase digits, so checksum's output is lowercase.
	 */
	static final char[] hex = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

	public static final String bytes2hexStr(final byte[] md)
	{
		final int l = md.length;
		final StringBuffer sb = new StringBuffer(l * 2);

		for (int i = 0; i < l; i++)
		{
			// The byte widens with sign extension, but the mask keeps only the high nibble: 0xAB
			// gives 0xA, then 0xB below.
			final int n1 = (int)(md[i] >>> 4) & 0xf;
			sb.append(hex[n1]);
			final int n2 = (int)(md[i] & 0xf);
			sb.append(hex[n2]);
		}

		return sb.toString();
	}

}
