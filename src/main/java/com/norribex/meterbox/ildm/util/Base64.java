package com.norribex.meterbox.ildm.util;

/**
 * Base64 text for the DES ciphertext that DesUtil stores and reads back.
 */
public class Base64 {

	public static String encode(byte[] data) throws Exception {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Text that is not valid Base64 throws IllegalArgumentException, which the declared Exception
	 * covers.
	 */
	public static byte[] decode(String text) throws Exception {
		return java.util.Base64.getDecoder().decode(text);
	}
}
