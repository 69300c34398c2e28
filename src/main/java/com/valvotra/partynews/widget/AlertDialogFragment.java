/*
 * Shows a dialog that cannot be cancelled and holds a message, an optional title and up to two
 * buttons, plus a download area with a status text and a progress bar. Callers get the shared
 * instance from getInstance and call a showView overload, which stores the listener, puts the
 * texts in the argument Bundle and commits a transaction. onCreateView later reads that Bundle to
 * build the view. The ft field acts as a busy flag: it is set by show and cleared on dismissal.
 */
package com.valvotra.partynews.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotra.partynews.R;

public class AlertDialogFragment extends DialogFragment {
	
	/**
	 * Values stored under the "type" argument. The one-line showView stores TEXT1ROW and the title
	 * overload stores TITLE.
	 */
	public static final byte SHOW_TYPE_TEXT1ROW = 0;
	public static final byte SHOW_TYPE_TEXT2ROW = 1;
	public static final byte SHOW_TYPE_TITLE = 3;
	public static final byte SHOW_TYPE_VIEW = 100;

	private static AlertDialogFragment adf = null;
	private FragmentTransaction ft;
	private LinearLayout ll_btn;
	private LinearLayout ll_download;

	
	String mLeft;
	String mRight;
	View viewContent = null;
	OnButtonListener mOnButtonListener;

	private TextView textV = null;
	private ProgressBar pb = null;
	private String text;

	public static AlertDialogFragment getInstance() {
		if (null == adf)
			adf = new AlertDialogFragment();
		return adf;
	}
	/**
	 * Tries to dismiss any current display first and swallows any exception from that attempt. It
	 * then adds the shared instance under the fixed tag "adf" and ignores the tag argument.
	 */
	public void show(FragmentManager manager, String tag) 
	{
		try
		{
			if(adf != null)
			{
			ft = null;
			dismissAllowingStateLoss();
			}
		} catch (Exception e) {
		}
		
		ft = manager.beginTransaction();
		ft.add(adf, "adf").commitAllowingStateLoss();
	}

	/**
	 * 显示文本 减少一行
	 * @param strCon
	 * @param strLeft
	 * @param strRight
	 * @param onButtonListener
	 */
	public synchronized void showView(FragmentManager fm, String strCon, String strLeft, String strRight,
			OnButtonListener onButtonListener) {
		// Ignores the call while an earlier show has not yet been dismissed. The arguments must be
		// set before show, because onCreateView reads them after the transaction runs.
		if(ft==null)
		{
			mOnButtonListener = onButtonListener;
			
			Bundle args = new Bundle();
			args.putByte("type", SHOW_TYPE_TEXT1ROW);
			args.putString("strCon", strCon);
			args.putString("strLeft", strLeft);
			args.putString("strRight", strRight);
			setArguments(args);
			show(fm, "alert");
			// The transaction has not run yet, so the layout fields still refer to views from a
			// previous onCreateView or are null; doDownload(false) null-checks them for this
			// reason.
			doDownload(false);
		}
	}
	
	/**
	 * 显示文本
	 * @param strTitle
	 * @param strCon
	 * @param strLeft
	 * @param strRight
	 * @param onButtonListener
	 */
	public synchronized void showView(FragmentManager fm, String strTitle,String strCon, String strLeft, String strRight,
			OnButtonListener onButtonListener, boolean isLeftBtn) {
		// Same flow as the one-line overload, but it also stores a title and the isLeftBtn flag,
		// which switches the left button to the exit label.
		if(ft==null)
		{		
			mOnButtonListener = onButtonListener;
			
			Bundle args = new Bundle();
			args.putByte("type", SHOW_TYPE_TITLE);
			args.putString("strTitle", strTitle);
			args.putString("strCon", strCon);
			args.putString("strLeft", strLeft);
			args.putString("strRight", strRight);
			args.putBoolean("isLeftBtn", isLeftBtn);
			setArguments(args);
			show(fm, "alert");
			doDownload(false);
		}
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A window feature must be requested before content is set, and that happens after
		// onCreateView returns.
		Window w = getDialog().getWindow();
		if (w != null) {
			w.requestFeature(Window.FEATURE_NO_TITLE);
		}

		setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_alert);

		View view = null;
		// getArguments must be non-null here, so the dialog has to be opened through a showView
		// overload.
		byte type = getArguments().getByte("type");

