package com.norribex.client.blue;

/**
 * Helpers for the Bluetooth layers.
 */
public class BleUtil {

	/**
	 * Hex text of the bytes, two upper-case digits and a space each, for logging; null gives "".
	 * The array is left as it is.
	 */
	public static String dec_hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				// Each byte adds three characters: {0xD5, 0x0D} gives "D5 0D " with a trailing
				// space.
				sb.append(String.format("%02X ", data[i] & 0xFF));
			}
		}
		return sb.toString();
	}
}
