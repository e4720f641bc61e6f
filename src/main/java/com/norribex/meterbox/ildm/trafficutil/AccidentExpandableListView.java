/*
 * Watches finished touch gestures on an expandable list and sorts each one into a horizontal swipe
 * or any other movement. ACTION_DOWN records the start point. ACTION_UP records the end point,
 * measures the offset, calls the delete listener for a swipe or the move listener otherwise, and
 * then resets the stored coordinates. Every event is still passed on to ExpandableListView, so
 * normal clicks and group expansion keep working.
 */
package com.norribex.meterbox.ildm.trafficutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class AccidentExpandableListView extends ExpandableListView {
	private static String TAG = "AccidentExpandableListView";
	/**
	 * -1 marks a coordinate that has not been recorded yet; reset() puts every coordinate back to
	 * this value after each gesture.
	 */
	private float beginX = -1,beginY = -1;
	private float endX = -1,endY = -1;
	
	private float slideX = -1, slideY = -1;
	private boolean slide = false;
	private ExpandableListViewListener expandableListViewListener;
	private ExpandableListTouchMove expandableListTouchMove;
	public AccidentExpandableListView(Context context) {
		super(context);
	}
	public AccidentExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public interface ExpandableListViewListener{
		boolean childClick(float beginX,float beginY,float endX, float endY, float slideX, float slideY);
	}
	public interface ExpandableListTouchMove{
		void itemMove(float slideX, float slideY);
	}
	private ChildItemClickListener childItemClickListener;
	public interface ChildItemClickListener{
		void itemclick(float beginX,float beginY,float endX, float endY, float slideX, float slideY);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only the plain down and up action codes are handled here; any other action goes straight
		// to the list's own handling.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			beginX = ev.getX(0);
			beginY = ev.getY(0);
			break;
		case MotionEvent.ACTION_UP:
			// The end point is taken from the last pointer in the event, and the start point from
			// pointer 0 at touch-down.
			endX = ev.getX(ev.getPointerCount()-1);
			endY = ev.getY(ev.getPointerCount()-1);
			// slideX keeps its sign, so left and right can be told apart, while slideY is an
			// absolute distance; for example, down at (50,200) and up at (180,210) gives slideX
			// 130 and slideY 10, which counts as a swipe.
			slideX = endX - beginX;
			slideY = Math.abs(endY - beginY);
			if (slideX > 100 && slideY < 30) {
				slide = true;
			}else if (slideX < -100 && slideY < 30) {
				slide = true;
			}else{
				slide = false;
			}
			// A swipe goes only to the delete listener and anything else only to the move
			// listener; a missing listener means that kind of gesture is dropped.
			if (slide && expandableListViewListener != null) {
				expandableListViewListener.childClick(beginX, beginY, endX, endY, slideX, slideY);
			}else if (!slide&&expandableListTouchMove != null) {
				expandableListTouchMove.itemMove(slideX,slideY);
			}
			// Clearing the state after each release means the next gesture cannot reuse old
			// coordinates.
			reset();
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 初始化
	 */
	public void reset(){
		slide = false;
		beginX = -1;
		beginY = -1;
		endX = -1;
		endY = -1;
		slideX = -1;
		slideY = -1;
	}
	
	/**
	 * 子项单击事件
	 */
	public void setChildItemClickListener(ChildItemClickListener listener){
		this.childItemClickListener = listener;
	}
	public void setExpandableListViewTouchMove(ExpandableListViewListener listener){
		
	}
	/**
	 * 子项移动事件
	 */
	public void setExpandableListViewTouchMoveListener(ExpandableListTouchMove listener){
		this.expandableListTouchMove = listener;
	}
	/**
	 * 子项滑取删除事件
	 */
	public void setExpandableListViewDeleteListener(ExpandableListViewListener listener){
		// This listener receives horizontal swipes whose size is over 100 pixels and whose
		// vertical drift is under 30 pixels.
		this.expandableListViewListener = listener;
	}
	@Override
	public long getSelectedPosition() {
		return super.getSelectedPosition();
	}

}
