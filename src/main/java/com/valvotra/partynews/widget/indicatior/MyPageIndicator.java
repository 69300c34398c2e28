/*
 * A tab strip for a ViewPager: each child TextView is a tab, the selected one is orange and the
 * rest gray, tapping a tab switches the pager's page, and an orange bar along the bottom slides
 * with scrolling. Page callbacks update the selected index and bar offset, and layout and drawing
 * repaint from that state. The strip only follows the pager once it is added as the pager's
 * page-change listener.
 */
package com.valvotra.partynews.widget.indicatior;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.DensityUtil;
import com.valvotra.partynews.utils.Logger;

/**
 * ViewPager指示器
 * 
 */
public class MyPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	/** 关联ViewPager */
	private ViewPager vp = null;
	/** 索引 */
	private int index = 0;
	/** 是否切换 */
	@SuppressWarnings("unused")
	private boolean isChange = false;

	/** X轴 */
	private int mIndicatorLeft = 0;
	/** 宽度 */
	private int rWidth = 0;
	/** 高度 */
	private int rHeight = 3;

	private OnPageChangeListener mPageChangeListener = null;

	/** 是否显示线段进度 */
	private boolean isShowLine = true;

	public MyPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts the 3 dp default into the bar height in pixels, once per instance.
		rHeight = DensityUtil.dp2px(getContext(), rHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		refreshChildView();
	}

	/**
	 * 隐藏指示器进度条
	 */
	public void hideLine() {
		isShowLine = false;
	}

	/**
	 * 关联ViewPager
	 * 
	 * @param vp
	 */
	public void addViewPager(ViewPager vp, OnPageChangeListener listener) {
		this.vp = vp;
		this.mPageChangeListener = listener;
	}

	/**
	 * 刷新子View
	 */
	public void refreshChildView() {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child must be a TextView, since this cast sits outside the try.
			TextView tv = (TextView) getChildAt(i);

			try {
				if (index == i) {
					tv.setTextColor(getResources().getColor(R.color.bg_orange));
				} else {
					tv.setTextColor(getResources().getColor(R.color.text_gray));
				}
				// The tag stores the child's position so the click handler knows which page to
				// open.
				tv.setTag(i);
				tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Integer page = (Integer) v.getTag();
						// Needs addViewPager to have set vp before any tab is tapped.
						vp.setCurrentItem(page);
					}
				});
			} catch (Exception e) {
				Logger.e(this, "refressChildView Err  ==" + e.toString());
			}
		}

		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		if (isShowLine && getChildCount() > 0) {
			// Each tab gets an equal share of the width, e.g. 300 px of content across 3 children
			// gives 100 px.
			rWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / getChildCount();

			Paint paint = new Paint();
			paint.setColor(getResources().getColor(R.color.bg_orange));

			canvas.drawRect(new Rect(mIndicatorLeft + getPaddingLeft(), getHeight() - rHeight, mIndicatorLeft + rWidth + getPaddingLeft(), getHeight()), paint);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// rWidth is set in draw, so it stays 0 until the first draw; with 100 px, position 1 and
		// offset 0.5, the bar starts at 150.
		mIndicatorLeft = (int) (rWidth * position + rWidth * positionOffset);
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		index = position;
		refreshChildView();

		if (mPageChangeListener != null) {
			mPageChangeListener.onPageSelected(position);
		}
	}

	/**
	 * 页面选中回调
	 */
	public interface OnPageChangeListener {
		void onPageSelected(int position);
	}
}
