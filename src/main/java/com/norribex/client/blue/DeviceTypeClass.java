/*
 * Link types a found device can report; BlueLibClass routes only CLASSIC to the classic library.
 */
package com.norribex.client.blue;

public enum DeviceTypeClass {
	UNKNOWN,
	CLASSIC,
	CLASSIC_AND_BLE,
	BLE
}
