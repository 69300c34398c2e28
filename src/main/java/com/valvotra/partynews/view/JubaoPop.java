/*
 * A full-screen, dimmed popup with report, delete and cancel buttons. All three go to the one
 * listener passed in, so cancel does not close the popup by itself; the caller must dismiss it.
 * The getters expose the report and delete buttons so the caller can identify or adjust them. A
 * touch released above the pop_layout panel dismisses the popup.
 */
package com.valvotra.partynews.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valvotra.partynews.R;

public class JubaoPop extends PopupWindow{
	
	private View mMenuView;
	private Button btn_jubao;
	private Button btn_jubao_cancle;
	private Button btn_shanchu;
	public Button getBtn_jubao() {
		return btn_jubao;
	}
	public Button getBtn_shanchu() {
		return btn_shanchu;
	}
	@SuppressWarnings("deprecation")
	public JubaoPop(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_jubao, null);
		btn_jubao=(Button)mMenuView.findViewById(R.id.btn_jubao);
		btn_jubao_cancle=(Button)mMenuView.findViewById(R.id.btn_jubao_cancle);
		btn_shanchu=(Button)mMenuView.findViewById(R.id.btn_shanchu);
		btn_jubao.setOnClickListener(itemsOnClick);
		btn_jubao_cancle.setOnClickListener(itemsOnClick);
		btn_shanchu.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popupAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Coordinates are relative to mMenuView. On ACTION_UP, a y above the top of
				// pop_layout dismisses the popup, and every touch reaching this listener is
				// consumed.
				int height = mMenuView.findViewById(R.id.pop_layout)
						.getTop();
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

}
