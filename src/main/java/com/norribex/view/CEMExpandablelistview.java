/*
 * An ExpandableListView that sorts each group tap into a slide left, a slide right or a plain
 * click, using how far the finger moved sideways. onTouchEvent records x on press and the signed
 * distance on release, then lets the list handle the event. The group click listener installed by
 * both constructors reads that distance, stores the group index and mode, and reports both to the
 * callback.
 */
package com.norribex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

public class CEMExpandablelistview extends ExpandableListView {
	public enum SlideMode {
		Left, Right, Click
	};

	/**
	 * Stays -1 until the first group click.
	 */
	private int slideSelectindex = -1;
	private OnSlideCallback listener;
	private int downx;
	private int slideDistance;
	private SlideMode slidetype;
	/**
	 * Threshold in pixels, applied equally to both directions.
	 */
	private int Sensitivity = 10;

	class myOnGroupClickListener implements OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// a slide consumes the click; a plain click lets the group expand
			boolean handled = false;
			slideSelectindex = groupPosition;
			// With no callback set, handled stays false and slidetype is left unchanged, so the
			// group expands or collapses normally.
			if (listener != null) {
				handled = true;
				// slideDistance is the finger's horizontal travel measured on ACTION_UP, so a release
				// more than Sensitivity pixels to the right, say 25 with the default 10, counts as
				// Right.
				if (slideDistance > Sensitivity) {
					slidetype = SlideMode.Right;
					listener.onOnSlideType(SlideMode.Right, parent, v,
							groupPosition, id);
				} else if (slideDistance < -Sensitivity) {
					slidetype = SlideMode.Left;
					listener.onOnSlideType(SlideMode.Left, parent, v,
							groupPosition, id);
				} else {
					slidetype = SlideMode.Click;
					// A click returns false so the list still toggles the group.
					handled = false;
					listener.onOnSlideType(SlideMode.Click, parent, v,
							groupPosition, id);
				}
			}
			return handled;
		}
	}

	public CEMExpandablelistview(Context context) {
		super(context);
		this.setOnGroupClickListener(new myOnGroupClickListener());

	}

	public CEMExpandablelistview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnGroupClickListener(new myOnGroupClickListener());

	}

	/**
	 * With 0, any sideways movement at all counts as a slide.
	 */
	public void setSensitivity(int Sensitivity) {
		this.Sensitivity = Sensitivity;
	}

	@Override
	public long getSelectedPosition() {
		return super.getSelectedPosition();
	}

	public interface OnSlideCallback {
		public void onOnSlideType(SlideMode slidetype,
				ExpandableListView parent, View v, int groupPosition, long id);

	}

	public void setSlideCallback(OnSlideCallback listener) {
		this.listener = listener;
	}

	public int getSlideSelectindex() {
		return slideSelectindex;
	}

	public SlideMode getSlideType() {
		return slidetype;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			downx = (int) ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Positive when the finger ended to the right of where it went down, negative when it
			// ended to the left.
			slideDistance = (int) (ev.getX() - downx);

			break;
		default:
			break;
		}

		// The distance is stored before this call because the group click that reads it comes out
		// of the list's own handling of the release.
		return super.onTouchEvent(ev);
	}

}
