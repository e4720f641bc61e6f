/*
 * Holds one outdoor survey template whose three table strings are stored semicolon-joined and
 * split into lists on demand through the static splitStringtoList. isDig reuses GetheaddetailList
 * to test one head-detail entry for the DIG marker. Nothing is cached, so each call splits the
 * current field value afresh.
 */
package com.norribex.meterbox.ildm.vo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 项目户外调查模板表
 */
public class ArchMold {
	private int archmoldId;
	private String archmoldName;
	private String archmoldPhoto;
	private String archmoldlefttableheadName;
	private String archmoldlefttableheaddetail;
	private String archmoldmeasureitem;

	/**
	 * Empty strings rather than null keep the Get...List methods and isDig from throwing on a
	 * fresh object; an empty field splits into a one-element list holding "".
	 */
	public ArchMold() {
		archmoldId = 0;
		archmoldName = "";
		archmoldPhoto = "";
		archmoldlefttableheadName = "";
		archmoldlefttableheaddetail = "";
		archmoldmeasureitem = "";
	}

	/**
	 * The id stays 0 until setarchmoldId is called; the strings are stored as passed, and a null
	 * one makes the matching Get...List call throw.
	 */
	public ArchMold(String moldname, String photoadr, String headname, String headdetail, String measureitem) {
		archmoldId = 0;
		archmoldName = moldname;
		archmoldPhoto = photoadr;
		archmoldlefttableheadName = headname;
		archmoldlefttableheaddetail = headdetail;
		archmoldmeasureitem = measureitem;
	}

	public int getarchmoldId() {
		return archmoldId;
	}

	public void setarchmoldId(int id) {
		archmoldId = id;
	}

	public String getarchmoldName() {
		return archmoldName;
	}

	public void setarchmoldName(String name) {
		archmoldName = name;
	}

	public String getarchmoldPhoto() {
		return archmoldPhoto;
	}

	public void setarchmoldPhoto(String adr) {
		archmoldPhoto = adr;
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

	/**
	 * del is a regular expression for String.split, and trailing empty pieces are dropped:
	 * "a;;b;;" gives [a, "", b]. The result is a new ArrayList the caller may change.
	 */
	public static List<String> splitStringtoList(String basestr, String del) {
		List<String> strlist = new ArrayList<>();
		String[] s = basestr.split(del);
		strlist.addAll(Arrays.asList(s));
		return strlist;
	}

	public List<String> GetheadnameList() {
		return splitStringtoList(archmoldlefttableheadName, ";");
	}

	public List<String> GetheaddetailList() {
		return splitStringtoList(archmoldlefttableheaddetail, ";");
	}

	public List<String> GetmeasureitemList() {
		return splitStringtoList(archmoldmeasureitem, ";");
	}

	/**
	 * index counts entries of the head-detail string. An entry "DIG,x" splits on commas to [DIG,
	 * x] and gives true, while "dig,x" or "" gives false. An index past the last entry throws
	 * IndexOutOfBoundsException.
	 */
	public boolean isDig(int index) {
		List<String> headdetail_list = GetheaddetailList(); //获得表头说明列表
		String each_headdetail = headdetail_list.get(index); //获得该项的说明字段
		List<String> splitc = splitStringtoList(each_headdetail, ",");  //按,分割字符串
		String HeadIsDig = splitc.get(0); //第一段为DIG时，说明是程控数据
		if (HeadIsDig.equals("DIG")) 
			return true;
		else
			return false;
	}
}
