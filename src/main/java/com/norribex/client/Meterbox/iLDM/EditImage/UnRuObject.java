/*
 * A plain holder that pairs a DrawObject with either the Button to remove or the points needed to
 * restore it. It has no logic of its own.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Point;
import android.widget.Button;

public class UnRuObject {

	
	
	
	private DrawObject drawobj;  //obj对象   将会被清除的obj
	private Point[] ObjectPoint; //存在这个obj的数据   用于复原obj
	private Button button;       //需要删除的按钮
	
	
	public Point[] getObjectPoint() {
		return ObjectPoint;
	}
	public void setObjectPoint(Point[] objectPoint) {
		ObjectPoint = objectPoint;
	}
	public Button getButton() {
		return button;
	}
	public void setButton(Button button) {
		this.button = button;
	}
	public DrawObject getDrawobj() {
		return drawobj;
	}
	public void setDrawobj(DrawObject drawobj) {
		this.drawobj = drawobj;
	}

	
	/**
	 * Each constructor leaves the fields it does not take as null, so callers must check which
	 * pairing they hold.
	 */
	public UnRuObject(Button button, DrawObject obj) {
		this.button = button;
		this.drawobj = obj;
	}

	public UnRuObject(DrawObject object, Point[] Pointarr) {
		this.drawobj = object;
		this.ObjectPoint = Pointarr;
	}
	public UnRuObject(DrawObject object) {
		this.drawobj = object;
	}
	
	
}
