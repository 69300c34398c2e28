/*
 * Shows a full-screen popup for choosing the news font size. The constructor inflates
 * pop_setting_fontsize and gives all four size options the caller's click listener. It closes the
 * popup on cancel or on a release above the bottom panel, then applies the theme colours through
 * initColorFul. change forwards a selected position to the ChooseSize callback, which has to be
 * set through setChooseSize before any selection arrives.
 */
package com.valvotra.partynews.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.view.NewsFontSettingView;

/**
 * 字体大小设置弹窗
 */
public class FontPopView extends PopupWindow implements NewsFontSettingView.OnSelectChangeListener {
	/**
	 * The inflated root, which serves as the popup content and receives the touch listener that
	 * dismisses the popup.
	 */
	private View mMenuView;
	private Context mContext;
	private TextView mTitleTv;
	private View mBottomView;
	/**
	 * These five dividers are recoloured by initColorFul.
	 */
	private View line1,line2,line3,line4,line5;

	/**
	 * Remains null until setChooseSize is called, and change relies on it.
	 */
	private ChooseSize chooseSize;
	public void setChooseSize(ChooseSize chooseSize) {
		this.chooseSize = chooseSize;
	}

	@SuppressWarnings("deprecation")
	public FontPopView(Context context, View.OnClickListener fontclick) {

		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mMenuView = inflater.inflate(R.layout.pop_setting_fontsize, null);
		mTitleTv = (TextView) mMenuView.findViewById(R.id.title);
		mBottomView = (View) mMenuView.findViewById(R.id.ll_fontset);
		line1 = mMenuView.findViewById(R.id.line1);
		line2 = mMenuView.findViewById(R.id.line2);
		line3 = mMenuView.findViewById(R.id.line3);
		line4 = mMenuView.findViewById(R.id.line4);
		line5 = mMenuView.findViewById(R.id.line5);
		TextView tv_small = (TextView) mMenuView.findViewById(R.id.tv_small);
		TextView tv_in = (TextView) mMenuView.findViewById(R.id.tv_in);
		TextView tv_big = (TextView) mMenuView.findViewById(R.id.tv_big);
		TextView tv_larger = (TextView) mMenuView.findViewById(R.id.tv_larger);
		TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FontPopView.this.dismiss();
			}
		});
		// Size clicks go only to fontclick, and this class adds no dismiss for them.
		tv_small.setOnClickListener(fontclick);
		tv_in.setOnClickListener(fontclick);
		tv_big.setOnClickListener(fontclick);
		tv_larger.setOnClickListener(fontclick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x30000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// With outside touch off and the popup filling the screen, tap-to-close is handled by the
		// touch listener on the root.
		this.setOutsideTouchable(false);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The top of ll_fontset marks the boundary in the root's coordinates. With the
				// panel top at 1200, a release at y 300 dismisses, while a release at 1500 lands
				// in the panel and does not.
				int height = mMenuView.findViewById(R.id.ll_fontset).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root, whether or not it
				// dismisses.
				return true;
			}
		});
		
		// Colours are applied once here, and calling initColorFul again re-reads the night-mode
		// flag.
		initColorFul();
	}

	/**
	 * Sets the title colour, the bottom panel background and all five divider colours from either
	 * the night set or the light set.
	 */
	public void initColorFul() {
		if (SharedPreferenceManager.getNightMode()) {
			mTitleTv.setTextColor(mContext.getResources().getColor(
					R.color.window_edit_send_text_color));
			mBottomView.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.gray_cycle_coner_shape));
			line1.setBackgroundColor(mContext.getResources().getColor(R.color.line_fenge_night));
			line2.setBackgroundColor(mContext.getResources().getColor(R.color.line_fenge_night));
			line3.setBackgroundColor(mContext.getResources().getColor(R.color.line_fenge_night));
			line4.setBackgroundColor(mContext.getResources().getColor(R.color.line_fenge_night));
			line5.setBackgroundColor(mContext.getResources().getColor(R.color.line_fenge_night));
		} else {
			mTitleTv.setTextColor(mContext.getResources().getColor(
					R.color.bg_night_channel));
			mBottomView.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.white_cycle_coner_shap_light));
			line1.setBackgroundColor(mContext.getResources().getColor(R.color.line_graydeep));
			line2.setBackgroundColor(mContext.getResources().getColor(R.color.line_graydeep));
			line3.setBackgroundColor(mContext.getResources().getColor(R.color.line_graydeep));
			line4.setBackgroundColor(mContext.getResources().getColor(R.color.line_graydeep));
			line5.setBackgroundColor(mContext.getResources().getColor(R.color.line_graydeep));
		}
	}

	@Override
	public void change(int position) {
		// setChooseSize must have supplied a callback first. The position is passed through
		// unchanged.
		chooseSize.chooseTextSize(position);
	}

	/**
	 * 选择字体大小
	 *
	 */
	public interface ChooseSize{
		/**
		 * Receives the position reported by the NewsFontSettingView selection change.
		 */
		public void chooseTextSize(int position);
	}

}
