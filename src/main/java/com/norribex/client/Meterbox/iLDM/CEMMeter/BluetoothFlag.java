package com.norribex.client.Meterbox.iLDM.CEMMeter;

/**
 * Connection and discovery states of the Bluetooth link.
 */
public enum BluetoothFlag {
	//正在连接
	connecting,
	//连接成功
	connectSuccess,
	//连接断开
	connectDisconnect,
	//连接失败
	connectfails,
	//开始搜索蓝牙
	searching,
	//搜索蓝牙结束
	searchOver,
	//开始配对
	paring,
	//配对成功
	parSuccess,
	//打开成功
	openSuccess
}
