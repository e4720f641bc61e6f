/*
 * Serializable holder for one detail record under a traffic accident. It has the same fields as
 * MeasureData, except that an accident id takes the place of the type and GPS fields. Besides
 * plain getters and setters, setAllDataNull clears every string field and leaves the two ids as
 * they were.
 */
package com.norribex.meterbox.ildm.vo;

import java.io.Serializable;

public class TrafficRecDetail implements Serializable {

	private int trafficRecDetailId ;
	/**
	 * Matches TrafficAccident's id field by name and type; nothing here checks that such an
	 * accident exists.
	 */
	private int trafficAccidentId ;
	private String trafficRecDetailName ;
	private String trafficRecDetailCreateTime ;
	private String trafficRecDetailUpdateTime ;
	private String trafficRecDetailSourcePath ;
	private String trafficRecDetailOutPath ;
	/**
	 * Kept as an opaque string; this class neither parses it nor checks it against objdata.
	 */
	private String meterdata ;
	private String trafficRecDetailRemark;
	private String objdata ;


	/**
	 * Both ids start at 0 and each string at "", so no getter returns null on a fresh object.
	 */
	public TrafficRecDetail( ) {
		trafficRecDetailId  = 0;
		trafficAccidentId=0;
		trafficRecDetailName  = "";
		trafficRecDetailCreateTime  = "";
		trafficRecDetailUpdateTime  = "";
		trafficRecDetailSourcePath  = "";
		trafficRecDetailOutPath  = "";
		meterdata= "";
		trafficRecDetailRemark = "";
		objdata = "";
	}

	public int getTrafficRecDetailId() {
		return trafficRecDetailId;
	}

	public void setTrafficRecDetailId(int trafficRecDetailId) {
		this.trafficRecDetailId = trafficRecDetailId;
	}

	public int getTrafficAccidentId() {
		return trafficAccidentId;
	}

	public void setTrafficAccidentId(int trafficAccidentId) {
		this.trafficAccidentId = trafficAccidentId;
	}

	public String getTrafficRecDetailName() {
		return trafficRecDetailName;
	}

	public void setTrafficRecDetailName(String trafficRecDetailName) {
		this.trafficRecDetailName = trafficRecDetailName;
	}

	public String getTrafficRecDetailCreateTime() {
		return trafficRecDetailCreateTime;
	}

	public void setTrafficRecDetailCreateTime(String trafficRecDetailCreateTime) {
		this.trafficRecDetailCreateTime = trafficRecDetailCreateTime;
	}

	public String getTrafficRecDetailUpdateTime() {
		return trafficRecDetailUpdateTime;
	}

	public void setTrafficRecDetailUpdateTime(String trafficRecDetailUpdateTime) {
		this.trafficRecDetailUpdateTime = trafficRecDetailUpdateTime;
	}

	public String getTrafficRecDetailSourcePath() {
		return trafficRecDetailSourcePath;
	}

	public void setTrafficRecDetailSourcePath(String trafficRecDetailSourcePath) {
		this.trafficRecDetailSourcePath = trafficRecDetailSourcePath;
	}

	public String getTrafficRecDetailOutPath() {
		return trafficRecDetailOutPath;
	}

	public void setTrafficRecDetailOutPath(String trafficRecDetailOutPath) {
		this.trafficRecDetailOutPath = trafficRecDetailOutPath;
	}

	public String getMeterdata() {
		return meterdata;
	}

	public void setMeterdata(String meterdata) {
		this.meterdata = meterdata;
	}

	public String getTrafficRecDetailRemark() {
		return trafficRecDetailRemark;
	}

	public void setTrafficRecDetailRemark(String trafficRecDetailRemark) {
		this.trafficRecDetailRemark = trafficRecDetailRemark;
	}

	public String getObjdata() {
		return objdata;
	}

	public void setObjdata(String objdata) {
		this.objdata = objdata;
	}
	/**
	 * Sets all eight string fields to "" rather than null and leaves both ids alone. Unlike
	 * MeasureData.setAllDataNull, it also clears the create time and the source and output paths.
	 */
	public void setAllDataNull(){
		setTrafficRecDetailCreateTime("");
		setTrafficRecDetailName("");
		setTrafficRecDetailOutPath("");
		setTrafficRecDetailSourcePath("");
		setTrafficRecDetailRemark("");
		setTrafficRecDetailUpdateTime("");
		setObjdata("");
		setMeterdata("");
	}


}
