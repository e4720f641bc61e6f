package com.norribex.ui.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for activities that host a sliding menu.
 */
public interface SlidingActivityBase {

	/**
	 * Set the content view in behind content
	 *
	 * @param id The desired resource identifier
	 */
	public void setBehindContentView(int id);

	/**
	 * Set the content view in behind content
	 *
	 * @param v The desired content view.
	 */
	public void setBehindContentView(View v);
	/**
	 * Set the content view in behind content
	 *
	 * @param v The desired content view.
	 * @param params Layout parameters for the view.
	 */
	public void setBehindContentView(View v,ViewGroup.LayoutParams params);
	/**
	 * Set whether or not the action bar slides along with the content.
	 * 
	 * @param b Whether or not to enable sliding
	 */
	public void setSlidingActionBarEnabled(boolean b);

	/**
	 * Slides the content back in and shows it.
	 *
	 */
	public void showContent();

	/**
	 * Slides out the content and shows the behind content.
	 *
	 */
	public void showMenu();

	/**
	 * Slides out the content and shows the secondary behind content.
	 *
	 */
	public void showSecondaryMenu();

	/**
	 * Slides in or out the content
	 *
	 */
	public void toggle();
	
	/**
	 * @return the SlidingMenu
	 */
	public SlidingMenu getSlidingMenu();
}
