/*
 * Maps a side flag and a tilt angle to one of twelve localized labels read from string resources.
 * Both label arrays are filled by field initializers, which run right after the super(context)
 * call, so getResources can already be used there.
 */
package com.norribex.meterbox.directionctrl;

import android.content.Context;
import android.view.View;

import com.norribex.client.Meterbox.iLDM.R;

public class DateSource extends View {
	/**
	 * Each getChinese call overwrites this with the side array it chose.
	 */
	String[] dataStrings = new String[] {};

	public DateSource(Context context) {
		super(context);
	}

	private String[]  left_data = { this.getResources().getString(R.string.fifteen_left),
			this.getResources().getString(R.string.thirty_left),
			this.getResources().getString(R.string.fortyfive_left),
			this.getResources().getString(R.string.sixty_left),
			this.getResources().getString(R.string.seventyfive_left),
			this.getResources().getString(R.string.ninety_left)};
	private String[]  right_data = { this.getResources().getString(R.string.fifteen_right),
			this.getResources().getString(R.string.thirty_right),
			this.getResources().getString(R.string.fortyfive_right),
			this.getResources().getString(R.string.sixty_right),
			this.getResources().getString(R.string.seventyfive_right),
			this.getResources().getString(R.string.ninety_right) };

	/**
	 * Only exact multiples of 15 from 15 to 90 pick an entry, at index degree/15 - 1. Any other
	 * degree, such as 20 or 0, returns the empty string.
	 */
	public String getChinese(int side, int degree) {
		String chs = "";
		// Any side other than 0 selects the right-side labels.
		if(side==0)dataStrings=left_data;
		else dataStrings = right_data;
		switch (degree) {
		case 15:
			chs = dataStrings[0];
			break;
		case 30:
			chs = dataStrings[1];
			break;
		case 45:
			chs = dataStrings[2];
			break;
		case 60:
			chs = dataStrings[3];
			break;
		case 75:
			chs = dataStrings[4];
			break;
		case 90:
			chs = dataStrings[5];
			break;
		}
		return chs;
	}
}
