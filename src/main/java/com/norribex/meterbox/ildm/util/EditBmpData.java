/*
 * Converts drawn annotations (lines, angles, areas and volumes) to and from a single text string,
 * and also saves and restores the labels of toolbar buttons. Objects are separated by ";". Each
 * object starts with a type code (1 to 4) and tab-separated x and y pairs. It may then have "#"
 * followed by tab-separated label values, and a tab plus a remark can come last. ObjectToStr
 * writes this format, and StrToObject reads it back through getDrawobj, StrToPoint and
 * StrToLength.
 */
package com.norribex.meterbox.ildm.util;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norribex.client.Meterbox.iLDM.EditImage.DrawAngleObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAreaObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawLineObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawVolumeObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class EditBmpData {
	 private static String DataDelimiter = "\t";
	 /**
	     * 图片数据转为字符串
	     * @param data
	     * @return
	     */
	    public static String ObjectToStr(Collection<DrawObject> data) { 
	    	String str = "";
	    	Iterator<DrawObject> it = data.iterator();
	    	while (it.hasNext()) {
	    		DrawObject tempobj = it.next();
	    		String tempdata = "";
	    		if (tempobj != null) {
	    			// A line with label "5m" and remark "r" at (10,20)-(30,40) is written as
	    			// "1\t10\t20\t30\t40#5m\tr".
	    			if (tempobj instanceof DrawLineObject) {
	    				DrawLineObject obj = (DrawLineObject)tempobj;
	    				Point[] point = { obj.getStartPoint(),obj.getEndPoint()};
	    				tempdata = pointtoStr(1, point);
	    				if (obj.getMarklable() != null && !obj.getMarklable().equals("")) {
	    					tempdata += "#" + obj.getMarklable();
	    				}
					} else if(tempobj instanceof DrawAngleObject){
						DrawAngleObject obj = (DrawAngleObject)tempobj;
						Point[] point = {obj.getTriangleA(), obj.getTriangleB(), obj.getTriangleC()};
						tempdata = pointtoStr(2, point);
						if (obj.getMarklableAngle() != null && !obj.getMarklableAngle().equals("")) {
	    					// A null A or C label is written as the text "null"; the parser
	    					// filters that text out when it reads angle objects.
	    					tempdata += "#" + obj.getMarklableAngle() + DataDelimiter + obj.getMarklableA() + DataDelimiter + obj.getMarklableC();
	    				}
						
					} else if(tempobj instanceof DrawAreaObject){
						DrawAreaObject obj = (DrawAreaObject)tempobj;
						Point[] point = {obj.getPointA(), obj.getPointB(), obj.getPointC(), obj.getPointD()};
						tempdata = pointtoStr(3, point);
						if (obj.getAreaWidth() != null && !obj.getAreaWidth().equals("")) {
	    					tempdata += "#" + obj.getAreaWidth() + DataDelimiter + obj.getAreaHight() + DataDelimiter + obj.getMarklableArea();
	    				}
					} else if(tempobj instanceof DrawVolumeObject){
						DrawVolumeObject obj = (DrawVolumeObject)tempobj;
						Point[] point = {obj.getPointA(), obj.getPointB(), obj.getPointC(), obj.getPointD()};
						tempdata = pointtoStr(4, point);
						if (obj.getVolumeLength() != null && !obj.getVolumeLength().equals("")) {
	    					tempdata += "#" + obj.getVolumeLength() + DataDelimiter + obj.getVolumeWidth() + DataDelimiter + obj.getVolumeHight()+ DataDelimiter + obj.getMarklableVolume();
	    				}
					}
				}
	    		// A null object adds an empty text entry.
	    		str = str + tempdata;
	    		//备注
                if (tempobj != null && tempobj.getRemark() != null && !tempobj.getRemark().equals("")) {
                	str += DataDelimiter + tempobj.getRemark();
				}
	    		// The ";" separator goes only between entries, so the string never ends with one.
	    		if (it.hasNext()) {
					str += ";";
				}
			}
	    	
	    	return str;
	    }
	    
	    private static String pointtoStr(int type, Point[] point){
	    	// The type code comes first, and each point adds two tab-separated integers after it,
	    	// in array order.
	    	String str = type + "";
	    	for(int i = 0; i < point.length; i++){
	    		str += DataDelimiter + point[i].x + DataDelimiter +  point[i].y;
	    	}
	    	return str;
	    }
	    
	    /**
	     * 字符串转为图片数据
	     * @param str
	     * @return
	     */
	    public static List<DrawObject> StrToObject(String str) {    	
	    	List<DrawObject> objarr = new ArrayList<DrawObject>();
	    	
	    	if (str != null && !str.equals("")) {
	    		// split() drops trailing empty strings, and getDrawobj returns null for any entry
	    		// it cannot build, so such entries are skipped.
	    		String[] objarrdata = str.split(";");
	    		if (objarrdata.length > 0) {
	        		for (int i = 0; i < objarrdata.length; i++) {
	        			DrawObject tempobj = getDrawobj(objarrdata[i]);
	        			if (tempobj != null) {
	        				// Each restored object is set to show its label.
	        				tempobj.setShowLable(true);
	        				objarr.add(tempobj);
	        			}
	        		}
	        	}
			}
	    	return objarr;
	    }
	    private static DrawObject getDrawobj(String param){
	    	DrawObject obj = null;
	    	String[] data = param.split("#");
	    	if (data != null && data.length > 0) {
	    		List<Point> pointlist = StrToPoint(data[0]);
	    		if (pointlist != null) {
	    		    //图形类型
	    			int drawobjtype = Integer.parseInt(data[0].split(DataDelimiter)[0]);
	    			switch (drawobjtype) {
	    			  case 1:
	    			       // Each type needs enough parsed points (2 for a line, 3 for an angle, 4
	    			       // for an area or volume), or it returns null and the object is dropped.
	    			       if (pointlist.size() > 1) {
		    				DrawLineObject tempobj = new DrawLineObject();
		    				tempobj.setStartPoint(pointlist.get(0));
		    				tempobj.setEndPoint(pointlist.get(1));
		    				//长度和备注
		    				if (data.length > 1) {
		    					String[] strarr = StrToLength(data[1]);
		    					if (strarr != null && strarr.length > 0) {
		    						tempobj.setMarklable(strarr[0]);
		    						if (strarr.length > 1) {
										tempobj.setRemark(strarr[1]);
									}
								}
							}
		    				obj = tempobj;
		    			}
	    				break;

	    			  case 2:
	    				if (pointlist.size() > 2) {
		    				DrawAngleObject tempobj = new DrawAngleObject();
		    				tempobj.setTriangleA(pointlist.get(0));
		    				tempobj.setTriangleB(pointlist.get(1));
		    				tempobj.setTriangleC(pointlist.get(2));
		    				//角度,A,C和备注
		    				if (data.length > 1) {
		    					String[] strarr = StrToLength(data[1]);
		    					if (strarr != null && strarr.length > 0) {
		    						for (int i = 0; i < strarr.length; i++) {
			    						String str = strarr[i];
			    						switch (i) {
										case 0:
											tempobj.setMarklableAngle(str);
											break;
										case 1:
											// The text "null" is ignored here because the writer
											// turns a null A or C label into that text.
											if (str != null && !str.equals("null")) {
												tempobj.setMarklableA(str);
											}
											break;
										case 2:
											if (str != null && !str.equals("null")) {
												tempobj.setMarklableC(str);
											}
											break;
										case 3:
											tempobj.setRemark(str);
											break;
										}
			    					}
								}
							}
		    				obj = tempobj;
		    			}
	    				break;
	    			  case 3:
	    				if (pointlist.size() > 3) {
		    				DrawAreaObject tempobj = new DrawAreaObject();
		    				tempobj.setPointA(pointlist.get(0));
		    				tempobj.setPointB(pointlist.get(1));
		    				tempobj.setPointC(pointlist.get(2));
		    				tempobj.setPointD(pointlist.get(3));
		    				//宽、高、面积和备注
		    				if (data.length > 1) {
		    					String[] strarr = StrToLength(data[1]);
		    					if (strarr != null && strarr.length > 0) {
		    						for (int i = 0; i < strarr.length; i++) {
		    							String markdata = strarr[i];
		    							// The position of each label value decides its meaning:
		    							// width, height, area, then remark. Extra values beyond
		    							// these are ignored.
		    							switch (i) {
										case 0:
											tempobj.setAreaWidth(markdata);									
											break;
										case 1:
											tempobj.setAreaHight(markdata);	
											break;
										case 2:
											tempobj.setMarklableArea(markdata);		
											break;
										case 3:
											if (strarr.length > 1) {
												tempobj.setRemark(markdata);												
											}
											break;
										}
									}
								}
							}
		    				obj = tempobj;
		    			}
	    				break;
	    			  case 4:
	    				if (pointlist.size() > 3) {
		    				DrawVolumeObject tempobj = new DrawVolumeObject();
		    				tempobj.setPointA(pointlist.get(0));
		    				tempobj.setPointB(pointlist.get(1));
		    				tempobj.setPointC(pointlist.get(2));
		    				tempobj.setPointD(pointlist.get(3));
		    				//长宽高、体积和备注
		    				if (data.length > 1) {
		    					String[] strarr = StrToLength(data[1]);
		    					if (strarr != null && strarr.length > 0) {
		    						for (int i = 0; i < strarr.length; i++) {
		    							String markdata = strarr[i];
		    							// Volume labels come in the order length, width, height,
		    							// volume, then remark.
		    							switch (i) {
										case 0:
											tempobj.setVolumeLength(markdata);									
											break;
										case 1:
											tempobj.setVolumeWidth(markdata);									
											break;
										case 2:
											tempobj.setVolumeHight(markdata);									
											break;
										case 3:
											tempobj.setMarklableVolume(markdata);
											break;
										case 4:
											if (strarr.length > 1) {
												tempobj.setRemark(markdata);												
											}
											break;
										}
									}
								}
							}
		    				obj = tempobj;
		    			}
	    				break;
					}
	    			
				}
	    	}
	    	return obj;
	    }
	    /**
	     * 字符串转为点
	     * @param param
	     * @return
	     */
	    private static List<Point> StrToPoint(String param){
	    	String[] arr = param.split(DataDelimiter);
	    	List<Point> point = new ArrayList<Point>();
	    	if (arr != null) {
	    		
	    		// Field 0 is the type code, so the rest pair up; for example, 9 fields give
	    		// (9-1)/2 = 4 points, and an odd leftover field, such as a remark with no labels,
	    		// is not counted.
	    		int pointlength = (arr.length - 1)/2;
	    		for (int i = 0; i < pointlength; i++) {
	    			Point temppoint = new Point();
	    			try {
	    				// If a pair does not parse, that point is skipped and the later points
	    				// move up one place, which can leave too few points for the type.
	    				temppoint.x = Integer.parseInt(arr[i*2+1]);
						temppoint.y = Integer.parseInt(arr[i*2+1+1]);
						point.add(temppoint);
					} catch (Exception e) {
					}	  			
				}
			}
	    	
	    	return point;
	    }
	    /**
	     * 字符串转为长度
	     * @param param
	     * @return
	     */
	    private static String[] StrToLength(String param){
	    	// Because split drops trailing empty values, missing trailing labels just make the
	    	// array shorter instead of adding empty entries.
	    	return param.split(DataDelimiter);
	    }
	    /*
	     * 转换toolbar控件显示内容
	     */
	    public static String MeterLayoutToString(ViewGroup layout) {
			// Joins the text of each child Button that is not GONE with ";"; other views are
			// skipped.
			StringBuilder str = new StringBuilder();
			
			int length = layout.getChildCount();
			for (int i = 0; i < length; i++) {
				View view = layout.getChildAt(i);
				if (view instanceof Button) {
					Button btn = (Button) view;
					if (btn.getVisibility() != View.GONE && btn.getText() != null) {
						str.append(btn.getText().toString());
						// The separator is left out only after the last child position, so a
						// hidden or non-button last child can leave a trailing ";", which split
						// later drops.
						if (i != length -1) {
							str.append(";");
						}
					}
				}
			}
			return str.toString();
		}
	    /**
    	 * 还原菜单控件内容
    	 * @param str
    	 */
    	public static String[] StringToButton(String str){
    		String[] strarr = null;
    		// A null input, or the text "null" in any letter case, gives a null array rather than
    		// an empty one.
    		if (str != null && !str.toLowerCase().equals("null")) {
    			strarr = str.split(";");
			}
    		return strarr;
    	}
}
