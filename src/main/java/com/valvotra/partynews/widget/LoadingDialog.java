/*
 * A single shared spinner dialog that shows a message and blocks the screen while work runs.
 * getInstance creates the one instance, and the show methods add it through a fragment transaction
 * that is committed even after state is saved. The field ft acts as a "showing" flag: while it is
 * set, further show calls are ignored, and dismissing the dialog or destroying its view clears it.
 * Message, background and back-key behaviour are stored first and applied later in onCreateView.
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
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.Logger;

public class LoadingDialog extends DialogFragment {

	/**
	 * The show methods add this static instance, not `this`, so callers should obtain the dialog
	 * through getInstance.
	 */
	private static LoadingDialog loading = null;
	private FragmentTransaction ft;
	private int dialogcolor;
	private boolean isBack = true;
	private String text;
	private TextView textV = null;

	public static LoadingDialog getInstance() {
		if (loading == null)
			loading = new LoadingDialog();
		return loading;
	}


	/**
	 * 有转圈背景的
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		// Reset on each plain show so that an earlier non-cancelable call does not carry over.
		isBack = true;
		if (ft == null) {
			try {
				if (loading != null) {
					dismissAllowingStateLoss();
				}
				if (!TextUtils.isEmpty(tag)) {
					text = tag;
				} else {
					// A null or empty tag falls back to this text; the tag argument is the
					// message, and the fragment tag is always "loading".
					text = "努力加载中...";
				}
				ft = manager.beginTransaction();
				ft.add(loading, "loading").commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}



	/**
	 * Unlike the plain show, a null tag leaves no text, so onCreateView skips setting the message.
	 */
	public void show(FragmentManager manager, String tag, int dialogcolor,boolean isBack) {
		if (ft == null) {
			try {
				ft = null;
				if (loading != null) {
					dismissAllowingStateLoss();
				}
				loading.isBack = isBack;
				this.dialogcolor = dialogcolor;
				this.text = tag;
				ft = manager.beginTransaction();
 				ft.add(loading, "loading").commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The text changes only while the view exists; a call made before onCreateView or after
	 * onDestroyView is dropped.
	 */
	public void update(String text) {
		if (textV != null) {
			textV.setText(text);
		}
	}

	@Override
	public void dismissAllowingStateLoss() {
		try {
			Logger.e(this,"cancleLoading-");
			super.dismissAllowingStateLoss();
			// ft is cleared only after the dismiss succeeds; if it throws, the exception is
			// swallowed and ft stays set.
			ft = null;
		} catch (Exception e) {
		}
	}

	@Override
	public void dismiss() {

		try {
			// ft is cleared before dismissing, so a failure still lets the next show proceed.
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

		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().setCanceledOnTouchOutside(false);
		// isBack controls only back-key cancelling; touches outside never cancel.
		getDialog().setCancelable(isBack);
		setCancelable(isBack);

		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.progress_circle, container, false);
		if (text != null) {
			textV = (TextView) layout.findViewById(R.id.tvLodingMsg);
			textV.setText(text);
		}

		// dialogcolor is used as a resource id; the default 0 keeps the layout's own background.
		if (dialogcolor > 0){
			((LinearLayout) layout.findViewById(R.id.rl_layout)).setBackgroundResource(dialogcolor);
		}
		return layout;
	}

	@Override
	public void onDestroyView() {
		try {
			// Clearing ft here also re-enables show after the dialog closes by the back key.
			ft = null;
			textV = null;
		} catch (Exception e) {
		}
		super.onDestroyView();
	}



	public  interface LoadingCancel{
		public void onOnCancel();
	}

}
