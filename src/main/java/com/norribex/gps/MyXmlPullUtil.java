/*
 * Reads a geocoding XML response with a pull parser and returns the collected entries as a list. A
 * new entry is opened at each status or result start tag and filled from text events. It is added
 * to the list at the end of status and at the end of the first formatted_address, after which
 * parsing stops. For a status followed by a result holding an address, the list holds the status
 * entry at index 0 and the address entry at index 1.
 */
package com.norribex.gps;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyXmlPullUtil {

	private InputStream input=null;
	public MyXmlPullUtil(InputStream input){
		this.input=input;
	}
	
	public List<RMapGeoResultXml> getAllResults() throws Exception {
		int eventType = -1;
		List<RMapGeoResultXml> results = null;
		RMapGeoResultXml result = null;
		//标签名
		String tagName=null;
		//判断结束
		boolean finished=false;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(this.input, "UTF-8");
				
		eventType = xpp.getEventType();
		System.out.println("xpp.getEventType:" + xpp.getEventType());
		// finished ends the loop right after the first address, so later results are never read.
		while (eventType != XmlPullParser.END_DOCUMENT && !finished) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// 实例化结果集合
				results = new ArrayList<RMapGeoResultXml>();
				break;
			case XmlPullParser.START_TAG:
				tagName = xpp.getName();
				System.out.println("在tag Name:" + tagName);
				// 如果发现result标签
				if ("result".equals(tagName) || "status".equals(tagName)) {// <result>
					result = new RMapGeoResultXml();
				}

				if ("formatted_address".equals(tagName)) {
				}

				break;
			// 如果遇到了结束标签
			case XmlPullParser.END_TAG:
				tagName = xpp.getName();
				if ("result".equals(tagName)) {

				}

				if ("status".equals(tagName)) {
					results.add(result);
					result = null;
				}
				if ("formatted_address".equals(tagName)) {
					System.out.println("有formatted_address");
					results.add(result);
					result = null;
					finished = true;
				}
				break;
			case XmlPullParser.TEXT:
				// tagName still holds the last start or end tag seen, so text is matched against
				// it; outside formatted_address only the exact text OK is kept, as the status.
				if ("formatted_address".equals(tagName)) {
					result.setFormatted_address(xpp.getText().toString());
				} else {
					if ("OK".equals(xpp.getText())) {
						result.setStatus(xpp.getText());
					}
				}
				break;
			default:
				break;
			}
			eventType = xpp.next();
		}
		System.out.println("结束后xpp.getEventType:" + xpp.getEventType());
		return results;
	}
	
}
