package com.norribex.client.Meterbox.iLDM.CEMMeter;

/**
 * User actions on the Bluetooth search screen.
 */
public enum BluetoothUI {
	//搜索按钮
	searchbutton,
	//点击搜索结果
	listviewitem,
	//长按搜索结果
	listviewitemlongclick
}
