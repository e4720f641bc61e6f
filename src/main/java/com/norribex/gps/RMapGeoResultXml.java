package com.norribex.gps;

/** SKELETON */
public class RMapGeoResultXml {
	private String formatted_address;
	public void setFormatted_address(String s) { formatted_address = s; }
	public String getFormatted_address() { return formatted_address; }
	public void setStatues(String s) { }
}
