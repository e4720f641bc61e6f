/*
 * Hosts several child activities inside one window, with a bottom toolbar of tabs that switch
 * between them. A subclass registers tabs in initToolbarItemData through addToolbarItem, and may
 * also set a default, a back order and quit classes. onCreate then copies the tab data into
 * parallel lists, builds one toolbar view per tab and starts the default. Every start passes
 * through the five-argument startActivityInGroup, which highlights the chosen tab, pushes the
 * previous (class, tab) pair onto a newest-first history, and swaps the child's window into the
 * container. The back key replays that history through startLastActivity, and the toolbar lock
 * blocks both tab clicks and back navigation.
 */
package com.norribex.client.Meterbox.iLDM;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseActivityGroup extends ActivityGroup {

	private LinearLayout container;
	private LinearLayout toolbar;
	private LayoutInflater layoutInflater;
	/**
	 * Tab and class now on screen; they stay at -1 and null until the first start.
	 */
	private int lastPositionTab = -1;
	private Class<?> lastActivityClass = null;

	/**
	 * Set by setDefaultActivity, or otherwise filled from the first tab in handleToolbarData; when
	 * either value is set, onCreate starts it.
	 */
	private int defaultPositionTab = -1;
	private Class<?> defaultActivityClass = null;
	/**
	 * History of previously shown pages as maps with activityClass and positionTab, newest at
	 * index 0; addLastActivity keeps each pair at most once.
	 */
	private ArrayList<HashMap<String, Object>> activityRecordList = new ArrayList<HashMap<String, Object>>();
	/**
	 * These lists are parallel and indexed by tab position, in the same order as
	 * toolbarItemDataList.
	 */
	private ArrayList<View> toolbarViews = new ArrayList<View>();
	private ArrayList<ImageView> toolbarItems = new ArrayList<ImageView>();
	private ArrayList<String> toolbarItemTexts = new ArrayList<String>();
	private ArrayList<Integer> toolbarItemBgs = new ArrayList<Integer>();
	private ArrayList<Integer> toolbarItemBgdowns = new ArrayList<Integer>();
	private ArrayList<Class<?>[]> activityClasses = new ArrayList<Class<?>[]>();
	/**
	 * Holds the bundle of the tab last opened through startActivityInGroup(int).
	 */
	Bundle bundle;

	public abstract void initToolbarItemData();

	public enum BackOrder {
		Normal, Position
	}

	/**
	 * <p>
	 * <strong>BackOrder:</strong>
	 * 
	 * <p>
	 * <strong>Normal</strong>: 按后退键时，以进入顺序的反序进行后退
	 * 
	 * <p>
	 * <strong>Position</strong>: 按后退键时，在所在的按钮内进行后退
	 */
	private BackOrder backOrder = BackOrder.Position;

	/**
	 * While true, tab clicks and startLastActivity do nothing.
	 */
	private boolean isToolbarLock = false;

	/**
	 * Raw tab maps with keys text, bg, bgSelected and activityClasses, plus bundle for one
	 * overload; they are kept after parsing so the bundle can be looked up by tab position.
	 */
	private ArrayList<HashMap<String, Object>> toolbarItemDataList = new ArrayList<HashMap<String, Object>>();

	/**
	 * While one of these classes is on screen, the back key is not handled inside the group and
	 * goes to the default handling.
	 */
	private Class<?>[] quitGroupActivityClasses = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("======>当前类", getClass().getName());
		setContentView(R.layout.base_group);

		layoutInflater = LayoutInflater.from(BaseActivityGroup.this);

		// Order matters: tabs and defaults must be registered before handleToolbarData reads them,
		// and the lists must be filled before initView builds views and the first start highlights
		// them.
		initToolbarItemData();

		handleToolbarData();
		
		initView();
		// The first start records the empty initial state (null class, tab -1); startLastActivity
		// never starts a record with a null class.
		if (defaultPositionTab > -1 || defaultActivityClass != null)
			startActivityInGroup(defaultPositionTab, defaultActivityClass);
		
	}

	private void handleToolbarData() {
		int size = toolbarItemDataList.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> map = toolbarItemDataList.get(i);
			// Items added without a text resource get an empty text, which initView hides.
			String text = map.get("text") == null ? "" : this.getResources().getString(
					(Integer) map.get("text"));
			String temp;
			// Every addToolbarItem overload stores bg and bgSelected as Integer, so the round trip
			// through a string gives back the same resource id.
			temp = map.get("bg").toString() + "";
			int bgResId = Integer.parseInt(temp);
			temp = map.get("bgSelected").toString() + "";
			int bgSelectedResId = Integer.parseInt(temp);
			Class<?>[] c = (Class<?>[]) map.get("activityClasses");

			toolbarItemTexts.add(text);
			activityClasses.add(c);
			toolbarItemBgs.add(bgResId);
			toolbarItemBgdowns.add(bgSelectedResId);

			// Only tab 0 can supply the default, and only when the subclass set neither value; if
			// tab 0 has no classes, nothing starts in onCreate.
			if (i == 0 && c.length > 0 && defaultPositionTab == -1
					&& defaultActivityClass == null) {
				defaultPositionTab = i;
				defaultActivityClass = c[0];
			}
		}
	}

	private void initView() {
		container = (LinearLayout) findViewById(R.id.containerBody);
		toolbar = (LinearLayout) findViewById(R.id.toolbar);

		LinearLayout.LayoutParams lp;
		TextView textview;
		ImageView btn_toolbar;
		for (int i = 0; i < toolbarItemDataList.size(); i++) {
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			lp.weight = 1;
			// Each tab gets weight 1, so the tabs split the toolbar space evenly.
			View view = layoutInflater.inflate(R.layout.base_group_toolbar_item,
					null);
			btn_toolbar = (ImageView) view
					.findViewById(R.id.group_image); 
			view.setOnClickListener(new ToolbarItemClickEvent());
			btn_toolbar.setBackgroundResource(toolbarItemBgs.get(i));
			// The tab index is stored in the view tag, which ToolbarItemClickEvent reads back, and
			// the image id is set to the same index.
			btn_toolbar.setId(i);
			view.setTag(i);
			textview = (TextView) view.findViewById(R.id.group_image_text);

			// Tabs added without a text resource have an empty text, so their label is hidden.
			if (toolbarItemTexts.get(i) == null
					|| toolbarItemTexts.get(i).equals("")) {
				textview.setVisibility(View.GONE);
			} else {
				textview.setText(toolbarItemTexts.get(i));
			}

			toolbar.addView(view, lp);
			toolbarItems.add(btn_toolbar);
			toolbarViews.add(view);
		}
	}

	class ToolbarItemClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!isToolbarLock) {
				// Clicking the tab already shown does nothing.
				int p = Integer.parseInt(v.getTag().toString());
				if (p != lastPositionTab)
					startActivityInGroup(p);
			}
		}
	}

	public void setToolbarLock(boolean lock) {
		isToolbarLock = lock;
	}

	public void showToolbar() {
		toolbar.setVisibility(View.VISIBLE);
	}

	public void hideToolbar() {
		toolbar.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	public void setDefaultActivity(Class<?> activityClass) {
		this.defaultActivityClass = activityClass;
		// A tab of -1 matches no index, so the default starts with no tab highlighted.
		defaultPositionTab = -1;
	}

	@SuppressWarnings("unchecked")
	public void setDefaultActivity(int positionTab, Class<?> activityClass) {
		this.defaultActivityClass = activityClass;
		this.defaultPositionTab = positionTab;
	}

	@SuppressWarnings("unchecked")
	public void setQuitGroupActivity(Class<?>... activityClass) {
		this.quitGroupActivityClasses = activityClass;
	}

	public void setBackOrder(BackOrder order) {
		backOrder = order;
	}

	/**
	 * Stores only the data; views are built later from this list in onCreate, so tabs added after
	 * onCreate never appear.
	 */
	public void addToolbarItem(int textResId, int bgResId, int bgSelectedResId,
			Class<?>... activityClasses) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", textResId);
		map.put("bg", bgResId);
		map.put("bgSelected", bgSelectedResId);
		map.put("activityClasses", activityClasses);
		toolbarItemDataList.add(map);
	}

	public void addToolbarItem(int textResId, int bgResId, int bgSelectedResId,
			Bundle bd, Class<?>... activityClasses) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", textResId);
		map.put("bg", bgResId);
		map.put("bgSelected", bgSelectedResId);
		map.put("activityClasses", activityClasses);
		map.put("bundle", bd);
		toolbarItemDataList.add(map);
	}

	public void addToolbarItem(int bgResId, int bgSelectedResId,
			Class<?>... activityClasses) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("bg", bgResId);
		map.put("bgSelected", bgSelectedResId);
		map.put("activityClasses", activityClasses);
		toolbarItemDataList.add(map);
	}

	public boolean startActivityInGroup(int positionTab) {
		boolean is = false;
		// History is newest-first, so the first match is the page last shown in that tab, and
		// returning to a tab restores it without a bundle.
		for (int i = 0; i < activityRecordList.size(); i++) {
			HashMap<String, Object> map = activityRecordList.get(i);
			if (Integer.parseInt(map.get("positionTab").toString()) == positionTab) {
				Class<?> c = (Class<?>) map.get("activityClass");
				is = startActivityInGroup(positionTab, c, false, true);
				return is;
			}
		}

		// A tab not in the history opens its first class with the tab's bundle, which is null if
		// the tab was added without one; an out-of-range position returns false.
		if (positionTab < activityClasses.size()
				&& activityClasses.get(positionTab).length > 0) {
			Class<?> c = activityClasses.get(positionTab)[0];
			
		
			bundle = (Bundle) toolbarItemDataList.get(positionTab).get("bundle");

			Log.v("BUNDLE", bundle + "=bundle");
			is = startActivityInGroup(positionTab, c, bundle, false, true);

		}
		return is;
	}

	public boolean startActivityInGroup(Class<?> activityClass) {
		boolean is = false;
		// Uses the first tab whose class list contains the class; a class listed in no tab returns
		// false and nothing starts.
		for (int i = 0; i < activityClasses.size(); i++) {
			Class<?>[] cs = activityClasses.get(i);
			for (int j = 0; j < cs.length; j++) {
				if (cs[j].equals(activityClass)) {
					int positionTab = i;
					is = startActivityInGroup(positionTab, activityClass, false,
							true);
					return is;
				}
			}
		}
		return is;
	}

	public boolean startActivityInGroup(int positionTab,
			Class<?> activityClass) {
		return startActivityInGroup(positionTab, activityClass, false, true);
	}

	public boolean startActivityInGroup(int positionTab,
			Class<?> activityClass, boolean isClearTop, boolean isRecord) {

		return startActivityInGroup(positionTab, activityClass, null, isClearTop, isRecord);
	}
	
	
	public boolean startActivityInGroup(int positionTab,
			Class<?> activityClass,Bundle bundle, boolean isClearTop, boolean isRecord) {
		// Starting the tab and class already shown returns false and leaves the history unchanged.
		if (positionTab != lastPositionTab
				|| !activityClass.equals(lastActivityClass)) {
			String id = activityClass.getName();
			// The class name is the LocalActivityManager id, so each class maps to a single
			// embedded entry.
			Intent intent = new Intent(BaseActivityGroup.this, activityClass);
			
			if(bundle!=null)
				intent.putExtras(bundle);
			// The chosen tab gets its selected image and the group_bottom_s background; every
			// other tab is reset to its normal image and group_bottom.
			for (int i = 0; i < toolbarItemDataList.size(); i++) {
				if (positionTab == i) {
					toolbarItems.get(i).setBackgroundDrawable(
							getResources().getDrawable(
									toolbarItemBgdowns.get(i)));
					toolbarViews.get(i).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.group_bottom_s));
				} else {
					toolbarItems.get(i).setBackgroundDrawable(
							getResources().getDrawable(toolbarItemBgs.get(i)));
					toolbarViews.get(i).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.group_bottom));
				}
			}
			// Back navigation passes false so the page being left is not pushed again; example: A
			// on tab 0, then B on tab 1, leaves the history as [(A,0), (null,-1)].
			if (isRecord) {
				addLastActivity(lastActivityClass, lastPositionTab);
			}
			lastPositionTab = positionTab;
			lastActivityClass = activityClass;
			if (intent != null) {
				container.removeAllViews();
				if (isClearTop)
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// The child's decor view replaces whatever the container held before.
				Window subActivity = getLocalActivityManager().startActivity(id,
						intent);
				container.addView(subActivity.getDecorView(),
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public void addLastActivity(Class<?> activityClass, int positionTab) {
		for (int i = 0; i < activityRecordList.size(); i++) {
			HashMap<String, Object> map = activityRecordList.get(i);
			Class<?> c = (Class<?>) map.get("activityClass");
			String temp = map.get("positionTab").toString();
			int p = Integer.parseInt(temp);
			// Moves a repeated pair to the front instead of storing it twice; example: history
			// [(B,1), (A,0)] plus (A,0) becomes [(A,0), (B,1)].
			if (c != null && c.equals(activityClass) && p == positionTab) {
				activityRecordList.remove(i);
				activityRecordList.trimToSize();
				break;
			}
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("activityClass", activityClass);
		map.put("positionTab", positionTab);
		activityRecordList.add(0, map);
	}

	public boolean startLastActivity() {
		boolean is = false;
		// A locked toolbar also blocks back navigation.
		if (isToolbarLock)
			return is;
		// Returning false lets the key event fall through to the default back handling.
		if (lastActivityClass != null && quitGroupActivityClasses != null) {
			for (int i = 0; i < quitGroupActivityClasses.length; i++) {
				if (quitGroupActivityClasses[i].equals(lastActivityClass))
					return is;
			}
		}
		if (activityRecordList.size() > 0) {
			// Position order looks for the newest record in the current tab with a different
			// class; example: with C on tab 0 and history [(B,1), (A,0)], B is skipped and A opens
			// on tab 0.
			if (backOrder == BackOrder.Position) {
				for (int i = 0; i < activityRecordList.size(); i++) {
					HashMap<String, Object> map = activityRecordList.get(i);
					int positionTab = Integer.parseInt(map.get("positionTab")
							.toString());
					if (positionTab == lastPositionTab) {
						Class<?> c = (Class<?>) map.get("activityClass");
						if (c != null && !c.equals(lastActivityClass)
								&& positionTab < toolbarItemDataList.size()) {
							activityRecordList.remove(i);
							activityRecordList.trimToSize();
							startActivityInGroup(positionTab, c, false, false);
							return true;
						}
					}
				}
			}

			// In Normal order, or when the current tab has no earlier page, the newest record is
			// opened and removed; a null class or a tab outside the list ends with false.
			HashMap<String, Object> map = activityRecordList.get(0);
			Class<?> c = (Class<?>) map.get("activityClass");
			int positionTab = Integer.parseInt(map.get("positionTab")
					.toString());
			if (c != null && positionTab < toolbarItemDataList.size()) {
				startActivityInGroup(positionTab, c, false, false);
				activityRecordList.remove(0);
				activityRecordList.trimToSize();
				return true;
			}
		}
		return is;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the first down event of the back key is handled; if the group consumes it, it does
		// not reach the default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (startLastActivity()) {
				return true;
			}

		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			// Every menu key event, down and up alike, opens the current child's options menu and
			// moves focus to its content view before the normal dispatch.
			getLocalActivityManager().getCurrentActivity().openOptionsMenu();
			View currentView = getLocalActivityManager().getCurrentActivity()
					.getWindow().findViewById(android.R.id.content);
			currentView.setFocusable(true);
			currentView.setFocusableInTouchMode(true);
			currentView.requestFocus();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("ActivityGroup", "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
