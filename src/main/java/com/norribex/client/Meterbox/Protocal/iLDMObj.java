/*
 * Holds one decoded packet: its mode, measuring point, mark index, four display lines and the raw
 * line-4 value. ProtocaliLDM.releasePacket fills it, and GetCorrectRecData reads it and keeps the
 * previous one for comparison.
 */
package com.norribex.client.Meterbox.Protocal;

import java.io.Serializable;

public class iLDMObj implements Serializable{
	private int recMode;// 测量模式标识码
	private int measureLocation;// 当前仪器所在的测量点(0~9)
	private int markType;// 标识要特殊处理的测量点（马赛克效果处理），0：第一行，1：第二行，2：第三行，3：第四行,240：不做处理(Rec)，255：不做处理(Error)
	private String strDataline1;
	private String strDataline2;
	private String strDataline3;
	private String strDataline4;
	/**
	 * releasePacket sets it to the unformatted 32-bit line-4 value.
	 */
	private int cadvalue;

	public int getCADValue()
	{
		return cadvalue;
	}

	public void setCADValue(int data)
	{
		cadvalue = data;
	}
	
	public int getRecMode() {
		return recMode;
	}
	public void setRecMode(int recMode) {
		this.recMode = recMode;
	}
	public int getMeasureLocation() {
		return measureLocation;
	}
	public void setMeasureLocation(int measureLocation) {
		this.measureLocation = measureLocation;
	}
	

	public int getMarkType() {
		return markType;
	}
	public void setMarkType(int markType) {
		this.markType = markType;
	}
	public String getStrDataline1() {
		return strDataline1;
	}
	public void setStrDataline1(String strDataline1) {
		this.strDataline1 = strDataline1;
	}
	public String getStrDataline2() {
		return strDataline2;
	}
	public void setStrDataline2(String strDataline2) {
		this.strDataline2 = strDataline2;
	}
	public String getStrDataline3() {
		return strDataline3;
	}
	public void setStrDataline3(String strDataline3) {
		this.strDataline3 = strDataline3;
	}
	public String getStrDataline4() {
		return strDataline4;
	}
	public void setStrDataline4(String strDataline4) {
		this.strDataline4 = strDataline4;
	}

	
}
