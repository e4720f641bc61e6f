/*
 * Byte list used as a FIFO byte buffer: the AddRange overloads append raw or boxed bytes at the
 * end, and CopyTo takes bytes off the front.
 */
package com.norribex.client.Meterbox.iLDM.CEMMeter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ByteArrayList extends ArrayList<Byte> {

	public ByteArrayList(int size) {
		super(size);
	}
	public void AddRange(Byte[] array)
	{
		List<Byte> list = Arrays.asList(array);
		super.addAll(list);
	}
	
	public void AddRange(byte[] array)
	{
		for(int i=0;i<array.length;i++ )
		{
			super.add(array[i]);
		}
	}
	public void AddRange(byte[] array,int length)
	{
		for(int i=0;i<length;i++ )
		{
			super.add(array[i]);
		}
	}

	/**
	 * Returns the first length bytes and then removes them, so the next call starts at the
	 * following byte; length must not exceed size().
	 */
	public byte[] CopyTo(int length)
	{
		byte[] b=new byte[length];
		for (int i=0;i<length;i++)
		{
			b[i] = super.get(i).byteValue();
		}
		RemoveRange(0, length);
		return b;
		
	}
	
	public void RemoveRange(int start,int end)
	{
		super.removeRange(start, end);
	}
	
	
}
