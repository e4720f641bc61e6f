/*
 * Holds one survey record detail row, tied to a record through archrecId, whose head and measure
 * contents are semicolon-joined strings.
 */
package com.norribex.meterbox.ildm.vo;

import java.util.List;

/**
 * 项目户外调查记录详情表
 */
public class ArchRecDetail {

	private int archrecdetailId;
	private int archrecId;
	private String archrecheadcontent;
	private String archrecmeasurecontent;

	public ArchRecDetail() {
		archrecdetailId = 0;
		archrecId = 0;
		archrecheadcontent = "";
		archrecmeasurecontent = "";
	}

	/**
	 * archrecdetailId is not assigned here and keeps Java's int default of 0.
	 */
	public ArchRecDetail(int recId, String recheadcontent, String recmeasurecontent) {
		archrecId = recId;
		archrecheadcontent = recheadcontent;
		archrecmeasurecontent = recmeasurecontent;
	}

	public int getarchrecdetailId() {
		return archrecdetailId;
	}

	public void setarchrecdetailId(int id) {
		archrecdetailId = id;
	}

	public int getarchrecId() {
		return archrecId;
	}

	public void setarchrecId(int id) {
		archrecId = id;
	}

	public String getarchrecheadcontent() {
		return archrecheadcontent;
	}

	public void setarchrecheadcontent(String str) {
		archrecheadcontent = str;
	}

	public String getarchrecmeasurecontent() {
		return archrecmeasurecontent;
	}

	public void setarchrecmeasurecontent(String str) {
		archrecmeasurecontent = str;
	}

	/**
	 * Splits the argument, not the stored field, by the same rules as ArchMold.splitStringtoList;
	 * pass getarchrecheadcontent() to split this row's own value.
	 */
	public List<String> GetheadcontentList(String headcontent) {
		return ArchMold.splitStringtoList(headcontent, ";");
	}

	public List<String> GetmeasurecontentList(String measurecontent) {
		return ArchMold.splitStringtoList(measurecontent, ";");
	}
}
