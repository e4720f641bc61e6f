package com.norribex.client.Meterbox.iLDM.Traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** SKELETON */
public class Traffic_Management_HorizontalScrollView extends HorizontalScrollView {
	public Traffic_Management_HorizontalScrollView(Context context, AttributeSet attrs) { super(context, attrs); }
}
