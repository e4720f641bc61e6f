package com.norribex.meterbox.ildm.archutil;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Builds a tip view wrapped in a FrameLayout, attaches the wrapper straight to the WindowManager
 * in the constructor, and slides it in and out vertically.
 */
public class TipsPopupWindow {

	private Context mContext;
	private View popView;
	private FrameLayout popWindowWrap;
	private View animationController;

	public TipsPopupWindow(Context context,WindowManager.LayoutParams popupWindowLayoutParams ) {
		mContext = context;
		popWindowWrap = new FrameLayout(mContext);
		// No layout is named for the tip, so the tip is a plain view under the id that the
		// animations look up; it fills the wrapper, which the given window params size.
		popView = new View(mContext);
		popView.setId(1);
		
		popWindowWrap.addView(popView);
		WindowManager mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(popWindowWrap, popupWindowLayoutParams);
		animationController = popWindowWrap.findViewById(1);
	}

	public void startEnterAnimation() {
		// Posting defers the work until after layout, so getHeight() and the window location are
		// measured values instead of zero.
		animationController.post(new Runnable() { // run Animation after layout

					@Override
					public void run() {
						Rect rect = new Rect();
						animationController.getGlobalVisibleRect(rect);
						int[] location = new int[2];
						animationController.getLocationInWindow(location);

						// The view starts one full height below its resting y and ends at rest;
						// with height 80 it moves from 80 below its place up to it.
						TranslateAnimation ta = new TranslateAnimation(
								0, 0, animationController.getHeight(),
								0);
						ta.setDuration(mContext.getResources().getInteger(android.R.integer.config_mediumAnimTime));
						ta.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(
									Animation animation) {

							}

							@Override
							public void onAnimationRepeat(
									Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

							}

						});
						animationController.startAnimation(ta);
					}
				});

	}

	/**
	 * Reverse of the enter slide: moves down by one height, then removes the wrapper from the
	 * window when the animation ends.
	 */
	private void initDisappearAnimation(final int[] location,final int delayTime) {
		TranslateAnimation ta = new TranslateAnimation(0,
				0, 0,
				animationController.getHeight());
		ta.setDuration(mContext.getResources().getInteger(android.R.integer.config_mediumAnimTime));
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				WindowManager mWindowManager = (WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE);
				mWindowManager.removeView(popWindowWrap);
			}
		});
		animationController.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				animationController.startAnimation(ta);
			}
		}, delayTime);

	}

	public void onOpenCamera(boolean isOpen) {
	}

	public void onSetMute(boolean isMute) {
	}

	public void removeFromWindow() {
		// The slide is by offsets from the view's own place, so the exit starts from where the
		// view sits now.
		final int[] location = new int[2];
		animationController.getLocationInWindow(location);
		initDisappearAnimation(location,0);
	}

	/**
	 * GONE hides only the inner view; the wrapper stays attached to the window.
	 */
	public void setVisible(boolean visible) {
		popView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
