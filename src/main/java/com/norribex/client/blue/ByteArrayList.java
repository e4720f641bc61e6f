/*
 * Growable list of boxed bytes, with helpers that append byte arrays or parts of them and remove a
 * chunk from the front.
 */
package com.norribex.client.blue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ByteArrayList extends ArrayList<Byte> {

	public ByteArrayList(int capacity) {
		super(capacity);
	}

	public ByteArrayList() {
	}
	public void AddRange(Byte[] bArray) {
		List<Byte> aList = Arrays.asList(bArray);
		super.addAll(aList);
	}

	public void AddRange(byte[] bArray) {
		for (int i = 0; i < bArray.length; i++) {
			super.add(bArray[i]);
		}

	}
	
	public void AddRange(byte[] bArray,int TotalLength) {
		for (int i = 0; i < TotalLength; i++) {
			super.add(bArray[i]);
		}

	}
	
	/**
	 * TotalLength is the exclusive end index, not a count: FromIndex 2 with TotalLength 5 appends
	 * elements 2, 3 and 4.
	 */
	public void AddRange(byte[] bArray,int FromIndex,int TotalLength) {
		for (int i = FromIndex; i < TotalLength; i++) {
			super.add(bArray[i]);
		}

	}
	/**
	 * Returns the first Length elements and removes them from the list; it throws if fewer are
	 * held.
	 */
	public byte[] CopyTo(int Length) {
		byte[] res = new byte[Length];
		for (int i = 0; i < res.length; i++) {
			res[i] = super.get(i);
		}
		RemoveRange(0, Length);
		return res;
	}
	/**
	 * count is passed to removeRange as the exclusive end index, so it works as a count only when
	 * index is 0, as in CopyTo.
	 */
	public void RemoveRange(int index, int count) {

		super.removeRange(index, count);
	}
}
