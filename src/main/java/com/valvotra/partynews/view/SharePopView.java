/*
 * A full-screen, dimmed popup holding share targets, copy link, font setting, night mode, report
 * and cancel. Every one of these, cancel included, goes to the single listener passed in, which
 * must dispatch by view id and dismiss the popup itself. The getters expose the share-icon scroll
 * area, the settings row and the text-size panel so the caller can switch which section is
 * visible. The embedded NewsFontSettingView reports selections back through change, which forwards
 * them to ChooseSize. The stored text size is read once, at construction, and setTextPosition
 * applies it to the setting view.
 */
package com.valvotra.partynews.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.SharedPreferenceManager;

public class SharePopView extends PopupWindow implements NewsFontSettingView.OnSelectChangeListener{

	private View mMenuView;
	private ScrollView sc_shareicon;
	private LinearLayout ll_set;
	private RelativeLayout rl_textsizeset;
    private NewsFontSettingView newsFontSettingView;
    private TextView tv_friendnet;
    private TextView tv_weixin;
    private TextView tv_qq;
    private TextView tv_qqzone;
    private TextView tv_sina;
    private TextView tv_copylink;
    private TextView tv_fontsetting;
    private TextView tv_nightmode;
    private TextView tv_report;
    private Button btn_cancel;
    
    private ChooseSize chooseSize;
    /**
     * A zero-based index of the font option, from 0 to 3, matching stored levels 1 to 4. It stays
     * 0 when the stored level matches none of them.
     */
    private int currentPosition;
	
	public void setChooseSize(ChooseSize chooseSize) {
		this.chooseSize = chooseSize;
	}

	public interface ChooseSize{
		void chooseTextSize(int position);
	}
	
	public ScrollView getSc_shareicon() {
		return sc_shareicon;
	}

	public LinearLayout getLl_set() {
		return ll_set;
	}

	public RelativeLayout getRl_textsizeset() {
		return rl_textsizeset;
	}

	@SuppressWarnings("deprecation")
	public SharePopView(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_newsinfo_morepages, null);
		
		sc_shareicon = (ScrollView) mMenuView.findViewById(R.id.sc_shareicon);
		ll_set = (LinearLayout) mMenuView.findViewById(R.id.ll_set);
		rl_textsizeset = (RelativeLayout) mMenuView.findViewById(R.id.rl_textsizeset);
		
		newsFontSettingView = (NewsFontSettingView) mMenuView.findViewById(R.id.newsFontSettingView);
		// This popup receives the setting view's selection changes in change.
		newsFontSettingView.setOnSelectChangeListener(this);
		tv_friendnet = (TextView) mMenuView.findViewById(R.id.tv_friendnet);
		tv_weixin = (TextView) mMenuView.findViewById(R.id.tv_weixin);
		tv_qq = (TextView) mMenuView.findViewById(R.id.tv_qq);
		tv_qqzone = (TextView) mMenuView.findViewById(R.id.tv_qqzone);
		tv_sina = (TextView) mMenuView.findViewById(R.id.tv_sina);
		tv_copylink = (TextView) mMenuView.findViewById(R.id.tv_copylink);
		tv_fontsetting = (TextView) mMenuView.findViewById(R.id.tv_fontsetting);
		tv_nightmode = (TextView) mMenuView.findViewById(R.id.tv_nightmode);
		tv_report = (TextView) mMenuView.findViewById(R.id.tv_report);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		
		// Converts the stored level to a zero-based index; for example, level 3.0 gives position
		// 2. An unmatched value leaves the field at 0, the smallest option.
		float size = SharedPreferenceManager.getTextSize(2.0F);
		if (size == 1.0F) {
			currentPosition=0;
		} else if (size == 2.0F) {
			currentPosition=1;
		} else if (size == 3.0F) {
			currentPosition=2;
		} else if (size == 4.0F) {
			currentPosition=3;
		}
		
		tv_friendnet.setOnClickListener(itemsOnClick);
		tv_weixin.setOnClickListener(itemsOnClick);
		tv_qq.setOnClickListener(itemsOnClick);
		tv_qqzone.setOnClickListener(itemsOnClick);
		tv_sina.setOnClickListener(itemsOnClick);
		tv_copylink.setOnClickListener(itemsOnClick);
		tv_fontsetting.setOnClickListener(itemsOnClick);
		tv_nightmode.setOnClickListener(itemsOnClick);
		tv_report.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
		
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(false);
		
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// On ACTION_UP, a touch above the top of the share-icon scroll area dismisses the
				// popup. All touches reaching this listener are consumed.
				int height = mMenuView.findViewById(R.id.sc_shareicon)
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
	
	/**
	 * Applies the position read at construction. change does not update currentPosition, so
	 * calling this again restores that starting choice.
	 */
	public void setTextPosition() {
		newsFontSettingView.setCurrentPosition(currentPosition);
	}


	@Override
	public void change(int position) {
		chooseSize.chooseTextSize(position);
	}


}
