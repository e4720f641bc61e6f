/*
 * Opens an RFCOMM link to one Bluetooth device, reports the outcome by broadcast, then hands the
 * socket to a reader thread. The constructor builds the socket and run() connects it, so run()
 * must go through before any write can reach the device. A single static reader gathers incoming
 * bytes and cuts out 25-byte frames that start with 0xD5 and end with 0x0D. It parses each frame
 * and broadcasts the resulting object. Outgoing commands, including the static SendMsg, pass
 * through that same reader's output stream and are silently dropped while no reader is alive.
 */
package com.norribex.client.blue.classic;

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
import com.norribex.client.blue.ByteArrayList;
import com.norribex.client.blue.MeterMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class ConnectThread extends Thread
{		
			public static String connectflagAction = "BluetoothDevice_Connect_flag";
			public static String connectok="BluetoothDevice_Connect_ok";
			public static String connectokName="BluetoothDevice_connectokName";
			public static String connectfail="BluetoothDevice_Connect_fail";
			
			public static String iLDMupdataAction = "iLDM_updata_ProtocaData";
			public static String iLDMDataObject = "iLDM_updata_iLDMDataObject";
			
			final String SPP_UUID="00001101-0000-1000-8000-00805F9B34FB";
			private final BluetoothSocket mmSocket;
			private BluetoothDevice mmDevice;
			private Context context;
			private BluetoothAdapter btAdapt;
			/**
			 * Static, so every ConnectThread shares one reader, and a newly connected instance
			 * cancels the one before it.
			 */
			private static ConnectedThread readthread;
			/**
			 * Set false at construction and true after a successful connect. It is cleared after
			 * the first accepted frame is passed to GetRecData, so only that frame sees true.
			 */
			public static boolean bluetoothflag=false;
			private String TAG=getClass().getSimpleName();
			private boolean isDebug = false;
			
			/**
			 * Read chunk and accumulation buffer live on the outer object but are filled only by
			 * the inner reader, so partial frames carry over between reads.
			 */
			private byte[] buffer = new byte[1024];
	   		private ByteArrayList inputbuffer = new ByteArrayList(4096);
			
			private void showLog(String msg){
				if (isDebug){
					Log.e(TAG, msg);
				}
			}
			
			/**
			 * Any running discovery is cancelled first. If socket creation throws, mmSocket stays
			 * null and run() broadcasts connectfail.
			 */
			public ConnectThread(BluetoothDevice device, BluetoothAdapter btAdapt, Context context)
			{
				BluetoothSocket tmp = null;
				ConnectThread.bluetoothflag=false;
				mmDevice = device;
				this.context = context;
				this.btAdapt = btAdapt;
				try
				{
					UUID uuid = UUID.fromString(SPP_UUID);
					if (btAdapt.isDiscovering()) btAdapt.cancelDiscovery();
					// Build.VERSION.SDK is a String, so it is parsed before comparing. From
					// GINGERBREAD_MR1 up an insecure (unauthenticated) socket is used.
					if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD_MR1)
					tmp = mmDevice.createInsecureRfcommSocketToServiceRecord(uuid);
					else
					tmp = mmDevice.createRfcommSocketToServiceRecord(uuid);
				}
				catch (IOException e)
				{
					Log.e("===============>","蓝牙连接错误："+e.getMessage());
				}
				mmSocket = tmp;
			}

			public void run()
			{
				if (btAdapt.isDiscovering()) btAdapt.cancelDiscovery();
				try
				{
					if(mmSocket == null)
					{
						Intent intent = new Intent(connectflagAction);
						intent.putExtra(connectfail, mmDevice.getAddress());
						context.sendBroadcast(intent);
						showLog("BlueToothTestActivity mmSocket====null");
						return;
					}
					showLog("BlueToothTestActivity 开始连接...");
					mmSocket.connect();
					Intent intent = new Intent(connectflagAction);
					// If cancel() has already nulled the device, no success broadcast is sent and
					// the flag stays false, yet the reader below is still started.
					if(mmDevice != null)
					{
						intent.putExtra(connectok, mmDevice.getAddress());
						intent.putExtra(connectokName, mmDevice.getName());
						context.sendBroadcast(intent);
						bluetoothflag=true;
						showLog("BlueToothTestActivity连接成功...");
					}
					
				}
				catch (IOException connectException)
				{
					try
					{
						showLog("连接失败..."+ connectException.getMessage());
						if(mmDevice != null)
						{
							Intent intent = new Intent(connectflagAction);
							intent.putExtra(connectfail, mmDevice.getAddress());
							context.sendBroadcast(intent);
							// The socket is closed here only when the device is still set.
							mmSocket.close();
						}
						return;
					}
					catch (IOException closeException)
					{
						return;
					}
				}

				// Any earlier reader is stopped before the static reference is replaced, so only
				// one reader writes to the device.
				if (readthread != null && readthread.isAlive()) readthread.cancel();
				readthread = new ConnectedThread(mmSocket,context);
				readthread.start();
			}

			public void sendBytes(byte[] order)
			{
				try 
				{
					write(order);   
				} catch (Exception e) {}
			}
			
			// Parses a hex string (spaces ignored) into bytes
			private static byte[] hexStringToByte(String hex)
			{
				String digits = hex.replaceAll(" ", ""); 
			    int len = digits.length() / 2;
			    byte[] result = new byte[len];
			    char[] achar = digits.toCharArray();
			    for (int i = 0; i < len; i++) {
			    	int pos = i * 2;
			    	// The first digit of each pair is the high nibble: "D","5" gives 13<<4 | 5 =
			    	// 0xD5. An odd trailing digit is dropped by the division above.
			    	result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
			    }
			    return result;
			}

				
			/**
			 * Only uppercase hex digits map to 0–15. Any other character gives -1.
			 */
			private static byte toByte(char c) {
				return (byte) "0123456789ABCDEF".indexOf(c);
			}
			
			/**
			 * Sends the 4-byte frame D5 F0 <mode> 0D, for example Area gives D5 F0 E3 0D. A mode
			 * not listed leaves the middle empty, so only 3 bytes go out. Any exception is
			 * swallowed.
			 */
			public static void SendMsg(MeterMode appMode)
			{
				try
				{ 
					String hexStr = "";
					// Command byte for the selected mode
					switch (appMode)
					{
						case Single:              hexStr = "E1"; break;
						case Continuous:          hexStr = "E2"; break;
						case Area:                hexStr = "E3"; break;
						case Volume:              hexStr = "E4"; break;
						case TwoTriangle:         hexStr = "E5"; break;
						case ThreeTriangle1:      hexStr = "E6"; break;
						case ThreeTriangle2:      hexStr = "E7"; break;
						case DipDistance:         hexStr = "E8"; break;
						case Addition:            hexStr = "E9"; break;
						case subtraction:         hexStr = "EA"; break;
						case Timing:              hexStr = "EB"; break;
						case Stakeout:            hexStr = "EC"; break;
						case AutoHorizontal:      hexStr = "ED"; break;
						case AutoVertical:        hexStr = "EE"; break;
						case AutoThreeTriangle1:  hexStr = "EF"; break;
						case AutoThreeTriangle2:  hexStr = "E0"; break;
						default: break;
					}		
						String hexOrder = "D5" + " F0 " + hexStr + " 0D";
						byte[] order = hexStringToByte(hexOrder);
					    write(order);
				}
					catch (Exception e) {}
			}
			
			private static void write(byte[] bytes)
			{
			    // Without a live reader there is no open output stream, so the bytes are
			    // discarded.
			    if (readthread == null || !readthread.isAlive()) return;
			    readthread.write(bytes);
			}
			
			/**
			 * Clearing the device first makes getConnectDevice() report null. Close errors are
			 * ignored.
			 */
			public void cancel()
			{
				try
				{
					mmDevice = null;
					if (readthread!=null && readthread.isAlive()) readthread.cancel();
					if(mmSocket!=null) mmSocket.close();
				}
				catch (IOException e) {}
			}
			
			public BluetoothDevice getConnectDevice() 
			{
				return mmDevice;
			}
			
	  		/**
	  		 * Inner class, so it fills the enclosing instance's buffer and inputbuffer and logs
	  		 * through its showLog.
	  		 */
	  		class ConnectedThread extends Thread
	  		{
	  			boolean readdata=false;
				private final BluetoothSocket mmSocket;
				private final InputStream mmInStream;
				private final OutputStream mmOutStream;
				
				Context  context;
				private ProtocaliLDM iLDM_150Protoca;
	  			
				public ConnectedThread(BluetoothSocket socket,Context context)
				{
					mmSocket = socket;
					this.context=context;
					InputStream tmpIn = null;
					OutputStream tmpOut = null;
					iLDM_150Protoca=new ProtocaliLDM();
					// Get the input and output streams, using temp objects because member streams are final
					try 
					{
						tmpIn = socket.getInputStream();
						tmpOut = socket.getOutputStream();
					} catch (IOException e) { }

					mmInStream = tmpIn;
					mmOutStream = tmpOut;
				}
		   		
				/**
				 * Loops until cancel() clears readdata or a read throws IOException, which happens
				 * when the socket is closed.
				 */
				public void run()
				{
					readdata=true;
					while(readdata)
					{
						try 
						{
							//Read from the InputStream
							int bytes = mmInStream.read(buffer);
							if( bytes != -1 )
							{
								showLog("BlueToothTestActivity 收到数据..."+bytes);
								inputbuffer.AddRange(buffer,bytes);
								// A frame is 25 bytes, so nothing is checked until that many are
								// buffered. A shorter remainder waits for the next read.
								while(inputbuffer.size()>=25)
								{
									// Resynchronises by dropping bytes one at a time until 0xD5
									// sits at the head.
									if( inputbuffer.get(0).byteValue() != (byte)0xD5)
									{
										showLog("BlueToothTestActivity 数据头失败移除第一个数据...");
										inputbuffer.remove(0);
									}
									else if( (byte)0x0D != inputbuffer.get(24).byteValue())
									{
										showLog("BlueToothTestActivity 数据校验失败，移除数据...");
										
										// Header found but no terminator at index 24: only this
										// 0xD5 is dropped before searching again for the next one.
										inputbuffer.remove(0);
									}
									else
									{
										// Index 0 is 0xD5 and index 24 is 0x0D, so the first 25
										// bytes are taken as one frame.
										byte[] idm150bytes = inputbuffer.CopyTo(25);
										Log.e("=======>","满足条件的数据："+idm150bytes.length);
										iLDMObj ildmobj = iLDM_150Protoca.releasePacket(idm150bytes);
										// Frames that parse to null, or whose CAD value is zero or
										// negative, produce no broadcast.
										if(ildmobj!=null&&ildmobj.getCADValue()>0){
											GetCorrectRecData.GetRecData(ildmobj,ConnectThread.bluetoothflag);
											// Cleared right after use, so later frames from this
											// connection pass false.
											ConnectThread.bluetoothflag=false;
											Intent intent = new Intent(iLDMupdataAction);
											
											// a Bundle is required to pass an object
											Bundle bundle = new Bundle();
											// The parsed object travels as a Serializable extra
											// under iLDMDataObject.
											bundle.putSerializable(iLDMDataObject, ildmobj);
											// put the bundle in the intent
											intent.putExtras(bundle);
											context.sendBroadcast(intent);
										}
									}	
								}
							}
						}catch (IOException e) {readdata=false;break;	} 
						}
					showLog("================>线程终止");
				}
				
				/**
				 * Writes each of the first len bytes as two lowercase hex digits plus a space, so
				 * {0x0A, 0xFF} with len 2 gives "0a ff ". Null or empty input returns null.
				 */
				private String bytesToHexString(byte[] src, int len){   
					String hv = "";
				    StringBuilder stringBuilder = new StringBuilder("");  
				    if (src == null || src.length <= 0) {   
				        return null;   
				    }   
				    for (int i = 0; i < len; i++) {   
				        int v = src[i] & 0xFF;   
				        hv = Integer.toHexString(v);   
				        if (hv.length() < 2) {   
				            stringBuilder.append(0);   
				        }   
				        hv += " ";
				        stringBuilder.append(hv);   
				    }   
				    return stringBuilder.toString();   
				}
				/**
				 * Write failures are ignored, so callers get no sign that a command was lost.
				 */
				public void write(byte[] bytes)
				{
					try {
						mmOutStream.write(bytes);
					}catch (IOException e) { }
				}
				
				/**
				 * Closing the socket unblocks the pending read with an IOException, which ends
				 * run().
				 */
				public void cancel()
				{
					try 
					{
						readdata=false;
						mmSocket.close();
					}catch (IOException e) { }
				}
			}	

	
}
