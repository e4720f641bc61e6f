/*
 * Keeps one lazily created shared instance that wraps each received byte payload in an iLDMDataObj
 * and passes it to the most recently registered callback. A payload that arrives while no callback
 * is set is still wrapped, then dropped.
 */
package com.norribex.client.blue.classic;

import com.norribex.client.blue.obj.BaseIidmDataObj;
import com.norribex.client.blue.obj.iLDMDataObj;

public class ClassicMeterDataClass {
	
	private static ClassicMeterDataClass mymeterclass;
		 
	public static synchronized ClassicMeterDataClass getInstance()
	{
		if (mymeterclass==null)mymeterclass=new ClassicMeterDataClass();
		return mymeterclass;
	}
	
	public void LoadData(byte[] datapayload)
	{
		BaseIidmDataObj meterdataObj =new iLDMDataObj(datapayload);
		if (datacallback!=null)
			datacallback.onMeterData(meterdataObj);
	}
	    
	
	/**
	 * Masking with 0xFF gives the unsigned value 0–255, so (byte)0xF0, which is -16, returns 240.
	 */
	public int getShort(byte data){ 
		return data&0xFF;
	} 

	private ClassicMeterDataCallback datacallback;
	
	public void setOnDataCallback(ClassicMeterDataCallback datacallback)
	{
		this.datacallback=datacallback;
	}
	
	public interface ClassicMeterDataCallback
	{
		void onMeterData(BaseIidmDataObj obj);
	}
	
}
