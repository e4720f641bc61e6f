/*
 * A SlidingMenu that builds its own LeftMenuView, configures itself as a left menu, attaches to
 * the hosting activity and passes title, adapter and listener setters on to that view. Only the
 * one-argument constructor creates the menu view. The attribute-based constructors leave leftview
 * null, so every forwarding setter checks for null and does nothing in that case.
 */
package com.norribex.ui.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.meterbox.ildm.trafficutil.TrafficListAdapter;

public class LeftSlidingMenu extends SlidingMenu {

	private LeftMenuView leftview;

	public LeftSlidingMenu(Context context) {
		super(context, null);
		// The context must be an Activity, because it is cast for attachToActivity below.
		leftview = new LeftMenuView(context);
		// configure the SlidingMenu: left mode, window-level attachment
		this.setMode(0);
		this.setTouchModeAbove(0);
		this.setShadowWidthRes(R.dimen.shadow_width);
		this.setShadowDrawable(R.drawable.shadow);
		this.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		this.setFadeDegree(0.35f);
		// Throws ClassCastException when the context passed in is not an Activity.
		this.attachToActivity((Activity) context, 0);
		this.setMenu(leftview);
	}

	/**
	 * Leaves leftview null, so the setters below are no-ops on menus built this way.
	 */
	public LeftSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeftSlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setTitle(String title) {
		if (leftview != null) {
			leftview.setTitle(title);
		}
	}

	public void setOnItemClickCallBack(AdapterView.OnItemClickListener listener) {
		if (leftview != null) {
			leftview.setOnItemClickCallBack(listener);
		}
	}

	public void setOnAddClickCallBack(View.OnClickListener listener) {
		if (leftview != null) {
			leftview.setOnAddClickCallBack(listener);
		}
	}

	public void setOnItemLongClickCallBack(AdapterView.OnItemLongClickListener listener) {
		if (leftview != null) {
			leftview.setOnItemLongClickCallBack(listener);
		}
	}

	public void setAdapter(TrafficListAdapter adapter) {
		if (leftview != null) {
			leftview.setAdapter(adapter);
		}
	}

}
