package com.norribex.gps;

/**
 * One entry of a geocode answer as MyXmlPullUtil reads it: the status entry holds the status,
 * the result entry its formatted address.
 */
public class RMapGeoResultXml {

	private String status;
	/**
	 * Null until setFormatted_address is called, so readers of getFormatted_address must allow
	 * null.
	 */
	private String formatted_address;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFormatted_address() {
		return formatted_address;
	}

	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}
}
