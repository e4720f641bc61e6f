package com.norribex.gps;

/**
 * One entry of a geocode answer as MyXmlPullUtil reads it: the status entry holds the status,
 * the result entry its formatted address.
 */
public class RMapGeoResultXml {

	private String statues;
	private String formatted_address;

	public void setStatues(String statues) {
		this.statues = statues;
	}

	public String getFormatted_address() {
		return formatted_address;
	}

	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}
}
