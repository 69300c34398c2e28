/*
 * A ViewPager that shares horizontal drags with the zoomable image on the current page. Both touch
 * handlers measure the drag from the last down point and pass the event to the pager only when the
 * image says the pager may scroll, or when the image sits at an edge and the drag moves outward
 * past it. Otherwise they return false so the image keeps the gesture. mCurrentView must be
 * assigned before any touch arrives, because both handlers read it without a null check.
 */
package com.valvotra.partynews.view.imgshow;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager {

	/**
	 * First-pointer position at the last ACTION_DOWN; deltas are taken from here, not from the
	 * previous move.
	 */
	PointF last;


	public TouchImageView mCurrentView;

	public ImageShowViewPager(Context context) {
		super(context);
	}

	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns {dx, dy} from the down point for MOVE and UP, and null for DOWN and other actions
	 * such as a second pointer. Example: down at x = 300 and a move to x = 250 gives dx = -50, a
	 * leftward drag.
	 */
	private float[] handleMotionEvent(MotionEvent ev) {
		float [] deltaMove=null;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) { // 注意一定要是ACTION_MASK
		case MotionEvent.ACTION_DOWN: // 一个手指按下
			last = new PointF(ev.getX(0), ev.getY(0)); // 记录触点
			break;
		case MotionEvent.ACTION_MOVE: // 手指移动
		case MotionEvent.ACTION_UP: // 一个手指抬起
			PointF curr = new PointF(ev.getX(0), ev.getY(0));
			deltaMove=new float[]{curr.x-last.x,curr.y-last.y};
			break;
		}
		return deltaMove;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// On release the pager always sees the event first, so it can end a drag or settle onto a
		// page even if this method then returns false.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(ev);
		}
		float[] deltaMove=handleMotionEvent(ev);


		// The branches after this one are checked in order: at the right edge a leftward drag (dx
		// < 0) goes to the pager, at the left edge a rightward drag (dx > 0) does too, and a DOWN
		// (null delta) at either edge is passed on so the pager can start tracking.
		if (mCurrentView.pagerCanScroll()) {
			return super.onTouchEvent(ev);
		}
		// Check if we are dealing with a swipe move
		else if (deltaMove != null && mCurrentView.onRightSide && deltaMove[0] < 0) {

			return super.onTouchEvent(ev);
		}
		else if (deltaMove != null && mCurrentView.onLeftSide && deltaMove[0] > 0) {
			return super.onTouchEvent(ev);
		}
		else if (deltaMove == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			return super.onTouchEvent(ev);
		} else
		{
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Interception follows the same rules; a false result leaves the events with the child
		// image view.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(ev);
		}
		float[] deltaMove=handleMotionEvent(ev);

		if (mCurrentView.pagerCanScroll()) {
			return super.onInterceptTouchEvent(ev);
		}
		// Check if we are dealing with a swipe move
		else if (deltaMove != null && mCurrentView.onRightSide && deltaMove[0] < 0) {
			return super.onInterceptTouchEvent(ev);
		}
		else if (deltaMove != null && mCurrentView.onLeftSide && deltaMove[0] > 0) {
			return super.onInterceptTouchEvent(ev);
		}
		else if (deltaMove == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			return super.onInterceptTouchEvent(ev);
		} else
		{
			return false;
		}
	}
}
