/*
 * Builds and shows an alert from layout dialog_layout_style_1 with a message and one or two
 * buttons, and returns the dialog once it is showing. showIosAlert runs three steps in a fixed
 * order. assigIosAlertView fills the content view and returns a measured height, setDialogStyle
 * uses that height to size the window, and only then is the dialog shown. Both buttons report to
 * the same DialogClickedListener and then dismiss the dialog. The stored night-mode flag, read
 * while the view is filled, decides whether the night or the light colours are applied.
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

public class DialogStyleManager1 {
	/**
	 * The two booleans reach buildDialog with cancleable first and outsideCancleable second, which
	 * is the reverse of their order here, so callers follow this signature.
	 */
	public static Dialog showIosAlert(final Context context, final String msg,final String firstTxt,final String secondTxt, 
			boolean outsideCancleable, boolean cancleable,
			final DialogClickedListener listener) {
		Dialog dialog = DialogViewUtils.buildDialog(context, cancleable, outsideCancleable);
		// The view is assigned before the window is styled, because setDialogStyle compares its
		// height limit against the height measured here.
		int height = assigIosAlertView(context, dialog,msg, firstTxt, secondTxt, listener);
		setDialogStyle(context, dialog, height);
		dialog.show();
		return dialog;
	}

	/**
	 * Sets the window width to three quarters of the display width and lets its height wrap the
	 * content, capped at 90% of the display height. On a 1080 by 1920 display the width is 810 and
	 * the cap is 1728, so a measured height of 2000 becomes 1728, while a height of 900 keeps
	 * WRAP_CONTENT.
	 */
	private static void setDialogStyle(final Context activity, Dialog dialog, int measuredHeight) {

		// 获得window对象
		Window window = dialog.getWindow();

		// Without a window nothing is sized, and the dialog is shown with its default attributes.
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
				// A context that is not an Activity gets the toast window type instead of the
				// default dialog window type.
				wl.type = WindowManager.LayoutParams.TYPE_TOAST;
			}

			// Hands the edited attributes back to the dialog so the new size and type take effect
			// before show.
			dialog.onWindowAttributesChanged(wl);
		}

	}

	/**
	 * Returns the height reported by DialogViewUtils.mesureHeight for the inflated root and the
	 * message view id, which setDialogStyle compares against the display limit.
	 */
	private static int assigIosAlertView(final Context activity, final Dialog dialog,final String msg,
			final String firstTxt,final String secondTxt, final DialogClickedListener listener) {

		View root = View.inflate(activity, R.layout.dialog_layout_style_1, null);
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

				// The listener runs before dismissal, and the isShowing check skips dismiss when
				// the dialog is no longer on screen.
				listener.cancelCall();
				if (dialog != null && dialog.isShowing()) {

					dialog.dismiss();
				}

			}
		});
		// A null or empty second label hides the confirm button, leaving a single-button alert. A
		// label of only spaces is not empty and still shows the button.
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

		// The root is set as content before the height is measured, and the theme colours are
		// applied after measuring.
		dialog.setContentView(root);
		int height = DialogViewUtils.mesureHeight(root, R.id.alter_message);
		// The night flag is read only here, so switching modes later does not recolour a dialog
		// already built.
		if (SharedPreferenceManager.getNightMode()) {
			root.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_ios_roundcorner_night));
			line.setBackgroundColor(activity.getResources().getColor(R.color.dialog_div_line_night));
			line2.setBackgroundColor(activity.getResources().getColor(R.color.dialog_div_line_night));
			tvMsg.setTextColor(activity.getResources().getColor(R.color.dialog_black_message_text_night));
			button1.setTextColor(activity.getResources().getColor(R.color.dialog_black_button_text_night));
			// The first button takes the black button colour and the second takes the blue colour.
			button2.setTextColor(activity.getResources().getColor(R.color.dialog_blue_message_text_night));
		} else {
			root.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_ios_roundcorner));
			line.setBackgroundColor(activity.getResources().getColor(R.color.dialog_div_line_light));
			line2.setBackgroundColor(activity.getResources().getColor(R.color.dialog_div_line_light));
			tvMsg.setTextColor(activity.getResources().getColor(R.color.dialog_black_message_text_light));
			button1.setTextColor(activity.getResources().getColor(R.color.dialog_black_button_text_light));
			button2.setTextColor(activity.getResources().getColor(R.color.dialog_blue_message_text_light));
		}
		return height;
	}
}
