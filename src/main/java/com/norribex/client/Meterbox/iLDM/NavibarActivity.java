/*
 * Base activity for screens with a top bar: it inflates a layout with a left button, a right
 * button, a centre title and a content container. Subclasses call the protected setters after
 * super.onCreate to style the bar, and setCenter to put their own layout into the container. By
 * default the left button closes the activity until a subclass sets another listener. Start and
 * stop are reported to EasyTracker.
 */
package com.norribex.client.Meterbox.iLDM;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class NavibarActivity extends Activity {
	private SharedPreferences.Editor editor;

	private Button leftButton;
	private Button rightButton;
	private ViewGroup naviGroup;
	private ViewGroup centerGroup;
	LinearLayout navibg;
	private View view;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_navibar);
		naviGroup = (ViewGroup) findViewById(R.id.Navibarlayout);
		centerGroup = (ViewGroup) findViewById(R.id.centerlayout);
		

		leftButton = (Button) findViewById(R.id.bt_left);
		// The default action only finishes this activity; setNaviLeftButton with a listener
		// replaces it.
		leftButton.setOnClickListener(new buttonclick());
		rightButton = (Button) findViewById(R.id.bt_right);

		title = (TextView) findViewById(R.id.tv_center);
	}

	class buttonclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			NavibarActivity.this.finish();
		}

	};

	@Override
	protected void onResume() {
		super.onResume(); // Always call the superclass method first
	}

	@Override
	protected void onPause() {
		super.onPause(); // Always call the superclass method first
	}

	/**
	 * Like the setters below, this needs onCreate to have run, because the view fields are null
	 * until then.
	 */
	protected void setNavibarBg(int resourceId) {
		naviGroup.setBackgroundResource(resourceId);
	}

	protected void setNaviLeftButton(int bgresourceId,
			View.OnClickListener listener) {
		leftButton.setBackgroundResource(bgresourceId);
		leftButton.setOnClickListener(listener);
	}

	protected void setNaviLeftButton(int bgresourceId) {
		leftButton.setBackgroundResource(bgresourceId);
	}

	protected void setNaviLeftButton(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	protected void setNaviLeftButtonText(int stringId) {
		leftButton.setText(stringId);
	}

	protected void setNaviRightButton(int bgresourceId,
			View.OnClickListener listener) {
		rightButton.setBackgroundResource(bgresourceId);
		rightButton.setOnClickListener(listener);
	}

	protected void setNaviRightButton(int bgresourceId) {
		rightButton.setBackgroundResource(bgresourceId);
	}

	protected void setNaviRightButtonText(int stringId) {
		rightButton.setText(stringId);
	}

	protected void setNaviRightButton(int bgresourceId,
			View.OnClickListener listener, int stringId) {
		// Sets the background and listener first and the text last, so all three end up on the
		// right button.
		setNaviRightButton(bgresourceId, listener);
		rightButton.setText(stringId);
	}
	protected void  setNaviRightVisibility(int visibility)
	{
		rightButton = (Button) findViewById(R.id.bt_right);
		rightButton.setVisibility(visibility);
	}
	protected void setTitleListener(View.OnClickListener listener) {

		title.setOnClickListener(listener);

	}

	protected void setTitleText(int resourceId) {

		title.setText(resourceId);
	}

	protected void setTitleText(String text) {
		title.setText(text);
	}

	/**
	 * Returns an empty string, not null, when there is no title view or no text.
	 */
	protected String getTitleText() {
		String text = "";
		if (title != null && title.getText() != null) {
			text = title.getText().toString();
		}
		return text;
	}

	/**
	 * Inflating with a root attaches the layout to centerGroup, and LayoutInflater then returns
	 * the root itself, not the inflated child.
	 */
	protected View setCenter(int Layout_resourceId) {
		return LayoutInflater.from(this).inflate(Layout_resourceId, centerGroup);
	}
	
	protected void limitHeaderTextLength(int length) {
		// TextView runs its filters on text set from now on, so titles longer than length
		// characters are cut short.
		title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});	
	}
	protected void limitHeaderTextWidth(){
		// Converts 140 dp to pixels with rounding; at a density of 2.0 this gives 140*2+0.5 =
		// 280.5, which becomes 280 px.
		float scale = getResources().getDisplayMetrics().density;  
		int pxWidth = (int) (140 * scale + 0.5f);  
		title.setMaxWidth(pxWidth);
	}
	public void hideSoftInput(View currentFocusView) { 
		// currentFocusView must not be null, since its window token is read here.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);// 隐藏 
	} 
	public void hideNavibar() {
		naviGroup.setVisibility(View.GONE);
	}
	/**
	 * Undoes hideNavibar by showing the bar again.
	 */
	public void showHeader() {
		naviGroup.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the tracker sees each visible period.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
