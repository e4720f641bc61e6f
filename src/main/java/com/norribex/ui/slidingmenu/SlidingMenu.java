package com.norribex.ui.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A menu that lies behind the activity's window on the left: showing it moves the window's content
 * to the right until behindOffset of it is left on screen. The content can also be dragged open
 * from its left edge (touch mode 0, margin) and dragged or tapped shut; while it moves, the menu is
 * faded by fadeDegree and the content's edge casts the shadow.
 */
public class SlidingMenu extends RelativeLayout {

	private View menu;
	private View content;
	private Drawable shadow;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private int touchModeAbove;
	private int openX;// how far the content is moved right
	private Paint fadePaint = new Paint();
	private int margin;
	private int touchSlop;
	private float downX;
	private int downOpenX;
	private boolean candrag;

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 24 dp, for example 72 px at density 3: the strip from which a closed content can be
		// dragged open.
		margin = (int) (24 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Only 0 (LEFT) is used: the menu lies on the left. */
	public void setMode(int mode) {
	}

	/** 0 (margin): the closed content can be dragged open from its left edge; other values: not. */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidthRes(int res) {
		shadowWidth = getResources().getDimensionPixelSize(res);
	}

	public void setShadowDrawable(int res) {
		shadow = getResources().getDrawable(res);
	}

	public void setBehindOffsetRes(int res) {
		behindOffset = getResources().getDimensionPixelSize(res);
	}

	public void setFadeDegree(float f) {
		fadeDegree = f;
	}

	/**
	 * Only style 0 (the whole window slides) is used: the decor view's child, the activity's
	 * content with its title, moves into this layout, and this layout takes its place.
	 */
	public void attachToActivity(Activity activity, int style) {
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		// The content must leave the decor before addView, since a view can have only one parent.
		decor.removeView(content);
		// The content gets the window's background, so the menu shows only beside it.
		if (background != 0) {
			content.setBackgroundResource(background);
		}
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this);
	}

	public void setMenu(View view) {
		menu = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The right margin makes the menu exactly as wide as the part the content uncovers when
		// fully open.
		params.rightMargin = behindOffset;
		menu.setVisibility(View.INVISIBLE);
		// Index 0 puts the menu under the content in drawing order.
		addView(menu, 0, params);
	}

	public boolean isMenuShowing() {
		return openX > 0;
	}

	public void toggle() {
		slideTo(isMenuShowing() ? 0 : menuWidth());
	}

	public void showMenu() {
		slideTo(menuWidth());
	}

	private int menuWidth() {
		// Zero before the first layout, so toggle or showMenu before then opens nothing.
		return getWidth() - behindOffset;
	}

	private void slideTo(int x) {
		// Clamped to 0..menuWidth, so a drag past either end stops there.
		openX = Math.max(0, Math.min(x, menuWidth()));
		content.setTranslationX(openX);
		menu.setVisibility(openX > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (openX > 0) {
			// The menu is faded by fadeDegree when closed and clear when fully open.
			float closed = 1 - openX / (float) menuWidth();
			fadePaint.setColor(Color.argb((int) (255 * fadeDegree * closed), 0, 0, 0));
			canvas.drawRect(0, 0, openX, getHeight(), fadePaint);
			if (shadow != null) {
				shadow.setBounds(openX - shadowWidth, 0, openX, getHeight());
				shadow.draw(canvas);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downOpenX = openX;
			// Beside an open menu the content only closes it; a closed content is taken over
			// from its left edge once the finger moves, so taps there still reach the content.
			candrag = isMenuShowing() ? downX > openX : (touchModeAbove == 0 && downX < margin);
			// Taken at once only beside an open menu, where the whole gesture belongs to closing.
			// A closed content passes the down to its children.
			return candrag && isMenuShowing();
		case MotionEvent.ACTION_MOVE:
			// Taking over past touchSlop sends the children ACTION_CANCEL.
			return candrag && Math.abs(ev.getX() - downX) > touchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true keeps the rest of this gesture coming here.
			return candrag;
		case MotionEvent.ACTION_MOVE:
			// Measured from the openX at the down, so a drag that starts fully open moves left
			// from full width.
			slideTo(downOpenX + (int) (ev.getX() - downX));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap closes the menu; a drag settles on the nearer side.
			if (Math.abs(ev.getX() - downX) <= touchSlop) {
				slideTo(0);
			} else {
				// Example: menuWidth 600 and openX 320 settles fully open.
				slideTo(openX > menuWidth() / 2 ? menuWidth() : 0);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
