package com.norribex.client.blue.ble;

import com.norribex.client.blue.ByteArrayList;

/**
 * Gathers the bytes of GATT notifications, which arrive in chunks, and hands on each whole
 * 25-byte frame (0xD5 at index 0, 0x0D at index 24) the way the classic ConnectedThread cuts its
 * stream.
 */
public class BleDataHandleClass {

	/**
	 * Made lazily by getInstance, so the whole app shares one buffer and one callback.
	 */
	private static BleDataHandleClass myhandleclass;

	private ByteArrayList inputbuffer = new ByteArrayList(4096);

	public static synchronized BleDataHandleClass getInstance()
	{
		if (myhandleclass==null)myhandleclass=new BleDataHandleClass();
		return myhandleclass;
	}

	/**
	 * A null chunk (a notification without data) is ignored.
	 */
	public void AddBytes(byte[] data)
	{
		if (data==null) return;
		inputbuffer.AddRange(data);
		// Fewer than 25 bytes wait for the next chunk, so a frame split across notifications is
		// joined here.
		while(inputbuffer.size()>=25)
		{
			// Drops one byte at a time until the buffer begins with the header.
			if( inputbuffer.get(0).byteValue() != (byte)0xD5)
			{
				inputbuffer.remove(0);
			}
			// Header found but no terminator at index 24: only this 0xD5 is dropped before
			// searching again for the next one.
			else if( (byte)0x0D != inputbuffer.get(24).byteValue())
			{
				inputbuffer.remove(0);
			}
			else
			{
				byte[] frame = inputbuffer.CopyTo(25);
				if (datacallback!=null)
					datacallback.onCompleteBytes(frame);
			}
		}
	}

	/**
	 * With no callback set, a whole frame is still found but handed to no one.
	 */
	private BluetoothDataCallback datacallback;

	public void setOnBluetoothDataCallback(BluetoothDataCallback datacallback)
	{
		this.datacallback=datacallback;
	}

	public interface BluetoothDataCallback
	{
		void onCompleteBytes(byte[] data);
	}

}