		switch (type) {
		case SHOW_TYPE_TEXT1ROW: {
			view = inflater.inflate(R.layout.layout_update_upgrade, null);
			view.findViewById(R.id.tvTitle).setVisibility(8);
			String str = getArguments().getString("strCon");
			TextView textV = (TextView) view.findViewById(R.id.tvContent);
			textV.setText(str);

			break;
		}
		case SHOW_TYPE_TEXT2ROW: {
			view = inflater.inflate(R.layout.layout_update_upgrade, null);
			view.findViewById(R.id.tvTitle).setVisibility(8);
			String str = getArguments().getString("strCon");
			TextView textV = (TextView) view.findViewById(R.id.tvContent);
			textV.setText(str);
			break;
		}

		case SHOW_TYPE_TITLE: {
			view = inflater.inflate(R.layout.layout_update_upgrade, null);
			
			String strCon = getArguments().getString("strCon");
			TextView textV = (TextView) view.findViewById(R.id.tvContent);
			textV.setText(strCon);

			String strTitle = getArguments().getString("strTitle");
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvTitle.setText(strTitle);
			break;
		}

		// This mode leaves view null, so the button setup below is skipped and the method returns
		// null.
		case SHOW_TYPE_VIEW:
			if (viewContent == null) {
			} else
				;
			break;
		default:
			break;
		}

		mLeft = getArguments().getString("strLeft");
		mRight = getArguments().getString("strRight");
		if (view != null) {
			Button left = (Button) view.findViewById(R.id.btnLeft);
			// A null label hides the button. In TEXT2ROW mode a non-null left label leaves the
			// button as the layout defines it.
			if (mLeft == null)
				left.setVisibility(View.GONE);
			else if(type != SHOW_TYPE_TEXT2ROW)
			{
				left.setVisibility(View.VISIBLE);
				left.setText(mLeft);
				// The one-line overload never stores this key, so Bundle.getBoolean returns false
				// there.
				final boolean isLeft = getArguments().getBoolean("isLeftBtn");
				left.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Dismisses first, then calls onClickLeft(null). With isLeft set, a second
						// onClickLeft call carries the exit label.
						AlertDialogFragment.this.dismiss();
	
						if (mOnButtonListener != null) {
							mOnButtonListener.onClickLeft(null);
	
							if (isLeft) {
								mOnButtonListener.onClickLeft("退出程序");
							}
	
						}
					}
				});
				if(isLeft)
				{
					left.setText("退出程序");
				}
			}
		

			Button btnRight = (Button) view.findViewById(R.id.btnRight);
			if (mRight == null)
				btnRight.setVisibility(View.GONE);
			else {
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setText(mRight);
				// The right button leaves closing the dialog to the listener.
				btnRight.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mOnButtonListener != null) {
							mOnButtonListener.onClickRight();
						}
					}
				});
			}
			
			// These views are kept in fields so update and doDownload can change them later.
			textV = (TextView)view.findViewById(R.id.tvLoading);
			if (text != null) {
				textV.setText(text);
			}
			pb = (ProgressBar) view.findViewById(R.id.progressBar1);
			
			ll_btn = (LinearLayout)view.findViewById(R.id.ll_btn);
			ll_download =  (LinearLayout)view.findViewById(R.id.ll_download);
			
		}
		return view;
	}

	

	/**
	 * 修改字符和进度
	 * 
	 * @param text
	 * @param progress
	 */
	public void update(String text, String progress) 
	{
		// Does nothing until a view has been created. The text is always set: update("Loading",
		// "42") moves the bar to 42, while "42%" throws NumberFormatException, which is logged and
		// leaves the bar unchanged.
		if(textV!=null)
		{
			textV.setText(text);
			try
			{
				int p = Integer.valueOf(progress);
				pb.setProgress(p);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 是否开始下载
	 * @param bool
	 */
	public void doDownload(boolean bool)
	{
		// true swaps the button row for the download row, and false does the reverse.
		if (bool) 
		{
			ll_btn.setVisibility(View.GONE);
			ll_download.setVisibility(View.VISIBLE);
		}
		else 
		{
			if(ll_btn != null)
			{	
			ll_btn.setVisibility(View.VISIBLE);
			}
			if(ll_download != null)
			{
			ll_download.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void dismissAllowingStateLoss() {
		// Clears the busy flag so the next showView is accepted.
		ft = null;
	
		super.dismissAllowingStateLoss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Also clears the flag when the dialog closes by another route, such as the left button's
		// dismiss call.
		ft = null;
		super.onDismiss(dialog);
	}



	public static interface OnButtonListener {
		void onClickLeft(String str);

		void onClickRight();
	}
}
