/*
 * Bottom-anchored input popup for writing a message. show requests the soft keyboard and displays
 * the window, while a text watcher marks the send button selected whenever the box has text.
 * Tapping send with non-empty text closes the window and hands the text to the caller's
 * InputCallBack. Every close runs the overridden dismiss, which resets the Activity's window alpha
 * and reports the current text with isSend false, so cancellations reach the callback as well.
 * Theme colors are applied at construction and again through refreshTheme.
 */
package com.valvotra.partynews.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvotra.partynews.EditFinishListener;
import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.InputMethodUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.widget.ToastUtil;

/**
 * @decrb 发送各种留言的编辑窗口，调用InputCallBack回调传入输入框内容
 */
public class SendMessageWindow extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	private EditText mEditView;
	private TextView mSendBtn;
	/**
	 * Optional; with no callback set, sending and closing still work but nothing is reported.
	 */
	private InputCallBack mInputCallBack;

	private View mEidtParentLayout;

	public SendMessageWindow(Context context) {
		this(context, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Adjust-resize mode lets the layout shrink above the keyboard so the input row stays visible.
	 */
	public SendMessageWindow(Context context, int width, int height) {
		mContext = context;
		// 设置弹出窗体可点击
		setFocusable(true);
		// 设置窗体可触摸
		setTouchable(true);
		// 设置点击窗体其他区域关闭弹出框
		setOutsideTouchable(true);
		// 设置弹出窗体的宽
		setWidth(width);
		// 设置弹出窗体的高
		setHeight(height);
		// 当键盘弹出后自动调整布局
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x30000000);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);

		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.edit_layout_window, null);
		rootView.setOnClickListener(this);
		initView(rootView);
		setContentView(rootView);
	}

	public void setInputCallBack(InputCallBack inputCallBack) {
		this.mInputCallBack = inputCallBack;
	}

	/**
	 * @decrb 给调用者提供的监听，包括获取输入内容，以及是否点击发送事件
	 */
	public interface InputCallBack {
		public void getInputCallBack(String msgEditStr, boolean isSend);
	}

	private void initColorful() {
		if (SharedPreferenceManager.getNightMode()) {
			mEidtParentLayout
					.setBackgroundColor(mContext
							.getResources().getColor(R.color.window_edit_background_night));
			mEditView.setTextColor(mContext.getResources().getColor(
					R.color.window_edit_send_text_color));
			mSendBtn.setTextColor(mContext.getResources().getColor(
					R.color.window_edit_send_text_color));
			// The getDrawable overload that takes a theme exists only from API 21, so older
			// devices use the one-argument form; both branches load the same drawables.
			if (Build.VERSION.SDK_INT >= 21) {
				mEditView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.input_fram_drawable_night,
								null));
				mSendBtn.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.drawable_send_btn_night_selector,
								null));
			} else {
				mEditView
						.setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.input_fram_drawable_night));
				mSendBtn.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.drawable_send_btn_night_selector));
			}

		} else {
			mEidtParentLayout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.edit_border_color_bg));
			mEditView.setTextColor(mContext.getResources().getColor(
					R.color.bg_gray_dark));
			mSendBtn.setTextColor(Color.WHITE);
			if (Build.VERSION.SDK_INT >= 21) {
				mEditView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.input_fram_drawable,
								null));
				mSendBtn.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.drawable_send_btn_selector,
								null));
			} else {
				mEditView
						.setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.input_fram_drawable));
				mSendBtn.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.drawable_send_btn_selector));
			}
		}
	}

	/**
	 * 初始化View
	 */
	private void initView(View rootView) {
		mEidtParentLayout = (View) rootView
				.findViewById(R.id.edit_window_bottom_layout);
		mSendBtn = (TextView) rootView.findViewById(R.id.send);
		mSendBtn.setOnClickListener(this);
		mEditView = (EditText) rootView.findViewById(R.id.edit_content);
		// Focus is taken here so the box is ready for the keyboard requested in show.
		mEditView.requestFocusFromTouch();
		mEditView.addTextChangedListener(new EditTextWatcher());
		mEditView.setFocusable(true);
		mEditView.requestFocus();
		mEditView.setOnClickListener(this);
		initColorful();
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		try {
			WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
					.getAttributes();
			lp.alpha = bgAlpha; // 0.0-1.0
			((Activity) mContext).getWindow().setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param view
	 *            当前围绕显示的view
	 * @param msgDefaltText
	 *            输入框需要显示的默认内容
	 */
	public void show(View view, String msgDefaltText) {
		InputMethodUtils.show(mContext, mEditView);
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// A non-empty default appears only as a hint and any text already typed is kept; an empty
		// or null default clears the box instead.
		if (!(TextUtils.isEmpty(msgDefaltText))) {
			mEditView.setHint(msgDefaltText);
		} else {
			mEditView.setText("");
		}
	}

	public void refreshTheme() {
		initColorful();
	}

	@Override
	public void onClick(View view) {
		// A view with the edit_layout_window id hides the keyboard and closes the window; taps on
		// the edit box itself reach the default case and do nothing.
		switch (view.getId()) {
		case R.id.edit_layout_window:
			InputMethodUtils.hide(mContext, view);
			dismiss();
			break;
		case R.id.send:
			String str = mEditView.getText().toString();
			// Empty text only shows a toast and leaves the window open, so the callback is not
			// called.
			if (TextUtils.isEmpty(str)) {
				ToastUtil.showAlteroast(mContext, "请输入发表内容");
			} else {
				// Because dismiss runs first, a successful send reaches the callback twice with
				// the same text: first with isSend false from dismiss, then with isSend true here.
				dismiss();
				InputMethodUtils.hide(mContext, view);
				if (mContext != null && mInputCallBack != null
						&& mEditView != null) {
					mInputCallBack.getInputCallBack(mEditView.getText()
							.toString(), true);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		backgroundAlpha(1f);
		// Runs on every close, send included, so a caller that only wants submitted text must
		// check isSend.
		if (mContext != null && mInputCallBack != null && mEditView != null) {
			mInputCallBack.getInputCallBack(mEditView.getText().toString(),
					false);
		}

	}

	public class EditTextWatcher extends EditFinishListener {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Selected only while the box holds at least one character: typing "a" selects the
			// button and deleting it clears the selection.
			if (mEditView.getText().toString().length() > 0) {
				mSendBtn.setSelected(true);
			} else {
				mSendBtn.setSelected(false);
			}

		}
	}

	/**
	 * Replaces the text outright, unlike show, which only sets a hint when given a default.
	 */
	public void setEdtiText(String str) {
		if (mEditView != null) {
			mEditView.setText(str);
		}
	}

	public void release() {

	}
}
