package com.norribex.meterbox.ildm.trafficutil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/** SKELETON */
public class TrafficListAdapter extends BaseAdapter {
	public int selectIndex;
	public boolean delfalg;
	private List<Map<String, Object>> items;

	public TrafficListAdapter(Context context, List<Map<String, Object>> items) {
		this.items = items;
	}

	public int getCount() { return items.size(); }
	public Object getItem(int position) { return items.get(position); }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
