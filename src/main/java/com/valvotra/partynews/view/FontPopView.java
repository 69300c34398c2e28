/*
 * A full-screen, dimmed popup offering four font sizes and a cancel label. Taps on the size labels
 * go to the listener passed to the constructor. Cancel, or a tap above the ll_fontset panel,
 * dismisses the popup. As an OnSelectChangeListener it forwards change positions to the ChooseSize
 * set through setChooseSize, which must be set before change is called.
 */
package com.valvotra.partynews.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvotra.partynews.R;

public class FontPopView extends PopupWindow implements NewsFontSettingView.OnSelectChangeListener{

	private ChooseSize chooseSize;
	private View mMenuView;
	private TextView tv_small;
	private TextView tv_in;
	private TextView tv_big;
	private TextView tv_larger;
	private TextView tv_cancel;
	
	public void setChooseSize(ChooseSize chooseSize) {
		this.chooseSize = chooseSize;
	}
	
	public interface ChooseSize{
		void chooseTextSize(int position);
	}

	@SuppressWarnings("deprecation")
	public FontPopView(Context context, View.OnClickListener fontclick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_setting_fontsize, null);
		tv_small = (TextView) mMenuView.findViewById(R.id.tv_small);//小
		tv_in = (TextView) mMenuView.findViewById(R.id.tv_in);//中
		tv_big = (TextView) mMenuView.findViewById(R.id.tv_big);//大
		tv_larger = (TextView) mMenuView.findViewById(R.id.tv_larger);//超大
		tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// All four size labels share the caller's listener, which has to tell them apart by view
		// id.
		tv_small.setOnClickListener(fontclick);
		tv_in.setOnClickListener(fontclick);
		tv_big.setOnClickListener(fontclick);
		tv_larger.setOnClickListener(fontclick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// 0xb0000000 is black at about 69% opacity, so the screen behind the panel is dimmed.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(false);
		
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Coordinates are relative to mMenuView. On ACTION_UP, a touch above the top of
				// ll_fontset dismisses the popup. Returning true consumes every touch that reaches
				// this listener.
				int height = mMenuView.findViewById(R.id.ll_fontset).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	@Override
	public void change(int position) {
		chooseSize.chooseTextSize(position);
	}


}
