/*
 * Holds small integer helpers, a seeded random source and error printing. It also has a loader
 * that reads a resource of length-prefixed, XOR-masked records into a Hashtable. loadEntries
 * returns false for a missing resource, a short header, a truncated record or any exception, and
 * the table may then hold the records read so far.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

public final class MathUtil {
	private static final Random random = new Random(System.currentTimeMillis());
	private static MathUtil instance;

	public static final synchronized MathUtil getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new MathUtil();
		return instance;
	}

	/**
	 * Reads XOR-masked records (4-byte little-endian length, NUL-terminated key,
	 * payload) after skipping a header, and stores them by key.
	 */
	public final boolean loadEntries(String resourcePath, int skipBytes, Hashtable out) {
		try {
			out.clear();
			InputStream in = getClass().getResourceAsStream(resourcePath);
			if (in == null) {
				return false;
			}
			try {
				for (int i = 0; i < skipBytes; i++) {
					if (in.read() < 0) {
						return false;
					}
				}
				StringBuffer key = new StringBuffer();
				while (true) {
					int b = in.read();
					if (b < 0) {
						return true;
					}
					b ^= 'A';
					// The four length bytes are little-endian: after unmasking, the first is taken
					// as is, and the next are shifted by 8, 16 and 24 bits.
					int length = b;
					for (int shift = 1; shift < 4; shift++) {
						b = in.read();
						if (b < 0) {
							return false;
						}
						b ^= 'A';
						length += (b << (shift << 3));
					}
					key.setLength(0);
					while (true) {
						b = in.read();
						if (b < 0) {
							return false;
						}
						b ^= 'A';
						if (b == 0) {
							break;
						}
						key.append((char) b);
					}
					// The record length counts its own 4 length bytes, the key and the NUL. For
					// example, length 20 with key "ab" leaves 20 - 4 - 2 - 1 = 13 payload bytes.
					int payloadLength = length - 4 - key.length() - 1;
					if (payloadLength < 0) {
						return false;
					}
					byte[] payload = new byte[payloadLength];
					for (int i = 0; i < payloadLength; i++) {
						b = in.read();
						if (b < 0) {
							return false;
						}
						payload[i] = (byte) (b ^ 'A');
					}
					out.put(key.toString(), payload);
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Takes the low bits of value in reverse order. For example, value 6 (binary 110) with bits 3
	 * gives 011, which is 3.
	 */
	public static final int reverseBits(int value, int bits) {
		int out = 0;
		for (int i = 0; i < bits; i++) {
			out = (out << 1) | (value & 1);
			value >>>= 1;
		}
		return out;
	}

	public static final void printError(Object error) {
		if (error instanceof Exception) {
			((Exception) error).printStackTrace();
		} else {
			System.out.print(error);
			System.out.println(": ");
			Exception diagnostic = new Exception();
			diagnostic.printStackTrace();
		}
	}

	public static final int abs(int value) {
		return value < 0 ? -value : value;
	}

	/**
	 * Gives 0 through limit - 1 for a positive limit, because the remainder's magnitude is below
	 * limit. A zero limit throws ArithmeticException.
	 */
	public static final int randomBelow(int limit) {
		return abs(random.nextInt() % limit);
	}

	public static final int sign(int value) {
		if (value == 0) {
			return 0;
		}
		return value > 0 ? 1 : -1;
	}

	public static final int max(int a, int b) {
		return a >= b ? a : b;
	}

	public static final int min(int a, int b) {
		return a < b ? a : b;
	}
}
