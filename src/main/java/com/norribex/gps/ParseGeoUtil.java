/*
 * Turns a latitude and longitude into an address string. It calls the Google geocoding web service
 * for XML, parses the reply with MyXmlPullUtil and takes the formatted address of entry 1. A
 * single lazily created instance is shared. Exceptions from the request or the parsing are
 * printed, and an empty string is returned.
 */
package com.norribex.gps;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ParseGeoUtil {

	private static ParseGeoUtil parseGeoUtil;
	
	private ParseGeoUtil() {
	}
	
	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static ParseGeoUtil getInstance() {
		if(parseGeoUtil == null) {
			parseGeoUtil  = new ParseGeoUtil();
		}
		return parseGeoUtil;
	}
	
	public String parseGeoByXml(String latitude, String longitude, Locale locale) {
		String addressStr = "";
		
		String responseData = httpGetData(latitude, longitude, "xml", locale);
		try {
			System.out.println("responseData:"+responseData);
			InputStream ips = new ByteArrayInputStream(responseData.getBytes());  
			MyXmlPullUtil myXmlPullUtil=new MyXmlPullUtil(ips);
			List<RMapGeoResultXml> results= myXmlPullUtil.getAllResults();
			System.out.println("results:"+results.size());
			if(results.size()>0){
				// Index 1 is read because MyXmlPullUtil puts the status entry first and the first
				// address entry second.
				addressStr = results.get(1).getFormatted_address().toString();
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addressStr;
	}
	
	/**
	 * 请求经纬度对应的地理编码数据
	 */
	private String httpGetData(String latitude, String longitude,String type, Locale locale) {
		String url = null;
		// Only simplified Chinese and English (any country) locales build a URL; any other leaves
		// it null and the request fails into the catch.
		if(locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			url = "http://maps.googleapis.com/maps/api/geocode/"+type+"?latlng="+latitude + ","+ longitude +"&language=zh-CN&sensor=false";
		} else if(locale.getLanguage().equals(Locale.ENGLISH.getLanguage())){
			url = "http://maps.googleapis.com/maps/api/geocode/"+type+"?latlng="+latitude + ","+ longitude +"&language=en&sensor=false";
		}
		// A new client is made for each request, and its connection manager is shut down in
		// finally whether the request succeeded or not.
		HttpClient httpClient = new DefaultHttpClient();
		String responseData = "";
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(entity.getContent()));
			String line;
			// Lines are joined without line breaks; if reading fails partway, the text read so far
			// is still returned.
			while ((line = bufferedReader.readLine()) != null) {
				responseData += line;
			}
			bufferedReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return responseData;
	}
}
