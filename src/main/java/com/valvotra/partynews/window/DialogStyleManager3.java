/*
 * Builds and shows an alert from layout dialog_layout_style_3 that carries a title and a message
 * plus one or two buttons, and returns the dialog after showing it. showIosAlert fills the view,
 * which yields a measured height, then passes that height to setDialogStyle to size the window,
 * and shows the dialog last. The cancel and confirm buttons call the shared DialogClickedListener
 * and then dismiss. The night-mode flag, read once during building, picks the colour set for the
 * title, message, dividers and buttons.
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

public class DialogStyleManager3 {
	/**
	 * title and msg come before the button labels. The two flags are handed to buildDialog as
	 * cancleable and then outsideCancleable.
	 */
	public static Dialog showIosAlert(final Context context, final String title,final String msg,final String firstTxt,final String secondTxt, 
			boolean outsideCancleable, boolean cancleable,
			final DialogClickedListener listener) {
		Dialog dialog = DialogViewUtils.buildDialog(context, cancleable, outsideCancleable);
		// Filling the view comes first because its returned height drives the cap that
		// setDialogStyle applies.
		int height = assigIosAlertView(context, dialog,title,msg, firstTxt, secondTxt, listener);
		setDialogStyle(context, dialog, height);
		dialog.show();
		return dialog;
	}

	/**
	 * The width is 75% of the display width. The height wraps the content unless the measured
	 * height passes 90% of the display height, in which case it is set to that limit; for example,
	 * a display height of 2000 gives a limit of 1800.
	 */
	private static void setDialogStyle(final Context activity, Dialog dialog, int measuredHeight) {

		// 获得window对象
		Window window = dialog.getWindow();

		// A null window leaves the dialog unsized but still shown.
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
				// This is applied only when the context is not an Activity.
				wl.type = WindowManager.LayoutParams.TYPE_TOAST;
			}

			// Applies the new width, height and type to the dialog's window.
			dialog.onWindowAttributesChanged(wl);
		}

	}

	/**
	 * Binds the title, message and button labels, wires both listeners, and returns the height
	 * measured for the message view.
	 */
	private static int assigIosAlertView(final Context activity, final Dialog dialog,final String title,final String msg,
			final String firstTxt,final String secondTxt, final DialogClickedListener listener) {

		View root = View.inflate(activity, R.layout.dialog_layout_style_3, null);
		TextView tvMsg = (TextView) root.findViewById(R.id.alter_message);
		tvMsg.setText(msg);
		TextView tvTitle = (TextView) root.findViewById(R.id.alter_title);
		// The title is set as given, and unlike the second label, no title value hides its view.
		tvTitle.setText(title);
		Button button1 = (Button) root.findViewById(R.id.dialog_cancle);
		Button button2 = (Button) root.findViewById(R.id.dialog_sure);
		View line = root.findViewById(R.id.line);
		View line2 = root.findViewById(R.id.line_btn2);

		button1.setVisibility(View.VISIBLE);
		button1.setText(firstTxt);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The listener is told first, then the dialog closes if it is still showing.
				listener.cancelCall();
				if (dialog != null && dialog.isShowing()) {

					dialog.dismiss();
				}

			}
		});
		// A null or empty secondTxt hides the confirm button, so only the first button can be
		// pressed.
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

		dialog.setContentView(root);
		// The helper receives the message view's id, not the title's.
		int height = DialogViewUtils.mesureHeight(root, R.id.alter_message);
		// The title colour is included in each branch, so both themes recolour all seven views.
		if (SharedPreferenceManager.getNightMode()) {
			root.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_ios_roundcorner_night));
			line.setBackgroundColor(activity.getResources().getColor(R.color.dialog_div_line_night));
			line2.setBackgroundColor(activity.getResources().getColor(R.color.dialog_div_line_night));
			tvMsg.setTextColor(activity.getResources().getColor(R.color.dialog_black_message_text_night));
			button1.setTextColor(activity.getResources().getColor(R.color.dialog_blue_message_text_night));
			button2.setTextColor(activity.getResources().getColor(R.color.dialog_blue_message_text_night));
			// The title has its own title colour resource, separate from the message colour.
			tvTitle.setTextColor(activity.getResources().getColor(R.color.dialog_black_title_text_night));
		} else {
			root.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_ios_roundcorner));
			line.setBackgroundColor(activity.getResources().getColor(R.color.dialog_div_line_light));
			line2.setBackgroundColor(activity.getResources().getColor(R.color.dialog_div_line_light));
			tvMsg.setTextColor(activity.getResources().getColor(R.color.dialog_black_message_text_light));
			button1.setTextColor(activity.getResources().getColor(R.color.dialog_blue_message_text_light));
			button2.setTextColor(activity.getResources().getColor(R.color.dialog_blue_message_text_light));
			tvTitle.setTextColor(activity.getResources().getColor(R.color.dialog_black_title_text_light));
		}
		return height;
	}
}
