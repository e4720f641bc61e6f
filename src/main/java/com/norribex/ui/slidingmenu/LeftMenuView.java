/*
 * Inflates a menu layout into this RelativeLayout and exposes its list, add button and title text
 * through setters that pass titles, adapters and listeners on to those child views. The one- and
 * two-argument constructors both chain to the three-argument one, and it inflates the layout
 * before any setter can be called. The setters therefore rely on the three children having been
 * found in that layout.
 */
package com.norribex.ui.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.meterbox.ildm.trafficutil.TrafficListAdapter;

public class LeftMenuView extends RelativeLayout {

	private ListView listView;
	private ImageView left_add;
	private TextView traffic_title;
	private Context mContext;
	/**
	 * Taken from the runtime class, so a subclass logs under its own simple name.
	 */
	private String tag = getClass().getSimpleName();
	private boolean debug = true;

	/**
	 * Writes msg at error level under tag, and only while debug is set.
	 */
	private void showLog(String msg) {
		if (debug)
			Log.e(tag, msg);
	}

	public LeftMenuView(Context context) {
		this(context, null);
	}

	public LeftMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LeftMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		this.initViews();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	private void initViews() {
		// Passing this as the root attaches the inflated children to this view and returns this,
		// so the lookups below search those children.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.left_menu_frame_layout, this);
		listView = (ListView) view.findViewById(R.id.left_listview);
		left_add = (ImageView) view.findViewById(R.id.left_add);
		traffic_title = (TextView) view.findViewById(R.id.traffic_title);
	}

	public void setTitle(String title) {
		traffic_title.setText(title);
	}

	public void setOnItemLongClickCallBack(AdapterView.OnItemLongClickListener listener) {
		listView.setOnItemLongClickListener(listener);
	}

	public void setOnItemClickCallBack(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setOnAddClickCallBack(OnClickListener listener) {
		left_add.setOnClickListener(listener);
	}

	public void setAdapter(TrafficListAdapter adapter) {
		listView.setAdapter(adapter);
	}

}
