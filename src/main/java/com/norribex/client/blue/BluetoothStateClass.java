package com.norribex.client.blue;

/** 蓝牙连接状态 */
public enum BluetoothStateClass {
	/** 连接中. */
	connecting, 
	/** 连接成功 */
	connectSuccess,
	/**连接服务*/
	connectService,
	/** 连接断开 */
	connectDisconnect,
	/** 连接失败 */
	connectfails, 
	/** 搜索中. */
	searching, 
	/** The search end. */
	searchOver, 
	/**正在配对*/
	paring,
	/** 配对成功. */
	parSuccess,
	/** The open success. */
	openSuccess,
	/** 蓝牙打开中 */
	open, 
	/** The close. */
	close,

}
