/*
 * Checks the item views of Main_GridviewAdapter. Each item is a map with "isshow", "Image" and
 * "DELImage" keys, built by item(). The test reads the images of the views it gets and toggles the
 * delete mark with showDelButton. It also passes views back as convertView to see that visibility
 * is set per item, not carried over from the recycled view.
 */
package com.norribex.client.Meterbox.iLDM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class Main_GridviewAdapterTest {

	/**
	 * Every item uses the same DELImage icon; only isshow and Image vary.
	 */
	private static HashMap<String, Object> item(boolean show, int image) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("isshow", show);
		map.put("Image", image);
		map.put("DELImage", R.drawable.ic_launcher);
		return map;
	}

	@Test
	public void showsItsItemsAndTheDeleteMarkOnDemand() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GridView grid = new GridView(activity);
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		items.add(item(true, R.drawable.tabbar_btn));
		items.add(item(false, R.drawable.tabbar_btn_s));
		Main_GridviewAdapter adapter = new Main_GridviewAdapter(activity, items);

		View first = adapter.getView(0, null, grid);
		ImageView image = (ImageView) first.findViewById(R.id.gridView_item_image);
		ImageView del = (ImageView) first.findViewById(R.id.gridView_item_del_image);
		// getCreatedFromResId tells which resource each ImageView's drawable came from.
		assertEquals(R.drawable.tabbar_btn, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_launcher, shadowOf(del.getDrawable()).getCreatedFromResId());
		// The delete mark starts INVISIBLE and turns VISIBLE once showDelButton is called and the
		// same view is bound again.
		assertEquals(View.INVISIBLE, del.getVisibility());
		adapter.showDelButton();
		adapter.getView(0, first, grid);
		assertEquals(View.VISIBLE, del.getVisibility());

		// a hidden item's view, recycled for a shown one, is shown again
		View hidden = adapter.getView(1, null, grid);
		// An item with isshow false hides its whole view, not just the mark.
		assertEquals(View.INVISIBLE, hidden.getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(0, hidden, grid).getVisibility());
	}
}
