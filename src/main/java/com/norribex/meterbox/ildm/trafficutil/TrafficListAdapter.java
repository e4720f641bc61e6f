package com.norribex.meterbox.ildm.trafficutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.client.Meterbox.iLDM.R;

import java.util.List;
import java.util.Map;

/**
 * Page list over the screen's own list of page maps: the page number beside its "IMAGE" thumbnail
 * or a plain grey tile, the row at selectIndex highlighted, and the delete mark shown while delFlag
 * is on.
 */
public class TrafficListAdapter extends BaseAdapter {
	/**
	 * Set by the screen; a change shows only once the list redraws, for example after
	 * notifyDataSetChanged.
	 */
	public int selectIndex;
	public boolean delFlag;
	private Context context;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> items;

	public TrafficListAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.traffic_list_item, parent, false);
			holder.item = (TextView) convertView.findViewById(R.id.tv_item);
			holder.delete = convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Bitmap bmp = (Bitmap) items.get(position).get("IMAGE");
		// 64 dp: 128 px on a density-2 screen.
		int width = (int) (64 * context.getResources().getDisplayMetrics().density);
		Drawable thumb;
		int height;
		// The screens recycle a thumbnail before they drop or replace it, so a recycled one is
		// shown as a page without a photo.
		if (bmp != null && !bmp.isRecycled()) {
			thumb = new BitmapDrawable(context.getResources(), bmp);
			// Keeps the photo's aspect: a 640×480 image gives 128 × 480 / 640 = 96 px at density
			// 2, with integer division truncating.
			height = width * bmp.getHeight() / bmp.getWidth();
		} else {
			thumb = new ColorDrawable(Color.GRAY);
			// The grey tile is 4:3, for example 128 × 96 px at density 2.
			height = width * 3 / 4;
		}
		// setCompoundDrawables draws nothing without bounds, unlike
		// setCompoundDrawablesWithIntrinsicBounds.
		thumb.setBounds(0, 0, width, height);
		holder.item.setCompoundDrawables(thumb, null, null, null);
		// Page numbers start at 1 while positions start at 0.
		holder.item.setText(String.valueOf(position + 1));
		// Both branches set the colour, so a recycled row never keeps an old highlight.
		convertView.setBackgroundColor(position == selectIndex ? 0xFF086DD7 : Color.TRANSPARENT);
		holder.delete.setVisibility(delFlag ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView item;
		View delete;
	}
}
