/*
 * Opens an RFCOMM socket to one Bluetooth device and broadcasts whether the connection worked,
 * then hands the socket to an inner reader thread. The reader collects incoming bytes, cuts them
 * into 25-byte frames, parses each frame and broadcasts the result. The static readthread is
 * shared by every ConnectThread, so a new connection cancels the old reader, and SendMsg can only
 * send once a reader is alive. bluetoothflag goes true on a successful connect and is passed along
 * with the first forwarded frame, then reset.
 */
package com.norribex.client.Meterbox.iLDM.CEMMeter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.norribex.client.Meterbox.Protocal.GetCorrectRecData;
import com.norribex.client.Meterbox.Protocal.ProtocaliLDM;
import com.norribex.client.Meterbox.Protocal.iLDMObj;
import com.norribex.client.blue.MeterMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class ConnectThread extends Thread {

	/**
	 * Connection broadcasts all use this action: a success carries connectok and connectokName, a
	 * failure carries connectfail, so receivers tell them apart by which extra is present.
	 */
	public static String connectflagAction = "BluetoothDevice_Connect_flag";// 蓝牙连接状态的标志
	public static String connectok = "BluetoothDevice_Connect_ok";// 蓝牙连接成功的Mac值
	public static String connectokName = "BluetoothDevice_connectokName";// 蓝牙连接成功的name值
	public static String connectfail = "BluetoothDevice_Connect_fail";// 蓝牙连接失败的Mac值
	public static String iLDMupdataAction = "iLDM_updata_ProtocaData";// 蓝牙设备返回数据的标志

	/**
	 * Parsed frames are broadcast under iLDMupdataAction, with the iLDMObj stored as a
	 * Serializable under this key.
	 */
	public static String iLDMDataObject = "iLDM_updata_iLDMDataObject";//保存对应返回标签的数据

	Context context;
	/**
	 * Static, so at most one reader is kept for all instances, and the static write() and SendMsg
	 * go through it.
	 */
	private static ConnectedThread readthread;
	private BluetoothDevice mmDevice;
	private final BluetoothSocket mmSocket;
	final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	 /**
	  * Set true only after a successful connect, and cleared after the first frame forwarded from
	  * the reader.
	  */
	 public static boolean bluetoothflag = false; 
	private BluetoothAdapter btAdapt;

	public ConnectThread(BluetoothDevice device, BluetoothAdapter btAdapt,
			Context context) {
		BluetoothSocket tmp = null;
		bluetoothflag=false;
		this.mmDevice = device;
		this.context = context;
		this.btAdapt = btAdapt;

		// If socket creation throws, mmSocket stays null and run() then reports a failure instead
		// of connecting.
		try {
			UUID uuid = UUID.fromString(SPP_UUID);
			if (btAdapt.isDiscovering()) {
				btAdapt.cancelDiscovery();
			}
			// Build.VERSION.SDK is a string, so it is parsed; from this level up the insecure
			// variant is used, which does not need an authenticated link key.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				tmp = mmDevice.createInsecureRfcommSocketToServiceRecord(uuid);
			} else {
				tmp = mmDevice.createRfcommSocketToServiceRecord(uuid);
			}
		} catch (IOException e) {
			Log.e("===============>", "蓝牙连接错误：" + e.getMessage());
		}
		mmSocket = tmp;
	}

	public void run() {
		if (btAdapt.isDiscovering()) {
			btAdapt.cancelDiscovery();
		}
		try {
			if (mmSocket == null) {
				Intent intent = new Intent(ConnectThread.connectflagAction);
				intent.putExtra(ConnectThread.connectfail,
						mmDevice.getAddress());
				context.sendBroadcast(intent);
				return;
			} else {
				Log.d("BlueToothTestActivity", "开始连接...");
				// Blocks until the device accepts or the attempt fails with an IOException.
				mmSocket.connect();
				Intent intent = new Intent(ConnectThread.connectflagAction);
				// If cancel() cleared mmDevice while connect() was blocking, no success broadcast
				// is sent, but the reader below is still started.
				if (mmDevice != null) {
					intent.putExtra(ConnectThread.connectok,
							mmDevice.getAddress());
					intent.putExtra(ConnectThread.connectokName,
							mmDevice.getName());
					context.sendBroadcast(intent);
					bluetoothflag = true;
					Log.d("BlueToothTestActivity", "连接成功...");
				}
			}
		} catch (IOException connectException) {
			try {
				Log.d("BlueToothTestActivity",
						"连接失败..." + connectException.getMessage());
				if (mmDevice != null) {
					Intent intent = new Intent(ConnectThread.connectflagAction);
					intent.putExtra(ConnectThread.connectfail,
							mmDevice.getAddress());
					context.sendBroadcast(intent);
					// The socket is closed only when mmDevice is still set; cancel() closes it in
					// the other case.
					mmSocket.close();
				}
			} catch (IOException closeException) {
			}
			return;
		}

		// 启动读取的监听
		if (readthread != null && readthread.isAlive()) {
			readthread.cancel();
		}
		readthread = new ConnectedThread(mmSocket, context);
		readthread.start();

	}

	/*
	 * Convert hex string to byte[]
	 * 
	 * @param hex the hex string
	 * 
	 * @return byte[]
	 */
	private static byte[] hexStringToByte(String hex) {
		// Spaces are removed and each pair of characters is packed high nibble first; for "D5 F0
		// E1 0D", 'D'=13 and '5'=5 give 13<<4|5 = 0xD5, making four bytes, and an odd last
		// character is ignored.
		hex = hex.replaceAll(" ", "");
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hex.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}
		return result;
	}

	private static byte toByte(char c) {
		// Only digits and uppercase A to F map to 0 to 15; any other character gives -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Builds the four-byte command 0xD5, 0xF0, mode byte, 0x0D and sends it through the live
	 * reader; a null mode throws in the switch, and the exception is swallowed, so nothing is
	 * sent.
	 */
	public static void SendMsg(MeterMode mmode) 
	{
		try
		{
			String mode="";
			switch (mmode)
			{
				case Single:
					mode = "E1";
					break;
				case Continuous:
					mode = "E2";
					break;
				case Area:
					mode="E3";
					break;
				case Volume:
					mode="E4";
					break;
				case TwoTriangle:
					mode="E5";
					break;
				case ThreeTriangle1:
					mode="E6";
					break;
				case ThreeTriangle2:
					mode="E7";
					break;
				case DipDistance:
					mode="E8";
					break;
				case Addition:
					mode="E9";
					break;
				case subtraction:
					mode="EA";
					break;
				case Timing:
					mode="EB";
					break;
				case Stakeout:
					mode="EC";
					break;
				case AutoHorizontal:
					mode="ED";
					break;
				case AutoVertical:
					mode="EE";
					break;
				case AutoThreeTriangle1:
					mode="EF";
					break;
				case AutoThreeTriangle2:
					mode="E0";
					break;
			}
			
			String hexOrder = "D5 F0 "+mode+" 0D"; 
			byte[] order =hexStringToByte(hexOrder);
			
			write(order);
		}catch(Exception e){}
		
	}

	/**
	 * 仅在读取线程处于活动状态时写入数据
	 */

	private static void write(byte[] bytes) {
		// Bytes are dropped without notice when no reader is running, for example before connect
		// or after cancel.
		if (readthread != null && readthread.isAlive()) {
			readthread.write(bytes);
		}
	}

	/**
	 * Clears the device, so getConnectDevice() returns null afterwards, and closes the socket,
	 * which ends any blocked read in the reader.
	 */
	public void cancel() {
		try {
			mmDevice = null;
			if (readthread != null && readthread.isAlive()) {
				readthread.cancel();
			}
			if (mmSocket != null)
				mmSocket.close();
		} catch (IOException e) {
		}
	}

	public BluetoothDevice getConnectDevice() {
		return this.mmDevice;
	}

	/**
	 * Owns the connected socket's streams; buffer holds one read, while inputbuffer keeps leftover
	 * bytes across reads until a whole frame is there.
	 */
	class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;
		Context context;
		boolean readdata = false;
		byte[] buffer = new byte[1024];
		private ByteArrayList inputbuffer = new ByteArrayList(4096);
		private ProtocaliLDM iLDM_150Protoca;

		public ConnectedThread(BluetoothSocket socket, Context context) {
			this.mmSocket = socket;
			this.context = context;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;
			iLDM_150Protoca = new ProtocaliLDM();

			// 通过socket拿到输入输出流
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
			}

			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		/**
		 * Loops until cancel() clears readdata or a read throws, which also happens when the
		 * socket is closed.
		 */
		public void run() {
			int len = 0;
			readdata = true;
			while (readdata) {
				try {
					// Read from the InputStream.
					len = mmInStream.read(buffer);
					if (len != -1) {
						Log.d("BlueToothTestActivity", "收到数据..." + len);

						inputbuffer.AddRange(buffer, len);
						// A frame is 25 bytes that start with 0xD5 and end with 0x0D at index 24;
						// with a stray byte before a valid frame, the first pass drops it and the
						// next pass takes the frame, and fewer than 25 bytes wait for the next
						// read.
						while (inputbuffer.size() >= 25) {
							// The cast matters: 0xD5 as an int is 213, but the unboxed stored byte
							// is -43, so only (byte) 0xD5 compares equal.
							if (inputbuffer.get(0) == (byte) 0xD5) 
							{
								if (0x0d != inputbuffer.get(24)) 
								{
									Log.d("BlueToothTestActivity",
											"数据校验失败，移除数据...");
									// Drops only this start byte, as a frame may start in the
									// next bytes.
									inputbuffer.remove(0);
									continue;
								}
								// Takes the frame off the buffer, so the loop goes on with the
								// bytes after it.
								byte[] idm150bytes = inputbuffer.CopyTo(25);
								Log.e("=======>",
										"满足条件的数据：" + idm150bytes.length);
								iLDMObj ildmobj = iLDM_150Protoca
										.releasePacket(idm150bytes);

								// Only parsed frames with a positive CAD value are forwarded;
								// passing bluetoothflag and then clearing it means only the first
								// forwarded frame after a connect sees true.
								if (ildmobj != null && ildmobj.getCADValue()>0) {
										GetCorrectRecData.GetRecData(ildmobj,bluetoothflag);//远程更正显示
									    bluetoothflag=false;
										Intent intent = new Intent(iLDMupdataAction);
										Bundle bundle = new Bundle();
							            bundle.putSerializable(iLDMDataObject, ildmobj);
										intent.putExtras(bundle);											
										context.sendBroadcast(intent);
								}

							} else {
								Log.d("BlueToothTestActivity",
										"数据头失败移除第一个数据...");
								inputbuffer.remove(0);
							}
						}
					}
				} catch (IOException e) {
					readdata = false;
					break;
				}
			}
			Log.e("================>", "线程终止");
		}

		/**
		 * Writes each of the first len bytes as two lowercase hex digits plus a space, so {0x0D,
		 * 0xD5} gives "0d d5 "; it returns null for a null or empty array.
		 */
		private String bytesToHexString(byte[] src, int len) {
			StringBuilder stringBuilder = new StringBuilder("");
			if (src == null || src.length <= 0) {
				return null;
			}
			for (int i = 0; i < len; i++) {
				int v = src[i] & 0xFF;
				String hv = Integer.toHexString(v);
				if (hv.length() < 2) {
					stringBuilder.append(0);
				}
				hv = hv + " ";
				stringBuilder.append(hv);
			}
			return stringBuilder.toString();
		}

		/* 写入串口 */
		public void write(byte[] buffer) {
			// Write errors are swallowed, so the caller gets no sign of a failed send.
			try {
				mmOutStream.write(buffer);
			} catch (IOException e) {
			}
		}

		/* 停止读取线程 */
		public void cancel() {
			// Clearing readdata and closing the socket together ends the loop even when read() is
			// blocked, since the close makes it throw.
			try {
				readdata = false;
				mmSocket.close();
			} catch (IOException e) {
			}
		}
	}

}
