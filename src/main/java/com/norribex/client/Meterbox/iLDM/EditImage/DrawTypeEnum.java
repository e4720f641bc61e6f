/*
 * Kinds of drawable measurement objects; each shown subclass sets one in its constructor.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

public enum DrawTypeEnum {
	/*定义图形的类型*/
	Line,Angle,Area,Volume
}
