package com.norribex.ui.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** SKELETON */
public class SlidingMenu extends RelativeLayout {
	public SlidingMenu(Context context, AttributeSet attrs) { super(context, attrs); }
	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
	public void setMode(int mode) { }
	public void setTouchModeAbove(int mode) { }
	public void setShadowWidthRes(int res) { }
	public void setShadowDrawable(int res) { }
	public void setBehindOffsetRes(int res) { }
	public void setFadeDegree(float f) { }
	public void attachToActivity(Activity activity, int style) { }
	public void setMenu(View view) { }
	public boolean isMenuShowing() { return false; }
	public void toggle() { }
	public void showMenu() { }
}
