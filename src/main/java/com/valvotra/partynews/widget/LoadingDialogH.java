/*
 * A single shared dialog with a horizontal progress bar and a message, used for download-style
 * progress. Like the spinner dialog, it is added through an allowing-state-loss transaction, and
 * ft blocks repeated show calls until a dismiss or onDestroyView clears it. After the view is
 * created, update pushes the message text and a numeric progress string into it.
 */
package com.valvotra.partynews.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.Logger;

public class LoadingDialogH extends DialogFragment {

	/**
	 * Created once by getInstance; show adds this static instance, so use the dialog obtained
	 * there.
	 */
	private static LoadingDialogH loading = null;
	private FragmentTransaction ft;
	private int dialogcolor;
	private boolean isBack = true;
	private String text;
	private TextView textV = null;
	private ProgressBar pb = null;

	public static LoadingDialogH getInstance() {
		if (loading == null)
			loading = new LoadingDialogH();
		return loading;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (ft == null) {
			try {
				if (loading != null) {
					dismissAllowingStateLoss();
				}
				if (!TextUtils.isEmpty(tag)) {
					text = tag;
				} else {
					// Used when the tag is null or empty.
					text = "下载中...";
				}
				ft = manager.beginTransaction();
				ft.add(loading, "loading").commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * isBack is stored on the instance and is not reset by the plain show, so the value persists
	 * into later show(manager, tag) calls.
	 */
	public void show(FragmentManager manager, String tag, boolean isBack) {
		this.isBack = isBack;
		this.show(manager, tag);
	}

	/**
	 * Example: "45" sets the bar to 45, while "45%" throws NumberFormatException; the exception is
	 * caught and printed, leaving the bar unchanged. Nothing happens before the view exists.
	 */
	public void update(String text, String progress) {
		if (textV != null) {
			textV.setText(text);
			try {
				int p = Integer.valueOf(progress);
				pb.setProgress(p);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void dismissAllowingStateLoss() {
		try {
			Logger.e(this,"cancleLoading-");
			super.dismissAllowingStateLoss();
			// Not reached if the dismiss throws, since the exception is swallowed and ft stays
			// set.
			ft = null;
		} catch (Exception e) {
		}
	}

	@Override
	public void dismiss() {

		try {
			// Cleared before dismissing, so even a failed dismiss does not block the next show.
			ft = null;
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_PROGRESS);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(isBack);
		setCancelable(isBack);

		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.loading_progress_h, container, false);
		// Looked up every time, unlike the spinner dialog, so update works even when no text was
		// given.
		textV = (TextView) layout.findViewById(R.id.tvLoading);
		if (text != null) {
			textV.setText(text);
		}

		pb = (ProgressBar) layout.findViewById(R.id.progressBar1);
		// A value of 0 keeps the layout's own background.
		if (dialogcolor > 0)
			((LinearLayout) layout.findViewById(R.id.rl_layout))
					.setBackgroundResource(dialogcolor);
		return layout;
	}

	@Override
	public void onDestroyView() {
		try {
			ft = null;
			textV = null;
			// Cleared along with textV so that update stops touching the destroyed views.
			pb = null;
		} catch (Exception e) {
		}
		super.onDestroyView();
	}
	public  interface LoadingCancel{
		public void onOnCancel();
	}

}
