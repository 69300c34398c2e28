/*
 * Lets the user report a piece of content, identified by the tipType and tippedID intent extras,
 * by picking a reason and optionally writing an explanation. onCreate builds the views and then
 * calls initData, which fetches the reason options into the list shared with the adapter and
 * checks the first one by default. Item clicks move the check mark and record jubaoId and
 * jubaoName. The right title button runs onClick, which validates the input and calls jubao to
 * submit the report. A shimmer placeholder is shown until the options response arrives.
 */
package com.valvotra.partynews.buisness.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.k.net.HttpUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.LinearLayoutManagerWrapper;
import com.valvotra.partynews.adapter.ReportTypeListRecyclerAdapter;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.home.JuBao;
import com.valvotra.partynews.model.entity.home.JuBaoEntity;
import com.valvotra.partynews.utils.InputMethodUtils;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UIUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报
 * **/
public class ReportUserActivity extends BaseActivity implements View.OnClickListener{

	private View mContentView;
	private ShimmerTextView mShimmerTextView;
	private Shimmer mShimmer;
	private RecyclerView mReportRecyclerView;
	private LinearLayoutManagerWrapper mLinearLayoutManager;
	private ReportTypeListRecyclerAdapter mReportRecyclerAdapter;
	/**
	 * Backing list shared with the adapter; it is refilled in place with clear and addAll, so the
	 * adapter keeps seeing the same instance.
	 */
	private ArrayList<JuBao> list = new ArrayList<>();
	private EditText et_jvbaoinfo;
	/**
	 * Index of the currently checked row; the click handler unchecks this row before checking the
	 * new one.
	 */
	private int currentSelectedPosition;
	private int tipType;//1 文章；2 评论；3 头条号；4 广告 5. 评论
	private long tippedID;//举报内容本身
	private long jubaoId;//举报选项ID
	private String jubaoName;// 举报理由中文描述

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsinfo_reportuser_recyclerview);
		// A missing tipType extra defaults to 1; a missing tippedID defaults to 0.
		tipType = getIntent().getIntExtra("tipType",1);
		tippedID = getIntent().getLongExtra("tippedID",0);

		// initView must run before initData because the response callback uses the content view,
		// the shimmer view and the adapter created there.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Stops the shimmer animation started in initView when the screen goes away.
		if (mShimmer != null) {
			mShimmer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only touches in the upper two thirds of the screen hide the keyboard. For example, on a
		// 1920 px tall screen the threshold is 1920*2/3 = 1280, so a touch at y = 1300 leaves it
		// open.
		if (ev.getY() < (UIUtils.getScreenHeightPixels(this) * 2 / 3)) {
			InputMethodUtils.hidSoftInput(ev, this);
		}
		return super.dispatchTouchEvent(ev);
	}

	private void initView(){
		// Types 2 and 5 get the same title; any other value leaves the title unchanged.
		switch (tipType){
			case 1:
				setTitle("举报文章");
				break;
			case 2:
				setTitle("举报评论");
				break;
			case 3:
				setTitle("举报头条号");
				break;
			case 4:
				setTitle("举报广告");
				break;
			case 5:
				setTitle("举报评论");
				break;
		}

		mShimmerTextView = (ShimmerTextView) findViewById(R.id.shimmer_tv);
		mShimmer = new Shimmer();
		mShimmer.start(mShimmerTextView);
		mContentView = findViewById(R.id.content_layout);

		setTitleRightBtn("提交",this);
		et_jvbaoinfo = (EditText) findViewById(R.id.et_jvbaoinfo);
		// Hidden at start; it is shown only while the last option is selected.
		et_jvbaoinfo.setVisibility(View.GONE);
		if (SharedPreferenceManager.getNightMode()) {
			et_jvbaoinfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.editext_night));
		}else{
			et_jvbaoinfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.editext_day));
		}

		mReportRecyclerView = (RecyclerView) findViewById(R.id.report_type_recycler);
		mLinearLayoutManager = new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false);
		mReportRecyclerView.setLayoutManager(mLinearLayoutManager);
		mReportRecyclerAdapter = new ReportTypeListRecyclerAdapter(list);
		mReportRecyclerView.setAdapter(mReportRecyclerAdapter);
		mReportRecyclerAdapter.setOnItemClickLisitener(new OnItemClickListener() {
			@Override
			public void itemClick(int position, Object entity) {
				// Clears the old check and refreshes that row, then checks the tapped row and
				// copies its id and text into the fields that jubao sends.
				list.get(currentSelectedPosition).setChecked(false);
				mReportRecyclerAdapter.notifyItemChanged(currentSelectedPosition);
				currentSelectedPosition = position;
				list.get(currentSelectedPosition).setChecked(true);
				jubaoId = list.get(position).getId();
				jubaoName = list.get(position).getTipValue();
				mReportRecyclerAdapter.notifyItemChanged(position);
				// The last option is the one that shows the free-text field.
				if(currentSelectedPosition == list.size()-1){
					et_jvbaoinfo.setVisibility(View.VISIBLE);
				}else{
					et_jvbaoinfo.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btnRight:
				// With the last option selected, empty text blocks submission with an alert. Any
				// other option submits regardless of the text.
				if(currentSelectedPosition == list.size()-1){
					if(TextUtils.isEmpty(et_jvbaoinfo.getText().toString())){
						ToastUtil.showAlteroast(ReportUserActivity.this,"请填写举报内容");
					}else{
						jubao();
					}
				}else{
					if(TextUtils.isEmpty(et_jvbaoinfo.getText().toString())){
						et_jvbaoinfo.setText("");
					}
					jubao();
				}
				break;
			default:
				break;
		}
	}

	private void jubao(){
		// Sends the report: reason is the typed text, or an empty string when the field is blank.
		// tipoptionid is the selected option's id, or 0 if no option was ever selected.
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String json) {
				Result res = JsonParser.parse(json, Result.class);
				// With status 0 the data string decides the outcome. APIEXCEPTION keeps the screen
				// open so the user can retry, while SUCCESS, ALREADYTIPED and any other value
				// close it. A nonzero status also closes it with a failure toast, and a
				// JSONException is only logged.
				if (res.getStatus() == 0) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						String data = jsonObject.optString("data");
						if (TextUtils.equals(data,"SUCCESS")) {
							ToastUtil.showSuccessToast(ReportUserActivity.this, "举报成功");
							finish();
						} else if(TextUtils.equals(data,"APIEXCEPTION")) {
							ToastUtil.showFailToast(ReportUserActivity.this, "服务器异常，请稍后再试。。。");
						} else if(TextUtils.equals(data,"ALREADYTIPED")) {
							ToastUtil.showAlteroast(ReportUserActivity.this,"已经举报，请勿重复举报");
							finish();
						}else {
							ToastUtil.showFailToast(ReportUserActivity.this, "举报失败");
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtil.showFailToast(ReportUserActivity.this, "举报失败");
					finish();
				}
			}
		}, 1, UrlUtils.URL_DOTIP,
				"tipType" , tipType + "",
				"token", LoginManager.getInstance().getUserEntity().getToken(),
				"tippedID", tippedID + "",
				"reason", TextUtils.isEmpty(et_jvbaoinfo.getText().toString()) ? "" : et_jvbaoinfo.getText().toString(),
				"tipoptionid", jubaoId + "");
	}

	private void initData(){
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String json) {
				// The placeholder is swapped for the content on every response, before parsing, so
				// it never stays up after a reply.
				mContentView.setVisibility(View.VISIBLE);
				mShimmerTextView.setVisibility(View.GONE);
				Result res = JsonParser.parse(json, Result.class);
				if (res.getStatus() == 0) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						String data = jsonObject.optString("data");
						if (TextUtils.equals(data,"SUCCESS")) {
							JuBaoEntity joBaoEntity = new Gson().fromJson(json, JuBaoEntity.class);
							ArrayList<JuBao> datas = joBaoEntity.getDatainfo();
							if(datas != null){
								if (datas.size() > 0) {
									// The list is replaced only when the server returns at least
									// one option, in reversed order; an empty or null result keeps
									// the current entries.
									list.clear();
									Collections.reverse(datas);
									list.addAll(datas);
								}
							}
							// Resets the selection to the first row, whose id and text become the
							// default submitted reason.
							currentSelectedPosition = 0;
							// 没有举报选项时不做默认选中
							if (!list.isEmpty()) {
								jubaoId = list.get(currentSelectedPosition).getId();
								jubaoName = list.get(currentSelectedPosition).getTipValue();
								list.get(currentSelectedPosition).setChecked(true);
							}
							mReportRecyclerAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, 1, UrlUtils.URL_TIPLISTS,
				"tipType" , tipType + "",
				"token", LoginManager.getInstance().getUserEntity().getToken());
	}
}
