/*
 * Serializable get/set holder for one traffic accident entry: an int id plus detail, name, GPS,
 * surveyor name, remark and two time strings, with no behaviour beyond storing and returning each
 * value.
 */
package com.norribex.meterbox.ildm.vo;

import java.io.Serializable;

public class TrafficAccident implements Serializable {

	 /**
	  * TrafficRecDetail keeps an int under the same name, so its rows can be matched to an
	  * accident by this value.
	  */
	 private int trafficAccidentId;
	 private String trafficAccidentDetail;
	 private String trafficAccidentName;
	 private String trafficAccidentGps;
	 private String trafficAccidentSurveorName;
	 private String trafficAccidentRemark;
	 /**
	  * Original and revised times are plain strings; no setter parses them or keeps the revised
	  * time later than the original.
	  */
	 private String trafficAccidentOriginalTime;
	 private String trafficAccidentReviseTime;


	/**
	 * All strings start as "" and the id as 0, so getters on a fresh object never return null.
	 */
	public TrafficAccident( ) {
		trafficAccidentId = 0;
		trafficAccidentDetail = "";
		trafficAccidentName = "";
		trafficAccidentGps = "";
		trafficAccidentSurveorName = "";
		trafficAccidentRemark = "";
		trafficAccidentOriginalTime = "";
		trafficAccidentReviseTime = "";

	}

	public int getTrafficAccidentId() {
		return trafficAccidentId;
	}

	public void setTrafficAccidentId(int trafficAccidentId) {
		this.trafficAccidentId = trafficAccidentId;
	}

	public String getTrafficAccidentDetail() {
		return trafficAccidentDetail;
	}

	public void setTrafficAccidentDetail(String trafficAccidentDetail) {
		this.trafficAccidentDetail = trafficAccidentDetail;
	}

	public String getTrafficAccidentName() {
		return trafficAccidentName;
	}

	public void setTrafficAccidentName(String trafficAccidentName) {
		this.trafficAccidentName = trafficAccidentName;
	}

	public String getTrafficAccidentGps() {
		return trafficAccidentGps;
	}

	public void setTrafficAccidentGps(String trafficAccidentGps) {
		this.trafficAccidentGps = trafficAccidentGps;
	}

	public String getTrafficAccidentSurveorName() {
		return trafficAccidentSurveorName;
	}

	public void setTrafficAccidentSurveorName(String trafficAccidentSurveorName) {
		this.trafficAccidentSurveorName = trafficAccidentSurveorName;
	}

	public String getTrafficAccidentRemark() {
		return trafficAccidentRemark;
	}

	public void setTrafficAccidentRemark(String trafficAccidentRemark) {
		this.trafficAccidentRemark = trafficAccidentRemark;
	}

	public String getTrafficAccidentOriginalTime() {
		return trafficAccidentOriginalTime;
	}

	public void setTrafficAccidentOriginalTime(String trafficAccidentOriginalTime) {
		this.trafficAccidentOriginalTime = trafficAccidentOriginalTime;
	}

	public String getTrafficAccidentReviseTime() {
		return trafficAccidentReviseTime;
	}

	public void setTrafficAccidentReviseTime(String trafficAccidentReviseTime) {
		this.trafficAccidentReviseTime = trafficAccidentReviseTime;
	}
}
