package com.norribex.client.blue;

/** SKELETON */
public class BleUtil {
	public static String dec_hex(byte[] data) { return ""; }
}
