/*
 * Serializable holder for one measurement record: an id, an int type, GPS, name, create and update
 * times, source and output paths, meter data, remark and object data. Apart from plain getters and
 * setters, setAllDataNull resets the content fields while keeping the identity and origin fields.
 */
package com.norribex.meterbox.ildm.vo;

import java.io.Serializable;

public class MeasureData implements Serializable {
	private int measureDataId;
	private int measureDataType;
	private String measureDataGps;
	private String measureDataName;
	/**
	 * Both times are strings stored as given; setAllDataNull clears only the update time.
	 */
	private String measureDataCreateTime;
	private String measureDataUpdateTime;
	private String measureDataSourcePath;
	private String measureDataOutPath;
	private String meterdata;
	private String measureDataRemark;
	private String objdata;

	/**
	 * The type starts at 1 rather than 0 and every string at "", so a new object has no null
	 * fields.
	 */
	public MeasureData( ) {
		measureDataId=0;
		measureDataType=1;
		measureDataName="";
		measureDataCreateTime="";
		measureDataUpdateTime="";
		measureDataSourcePath="";
		measureDataOutPath="";
		measureDataGps="";
		meterdata="";
		measureDataRemark="";
		objdata="";
	}

	public int getMeasureDataId() {
		return measureDataId;
	}

	public void setMeasureDataId(int measureDataId) {
		this.measureDataId = measureDataId;
	}

	public int getMeasureDataType() {
		return measureDataType;
	}

	public void setMeasureDataType(int measureDataType) {
		this.measureDataType = measureDataType;
	}

	public String getMeasureDataGps() {
		return measureDataGps;
	}

	public void setMeasureDataGps(String measureDataGps) {
		this.measureDataGps = measureDataGps;
	}

	public String getMeasureDataName() {
		return measureDataName;
	}

	public void setMeasureDataName(String measureDataName) {
		this.measureDataName = measureDataName;
	}

	public String getMeasureDataCreateTime() {
		return measureDataCreateTime;
	}

	public void setMeasureDataCreateTime(String measureDataCreateTime) {
		this.measureDataCreateTime = measureDataCreateTime;
	}

	public String getMeasureDataUpdateTime() {
		return measureDataUpdateTime;
	}

	public void setMeasureDataUpdateTime(String measureDataUpdateTime) {
		this.measureDataUpdateTime = measureDataUpdateTime;
	}

	public String getMeasureDataSourcePath() {
		return measureDataSourcePath;
	}

	public void setMeasureDataSourcePath(String measureDataSourcePath) {
		this.measureDataSourcePath = measureDataSourcePath;
	}

	public String getMeasureDataOutPath() {
		return measureDataOutPath;
	}

	public void setMeasureDataOutPath(String measureDataOutPath) {
		this.measureDataOutPath = measureDataOutPath;
	}

	public String getMeterdata() {
		return meterdata;
	}

	public void setMeterdata(String meterdata) {
		this.meterdata = meterdata;
	}

	public String getMeasureDataRemark() {
		return measureDataRemark;
	}

	public void setMeasureDataRemark(String measureDataRemark) {
		this.measureDataRemark = measureDataRemark;
	}

	public String getObjdata() {
		return objdata;
	}

	public void setObjdata(String objdata) {
		this.objdata = objdata;
	}

	/**
	 * Sets fields to "", not null. Name, object data, update time, remark and meter data are
	 * cleared, while id, type, GPS, create time, source path and output path keep their values, so
	 * the record can be refilled in place.
	 */
	public void setAllDataNull(){
		setMeasureDataName( "");
		setObjdata("");
		setMeasureDataUpdateTime("");
		setMeasureDataRemark("");
		setMeterdata("");

	}
}
