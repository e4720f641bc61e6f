/*
 * Wraps one named SharedPreferences file for string values. get, put, remove and clearAll each
 * reopen the file through the stored context, so the two-argument constructor must be used. Values
 * stored under the password-type keys are encrypted with DesUtil on put and decrypted on get; all
 * other keys are stored as plain text.
 */
package com.norribex.meterbox.ildm.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	public static final String USERNAME = "userName";
	public static final String PASSWORD = "password";
	public static final String PREUSERPASSWORD = "PREUSERPASSWORD";
	
	//用户密码
	public static final String USERPWD0 = "Pass0";
	public static final String USERPWD1 = "Pass1";
	public static final String USERPWD2 = "Pass2";
	
	private Context context = null;
	private String fileName = null;
	private SharedPreferences setting = null;
	private SharedPreferences.Editor editor = null;
	
	public SharedPreferencesUtil(){};	
	public SharedPreferencesUtil(Context context, String fileName){
		this.context =  context;
		this.fileName = fileName;
	}
	
	/**
	 * A missing key returns an empty string.
	 */
	public String get(String key){ 
		setting = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);  
		if (setting == null) {
			return "";
		}
		String value= setting.getString(key, ""); 
		// Key names are matched without regard to case, and empty values are never decrypted; if
		// decryption fails, the stored text is returned unchanged.
		if(!"".equals(value) && (key.equalsIgnoreCase(PASSWORD) || key.equalsIgnoreCase(PREUSERPASSWORD) || key.equalsIgnoreCase(USERPWD0) || key.equalsIgnoreCase(USERPWD1) || key.equalsIgnoreCase(USERPWD2))){
			try {
				value = DesUtil.decrypt(value);
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
		return value; 
	}
	
	public void remove(String key) {
		try {
			setting = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			if (setting != null) {
				 editor = setting.edit(); 
				 editor.remove(key);
	             editor.commit();  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void put(String key, String value) {
		setting = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (setting != null) { 
			editor = setting.edit(); 
			// If encryption fails, the plain value is stored instead and the failure is printed.
			if(!"".equals(value) && (key.equalsIgnoreCase(PASSWORD) || key.equalsIgnoreCase(PREUSERPASSWORD) || key.equalsIgnoreCase(USERPWD0) || key.equalsIgnoreCase(USERPWD1) || key.equalsIgnoreCase(USERPWD2))){
				 try {
					 value = DesUtil.encrypt(value);
				} catch (Exception e) {
					 System.out.println(key+"--> encrypt fail");
					 e.printStackTrace();
				}
			}
            editor.putString(key, value);  
            // commit() writes the change synchronously before the method returns.
            editor.commit();  
		}
	}
	
	public void clearAll() {
		setting = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (setting != null) { 
			editor = setting.edit(); 
            // Removes every key in this one preferences file.
            editor.clear();  
            editor.commit();  
		}
	}
}
