/*
 * Builds and shows an alert whose content is inflated from dialog_layout_style_2, with a message
 * and one or two buttons, and returns the showing dialog. showIosAlert fills the view and gets a
 * measured height, sizes the window from that height, and only then shows the dialog. Both buttons
 * call into one DialogClickedListener and then dismiss. The night-mode flag chooses the colours,
 * and here the message and both buttons all use the blue text colour.
 */
package com.valvotra.partynews.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.listener.DialogClickedListener;
import com.valvotra.partynews.utils.DialogViewUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;

public class DialogStyleManager4 {
	/**
	 * The flags go to buildDialog in the order cancleable, outsideCancleable.
	 */
	public static Dialog showIosAlert(final Context context, final String msg, final String firstTxt,
			final String secondTxt, boolean outsideCancleable, boolean cancleable, final DialogClickedListener listener) {
		Dialog dialog = DialogViewUtils.buildDialog(context, cancleable, outsideCancleable);
		// The height returned here is needed by setDialogStyle, so the view is built before the
		// window is styled.
		int height = assigIosAlertView(context, dialog, msg, firstTxt, secondTxt,listener);
		setDialogStyle(context, dialog, height);
		dialog.show();
		return dialog;
	}

	/**
	 * Sets the width to display width times 0.75. The height wraps the content and is capped at
	 * display height times 0.9 only when the measured height is larger; for example, on a
	 * 1440-high display the cap is 1296.
	 */
	private static void setDialogStyle(final Context activity, Dialog dialog, int measuredHeight) {

		// 获得window对象
		Window window = dialog.getWindow();

		// All window adjustments depend on a non-null window, and show still runs when it is null.
		if (window != null) {

			// 去掉dialog的边框
			window.setBackgroundDrawable(new ColorDrawable(0));

			// 设置属性
			WindowManager.LayoutParams wl = window.getAttributes();
			int width = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getWidth();
			int height = (int) (((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getHeight() * 0.9);
			wl.width = (int) (width * 0.75);
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

			if (measuredHeight > height) {

				wl.height = height;

			}

			// 非Activity时设置window类型
			if (!(activity instanceof Activity)) {
				// Non-Activity contexts get the toast window type.
				wl.type = WindowManager.LayoutParams.TYPE_TOAST;
			}

			// Applies the edited attributes to the dialog window.
			dialog.onWindowAttributesChanged(wl);
		}

	}

	/**
	 * Inflates the style 2 layout, so the view ids must match those in that layout, and returns
	 * the message view's measured height.
	 */
	private static int assigIosAlertView(final Context activity,final Dialog dialog, String msg, String firstTxt,
			String secondTxt,final DialogClickedListener listener) {

		View root = View.inflate(activity, R.layout.dialog_layout_style_2, null);
		TextView tvMsg = (TextView) root.findViewById(R.id.alter_message);
		tvMsg.setText(msg);
		Button button1 = (Button) root.findViewById(R.id.dialog_cancle);
		Button button2 = (Button) root.findViewById(R.id.dialog_sure);
		View line = root.findViewById(R.id.line);
		View line2 = root.findViewById(R.id.line_btn2);

		button1.setVisibility(View.VISIBLE);
		button1.setText(firstTxt);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// cancelCall runs before the isShowing-guarded dismiss.
				listener.cancelCall();
				if (dialog != null && dialog.isShowing()) {

					dialog.dismiss();
				}

			}
		});
		// Null or empty secondTxt sets the confirm button to GONE and leaves its click listener
		// unset.
		if (TextUtils.isEmpty(secondTxt)) {

			button2.setVisibility(View.GONE);
		} else {
			button2.setVisibility(View.VISIBLE);
			button2.setText(secondTxt);
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.confirmCall();
					if (dialog != null && dialog.isShowing()) {

						dialog.dismiss();
					}

				}
			});
		}

		// Content is attached first, then measured, then coloured.
		dialog.setContentView(root);
		int measuredHeight =DialogViewUtils.mesureHeight(root, R.id.alter_message);
		if (SharedPreferenceManager.getNightMode()) {
			root.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_ios_roundcorner_night));
			line.setBackgroundColor(activity.getResources().getColor(R.color.dialog_div_line_night));
			line2.setBackgroundColor(activity.getResources().getColor(R.color.dialog_div_line_night));
			// The message uses the blue message colour in both themes, the same colour the buttons
			// use.
			tvMsg.setTextColor(activity.getResources().getColor(R.color.dialog_blue_message_text_night));
			button1.setTextColor(activity.getResources().getColor(R.color.dialog_blue_message_text_night));
			button2.setTextColor(activity.getResources().getColor(R.color.dialog_blue_message_text_night));
		} else {
			root.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_ios_roundcorner));
			line.setBackgroundColor(activity.getResources().getColor(R.color.dialog_div_line_light));
			line2.setBackgroundColor(activity.getResources().getColor(R.color.dialog_div_line_light));
			tvMsg.setTextColor(activity.getResources().getColor(R.color.dialog_blue_message_text_light));
			button1.setTextColor(activity.getResources().getColor(R.color.dialog_blue_message_text_light));
			button2.setTextColor(activity.getResources().getColor(R.color.dialog_blue_message_text_light));
		}
		return measuredHeight;
	}

}
