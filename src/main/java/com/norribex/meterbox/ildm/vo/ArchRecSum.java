/*
 * Serializable summary of one survey record, carrying the template's name and its three raw
 * template strings alongside the record's file name, GPS, photo path, surveyor and time, all as
 * plain get/set properties.
 */
package com.norribex.meterbox.ildm.vo;

import java.io.Serializable;

/**
 * 项目户外调查记录概略表
 */
public class ArchRecSum implements Serializable {
	private String archmoldName;
	private int archrecId;
	/**
	 * Stored as given; nothing here ties it to the number of entries in the template strings.
	 */
	private int archrecdatanum;
	private String archrecfileName;
	/**
	 * GPS and time are kept as free-form strings with no parsing or format check.
	 */
	private String archrecGps;
	private String archrecPhotoPath;
	private String archrecsurveyorName;
	private String archrectime;
	/**
	 * Same three string fields as in ArchMold, but with no split helpers here;
	 * ArchMold.splitStringtoList can turn them into lists.
	 */
	private String archmoldlefttableheadName;
	private String archmoldlefttableheaddetail;
	private String archmoldmeasureitem;

	/**
	 * Every string starts as "" and both ints as 0, so a summary read before it is filled yields
	 * empty values rather than null.
	 */
	public ArchRecSum() {
		archmoldName = "";
		archrecId = 0;
		archrecdatanum = 0;
		archrecfileName = "";
		archrecGps = "";
		archrecPhotoPath = "";
		archrecsurveyorName = "";
		archrectime = "";
		archmoldlefttableheadName = "";
		archmoldlefttableheaddetail = "";
		archmoldmeasureitem = "";
	}

	public int getarchrecId() {
		return archrecId;
	}

	public void setarchrecId(int id) {
		archrecId = id;
	}

	public int getarchrecdatanum() {
		return archrecdatanum;
	}

	public void setarchrecdatanum(int datanum) {
		archrecdatanum = datanum;
	}

	public String getarchmoldName() {
		return archmoldName;
	}

	public void setarchmoldName(String str) {
		archmoldName = str;
	}

	public String getarchrecfileName() {
		return archrecfileName;
	}

	public void setarchrecfileName(String str) {
		archrecfileName = str;
	}

	public String getarchrecGps() {
		return archrecGps;
	}

	public void setarchrecGps(String str) {
		archrecGps = str;
	}

	public String getarchrecPhotoPath() {
		return archrecPhotoPath;
	}

	public void setarchrecPhotoPath(String str) {
		archrecPhotoPath = str;
	}

	public String getarchrecsurveyorName() {
		return archrecsurveyorName;
	}

	public void setarchrecsurveyorName(String str) {
		archrecsurveyorName = str;
	}

	public String getarchrectime() {
		return archrectime;
	}

	public void setarchrectime(String str) {
		archrectime = str;
	}
	
	public String getarchmoldlefttableheadName() {
		return archmoldlefttableheadName;
	}

	public void setarchmoldlefttableheadName(String name) {
		archmoldlefttableheadName = name;
	}

	public String getarchmoldlefttableheaddetail() {
		return archmoldlefttableheaddetail;
	}

	public void setarchmoldlefttableheaddetail(String detail) {
		archmoldlefttableheaddetail = detail;
	}

	public String getarchmoldmeasureitem() {
		return archmoldmeasureitem;
	}

	public void setarchmoldmeasureitem(String item) {
		archmoldmeasureitem = item;
	}
}
