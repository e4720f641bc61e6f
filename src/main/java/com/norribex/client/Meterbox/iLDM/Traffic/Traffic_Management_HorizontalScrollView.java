package com.norribex.client.Meterbox.iLDM.Traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Holds the page panel (cate_menu) beside the editing area (list_views). Traffic_Management_Activity
 * opens and closes the panel itself with smoothScrollTo and reads the swipes in dispatchTouchEvent,
 * so this view takes no drags of its own: the drawing and the meter buttons inside keep them.
 */
public class Traffic_Management_HorizontalScrollView extends HorizontalScrollView {

	/**
	 * Built from layout XML only; the two-argument form is the one the inflater calls.
	 */
	public Traffic_Management_HorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so drags and taps inside always reach the drawing and the meter
		// buttons first.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes nothing, so a finger never scrolls this view; only smoothScrollTo moves the
		// panel.
		return false;
	}
}
