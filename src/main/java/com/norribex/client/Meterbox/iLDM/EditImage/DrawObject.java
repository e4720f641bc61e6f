/*
 * Holds the state shared by the drawable measurement objects: type, label visibility, colors, text
 * size, handle size, lock flag, hit-test path and touch-down point. The subclasses set objType in
 * their constructors, write ObjPath while drawing, and read the other fields when drawing or
 * moving.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.widget.Button;

public class DrawObject 
{
	protected DrawTypeEnum objType;
	public DrawTypeEnum getObjType() {
		return objType;
	}

	//是否显示标注
	protected boolean showLable=false;
	
	public boolean isShowLable() {
		return showLable;
	}

	public void setShowLable(boolean showLable) {
		this.showLable = showLable;
	}

	private String remark="";//备注；
	private String reserved="";//预留字段；
	
	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	private String name;//名字
	private Path ObjPath;//主体轮廓
	private Button view;
	/**
	 * Half the width, in screen pixels, of each square handle; a handle spans 2*recsize and does
	 * not scale with the image.
	 */
	protected int recsize=30;//视角移动矩形框大小
	
	/**
	 * Touch-down point in screen coordinates, set by ClickJudge and read by MoveObj for body
	 * drags; it is null until the first ClickJudge call.
	 */
	protected Point selectdowm;
	//可设置部分默认数据
	protected int triangleColor=0xFF086DD7;
	protected int lineColor=0xFF086DD7;//边框颜色
	
	protected int textblackColor=0xFF086DD7;
	protected int textColor=Color.WHITE;
	
	protected int textSize=20;
	
	public Path getObjPath() {
		return ObjPath;
	}
	public void setObjPath(Path objPath) {
		ObjPath = objPath;
	}
	private int key;//唯一值
	public int getKey() {
		return key;
	}
	public void setKey(int key) {
		this.key = key;
	}
	/**
	 * When this is true, the shown MoveObj methods leave every point unchanged.
	 */
	private boolean isLock;//该元素是否锁定

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public boolean getLock() {
		return isLock;
	}



	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}

	public Button getView() {
		return view;
	}


	public void setView(Button view) {
		this.view = view;
	}
	public void setTextSize(int size)
	{
		textSize=size;
	}

	public int getTextSize()
	{
		return textSize;
	}
}
