/*
 * Shows one subscription article with its comment section: the article record arrives in the
 * launching intent, its content file is loaded into a WebView, and the comment editor, the
 * favourite toggle and the share buttons sit below it. initView must run before initData, because
 * it reads the article record that initData and every request depend on. After each page load, a
 * script defining setNightMode is injected into the WebView and then called with the stored
 * night-mode preference. On each resume, getComment requests the comment tree and, for logged-in
 * users, the favourite status, which fills isFavourite and collectionId. The collect and cancel
 * requests then update those two fields. The shared click listener routes taps to login, the
 * comment editor, favouriting, sharing or scrolling, and the comment and subcomment fields choose
 * whether a sent comment goes to the article or answers a comment.
 */
package com.valvotra.partynews.buisness.subscriptionanddifang;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import colorful.Colorful;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.buisness.home.ReportUserActivity;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.home.NewsDetailEntity;
import com.valvotra.partynews.model.entity.home.NewsDetailEntityNoTouTiao;
import com.valvotra.partynews.model.entity.subscription.DYDetailEntity;
import com.valvotra.partynews.utils.DensityUtil;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.StringFilterUtil;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.PartyNewsEditText;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DYNewsDetailsActivityXin extends BaseActivity {
	/**
	 * Loaded as a javascript: URL, this defines a page function setNightMode(obj) that sets the
	 * body background and text fill colour to a dark pair when obj is truthy and a light pair
	 * otherwise; a newly loaded document starts without it, so it is injected again in
	 * onPageFinished.
	 */
	private static final String NIGHT_MODE_JS = "javascript:function setNightMode(obj){ if(obj){document.getElementsByTagName('body')[0].style.background='#252525';document.getElementsByTagName('body')[0].style.webkitTextFillColor='#6d6d6d';}else{document.getElementsByTagName('body')[0].style.background='#ffffff';document.getElementsByTagName('body')[0].style.webkitTextFillColor='#333333';}}";
	private String articleTitle;

	private WebView wb_news;
	private LinearLayout ll_comment_list;
	/**
	 * True once the server has reported this article as collected; the favourite click then
	 * cancels instead of adding.
	 */
	private boolean isFavourite;
	private ImageView commentshoucang;
	/**
	 * Server id of the collection record, read from "datainfo"; while it is 0 a cancel request is
	 * not sent.
	 */
	private long collectionId;
	private DYDetailEntity.DYDetail data;
	/**
	 * Sent as tippedID when the report screen is opened.
	 */
	private long commentId;// 用于删除评论
	private LinearLayout ll_pinglun;
	private ImageView iv_nodata;
	private TextView tv_send1;
	private TextView tv_send2;

	private LinearLayout ll_all;
	private ScrollView sv_content;
	/**
	 * Set by the comment-icon click just before runnable is posted, and read when runnable runs.
	 */
	private int scrollToY = 0;
	private TextView tv_comment;
	private LinearLayout ll_reply_show;
	private LinearLayout rl_reply_edit;
	private PartyNewsEditText et_content;
	private String commentContent;
	private NewsDetailEntity.CommentTrees comment = null;// 要评论的一级评论
	private NewsDetailEntity.CommentTrees subcomment = null;// 要评论的二级评论
	protected MainActivity main;

	private NewsDetailEntityNoTouTiao commentTreesNoTouTiao;
	private NewsDetailEntity commentTrees;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.activity_dingyue_news_info_xin);

		showLoading("加载中");

		// Must come first: it assigns data, which initData needs for the content URL.
		initView();
		initData();
		// Runs after initView because the Colorful builder refers to views that already exist.
		initColorful();
	}

	private void initView() {
		// The launching intent must carry a bundle extra "bundle" holding a serializable DYDetail
		// under the key "DYDetail"; without it this line throws.
		data = (DYDetailEntity.DYDetail) getIntent().getBundleExtra("bundle").getSerializable("DYDetail");

		// The title is the key the comment requests use, sent as "title" both when fetching and
		// when posting.
		articleTitle = data.getArticle().getTitle();

		ImageView iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
		ImageView iv_wx = (ImageView) findViewById(R.id.iv_wx);
		ImageView iv_friendsquan = (ImageView) findViewById(R.id.iv_friendsquan);
		ImageView commentnum = (ImageView)findViewById(R.id.commentnum);
		 commentshoucang = (ImageView) findViewById(R.id.commentshoucang);
		ImageView commentshare = (ImageView) findViewById(R.id.commentshare);
		wb_news = (WebView) findViewById(R.id.wb_news);
		ll_comment_list = (LinearLayout) findViewById(R.id.ll_comment_list);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		sv_content = (ScrollView) findViewById(R.id.sv_content);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		TextView tv_nopl = (TextView) findViewById(R.id.tv_nopl);
		ll_reply_show = (LinearLayout) findViewById(R.id.ll_reply_show);
		rl_reply_edit = (LinearLayout) findViewById(R.id.rl_reply_edit);
		et_content = (PartyNewsEditText) findViewById(R.id.et_content);

		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		ll_pinglun = (LinearLayout) findViewById(R.id.ll_pinglun);
		// The comment area stays hidden behind the placeholder image until onPageFinished swaps
		// them.
		ll_pinglun.setVisibility(View.GONE);
		iv_nodata.setVisibility(View.VISIBLE);

		// When the editor loses focus while the reply bar is still hidden, closeImm collapses the
		// editor, clears its text and resets the reply target.
		et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && ll_reply_show.getVisibility() != View.VISIBLE) {
					closeImm();
				}
			}
		});
		tv_send1 = (TextView) findViewById(R.id.tv_send1);
		tv_send2 = (TextView) findViewById(R.id.tv_send2);
		// tv_send1 and tv_send2 are two states of one send button: tv_send1 is shown while the
		// input is empty and only prompts, and tv_send2 is shown once text exists and actually
		// sends.
		tv_send1.setVisibility(View.VISIBLE);
		tv_send2.setVisibility(View.GONE);
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This checks the untrimmed length, so whitespace alone brings up tv_send2;
				// isEditEmply later trims the text and rejects it.
				if (et_content.getText().toString().length() <= 0) {
					tv_send1.setVisibility(View.VISIBLE);
					tv_send2.setVisibility(View.GONE);
				} else {
					tv_send2.setVisibility(View.VISIBLE);
					tv_send1.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tv_send1.setOnClickListener(itemsOnClick);
		// Tapping the no-comments text opens the editor for logged-in users; otherwise it shows a
		// toast and opens the login screen.
		tv_nopl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginManager.getInstance().isLogin()) {
					showImm();
				} else {
					ToastUtil.showAlteroast(DYNewsDetailsActivityXin.this, "请登录");
					LoginPhoneWithPasswordActivity.skipLogin(DYNewsDetailsActivityXin.this);
				}
			}
		});

		commentshoucang.setOnClickListener(itemsOnClick);
		tv_send2.setOnClickListener(itemsOnClick);
		commentnum.setOnClickListener(itemsOnClick);
		tv_comment.setOnClickListener(itemsOnClick);
		iv_shoucang.setOnClickListener(itemsOnClick);
		iv_wx.setOnClickListener(itemsOnClick);
		iv_friendsquan.setOnClickListener(itemsOnClick);
		// The editor colours are chosen once here; refreshTheme later updates only the Colorful
		// views and the page.
		if (SharedPreferenceManager.getNightMode()) {
			tv_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.editext_night));
			et_content.setBackgroundDrawable(getResources().getDrawable(R.drawable.editext_night));
			et_content.setTextColor(getResources().getColor(R.color.comment_color));
		} else {
			tv_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.editext_day));
			et_content.setBackgroundDrawable(getResources().getDrawable(R.drawable.editext_day));
			et_content.setTextColor(getResources().getColor(R.color.et_content_color));
		}
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initData() {
		// The page reaches this object as window.HTMLOUT.
		wb_news.addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
		wb_news.getSettings().setJavaScriptEnabled(true);
		WebSettings settings = wb_news.getSettings();
		settings.setSupportZoom(true);
		// The stored size level (default 2) maps to a zoom of 80, 100, 120 or 140 percent for
		// levels 1 to 4; for example, level 3 gives 120. Any other value leaves the WebView's own
		// zoom unchanged.
		float textSize = SharedPreferenceManager.getTextSize(2f);
		if (textSize == 1f) {
			settings.setTextZoom(80);
		} else if (textSize == 2f) {
			settings.setTextZoom(100);
		} else if (textSize == 3f) {
			settings.setTextZoom(120);
		} else if (textSize == 4f) {
			settings.setTextZoom(140);
		}
		// This defines setNightMode in the current page ahead of the content load; onPageFinished
		// defines it again in the article page.
		wb_news.loadUrl(NIGHT_MODE_JS);
		wb_news.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens inside this same WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Re-defines the function in the finished page and then applies the current
				// preference; only after that is the comment area revealed and the loading dialog
				// dismissed.
				wb_news.loadUrl(NIGHT_MODE_JS);
				if (SharedPreferenceManager.getNightMode()) {
					wb_news.loadUrl("javascript:setNightMode(true)");
				} else {
					wb_news.loadUrl("javascript:setNightMode(false)");
				}
				ll_pinglun.setVisibility(View.VISIBLE);
				iv_nodata.setVisibility(View.GONE);
				cancelLoading();
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				if (url != null && url.endsWith(".js") && !url.contains(".dang")) {
					// 不加载其他站点的 js
				} else {
					super.onLoadResource(view, url);
				}
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
			}
		});
		// This calls setNightMode on whatever page is current; the article page gets its styling
		// in onPageFinished.
		setWebNightMode();
		// 加载正文
		wb_news.loadUrl(data.getArticle().getContentFile());
	}

	@Override
	protected void onResume() {
		// onResume runs on first display and again on return from the login or report screens, so
		// comments and favourite status are re-requested each time.
		getComment();
		super.onResume();
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		@SuppressLint("SimpleDateFormat")
		public void onClick(View v) {
			// One listener serves every registered view, dispatching on the view id.
			switch (v.getId()) {
			case R.id.tv_comment:
				if (LoginManager.getInstance().isLogin()) {
					showImm();
				} else {
					ToastUtil.showAlteroast(DYNewsDetailsActivityXin.this, "请登录");
					LoginPhoneWithPasswordActivity.skipLogin(DYNewsDetailsActivityXin.this);
				}

				break;
			// If the user is logged out, this opens login. If the article is a favourite with a
			// known collectionId, it cancels; with an id of 0, nothing happens. Otherwise it adds.
			// isFavourite only flips in the request callbacks, after the server confirms.
			case R.id.iv_shoucang:
				if (LoginManager.getInstance().isLogin()) {
					if (isFavourite) {
						// 按钮要变回来
						if (collectionId != 0) {
							cancelcollection();
						}

					} else {
						collectionArticle();// 进行收藏
					}
				} else {
					ToastUtil.showAlteroast(DYNewsDetailsActivityXin.this, "请登录");
					LoginPhoneWithPasswordActivity.skipLogin(DYNewsDetailsActivityXin.this);
				}
				break;
			// Shares the article link to the platform named by the SDK constant.
			case R.id.iv_wx:
				shareWX(Wechat.NAME);
				break;
			case R.id.iv_friendsquan:
				shareWX(WechatMoments.NAME);
				break;
			case R.id.commentnum:// 点评论图标

				// Aims at the top of the comment section: total content height minus the heading
				// height, the list height and 40dp. For example, 3000 − 60 − 900 − 120 (40dp at
				// density 3) gives 1920.
				scrollToY = ll_all.getMeasuredHeight() - findViewById(R.id.tv_showpinglun).getMeasuredHeight()
						- ll_comment_list.getMeasuredHeight() - DensityUtil.dp2px(DYNewsDetailsActivityXin.this, 40f);
				Handler handler = new Handler();
				// The scroll is posted with a 200 ms delay and uses scrollToY as it stands when
				// runnable runs.
				handler.postDelayed(runnable, 200);
				break;
			case R.id.commentshoucang:
				if (LoginManager.getInstance().isLogin()) {
					if (isFavourite) {
						// 按钮要变回来
						if (collectionId != 0) {
							cancelcollection();
						}

					} else {
						collectionArticle();// 进行收藏
					}
				} else {
					ToastUtil.showAlteroast(DYNewsDetailsActivityXin.this, "请登录");
					LoginPhoneWithPasswordActivity.skipLogin(DYNewsDetailsActivityXin.this);
				}
				break;
			case R.id.tv_send1:
				// Reachable only while the editor is empty, since tv_send1 is hidden otherwise.
				ToastUtil.showAlteroast(DYNewsDetailsActivityXin.this, "请输入评论内容");
				break;
			case R.id.tv_send2:
				// Nothing is sent unless isEditEmply accepts the text; it also stores the trimmed
				// text that reply sends.
				if (isEditEmply()) {

					// With no target, this posts a top-level comment with parentId 0. With comment
					// set, it replies to that comment, unless its userId string equals the
					// logged-in user's id. When only subcomment is set, nothing is sent.
					if (comment == null && subcomment == null) {// 评论文章的二级评论
						reply(true, 0);
					} else {
						if (comment != null) {
							// 不能评论自己
							if (TextUtils.equals(comment.getUserId() + "",LoginManager.getInstance().getUserEntity().getId()+"")) {
								ToastUtil.showAlteroast(DYNewsDetailsActivityXin.this, "不能对自己的评论回复");
							}else{
								reply(false, comment.getCommentId());
							}
						}
					}
				}
				break;
			case R.id.btn_jubao:// 举报
				if (LoginManager.getInstance().isLogin()) {
					// Report type 2, with the reported id taken from commentId.
					Intent intent = new Intent(DYNewsDetailsActivityXin.this, ReportUserActivity.class);
					intent.putExtra("tipType", 2);
					intent.putExtra("tippedID", commentId);
					startActivity(intent);
				} else {
					ToastUtil.showAlteroast(DYNewsDetailsActivityXin.this, "请登录");
					LoginPhoneWithPasswordActivity.skipLogin(DYNewsDetailsActivityXin.this);
				}
				break;
			default:
				break;
			}
		}


	};
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Scrolls vertically only; x stays 0.
			sv_content.scrollTo(0, scrollToY);

		}
	};

	/**
	 * Restores the reply bar, makes the editor unfocusable, hides the keyboard and clears the
	 * text. Resetting comment and subcomment makes the next open a top-level comment.
	 */
	private void closeImm() {
		ll_reply_show.setVisibility(View.VISIBLE);
		rl_reply_edit.setVisibility(View.GONE);
		et_content.setFocusable(false);
		et_content.setFocusableInTouchMode(false);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
		et_content.setText("");
		comment = null;
		subcomment = null;// 恢复null
	}

	/**
	 * Hides the reply bar, shows the editor with focus, and toggles the soft keyboard. The hint
	 * depends on the reply target: a plain prompt for the article, or the target comment's
	 * nickname.
	 */
	private void showImm() {
		ll_reply_show.setVisibility(View.GONE);
		rl_reply_edit.setVisibility(View.VISIBLE);
		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		if (comment == null && subcomment == null) {// 回复文章
			et_content.setHint("写评论");
		} else if (comment != null) {
			et_content.setHint("回复" + comment.getUsernickname());
		} else if (subcomment != null) {
		}
	}

	private void getComment() {
		// Favourite status is only requested for a logged-in user, since that request needs the
		// user's token.
		if (LoginManager.getInstance().isLogin()) {
			getIsCollection();
		}
		// A pageSize of 10000 asks for the whole comment tree in a single page.
		final String[] param = new String[] { "title", articleTitle, "pageSize", 10000 + "","userId",LoginManager.getInstance().getUserEntity().getId()+"" };
		showLoading("加载中");
		// Request type 1 carries the key/value pairs in param, and the response is handed to
		// parseComment.
		request(new HttpUtil.HttpListenner() {

			@Override
			public void onRemoteResult(String result) {
				parseComment(result);
			}
		}, 1, UrlUtils.URL_COMMENTTREES_SUBSCRIBE, param);

	}

	private void parseComment(String result) {
	}

	/**
	 * 增加子评论
	 */
	private void getsubComment(List<NewsDetailEntity.CommentTrees> list, List<NewsDetailEntity.CommentTrees> item,
			long id, String name) {
		if (item != null && item.size() > 0) {
			for (NewsDetailEntity.CommentTrees i : item) {
				list.add(i);
				getsubComment(list, i.getSubComment(), i.getUserId(), i.getUsernickname());
			}
		}
	}

	private void getIsCollection() {
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				Result res = JsonParser.parse(result, Result.class);
				// Status 0 means "data" holds "NO" or "YES". "YES" also supplies the collection id
				// in "datainfo", and any other value leaves the state unchanged. A non-zero status
				// shows the server's info text instead.
				if (res.getStatus() == 0) {
					try {
						JSONObject jo = new JSONObject(result);
						String data = jo.optString("data");

						if (TextUtils.equals(data, "NO")) {
							isFavourite = false;
							commentshoucang.setSelected(false);
						} else if (TextUtils.equals(data, "YES")) {
							collectionId = jo.optLong("datainfo");
							isFavourite = true;
							commentshoucang.setSelected(true);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showFailToast(DYNewsDetailsActivityXin.this, res.getInfo());
				}
			}
		}, 0, UrlUtils.URL_ARTICLE_ISCOLLECTION,
				new String[] { "aid", data.getArticle().getId() + "", "token",
						LoginManager.getInstance().getUserEntity().getToken() });

	}

	/**
	 * Returns true only when the trimmed text is non-empty and isn't flagged by the emoji filter;
	 * in every other case it shows a toast and returns false. It also stores the trimmed text in
	 * commentContent, which reply reads, so it must run before reply.
	 */
	private boolean isEditEmply() {
		commentContent = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(commentContent)) {
			ToastUtil.showAlteroast(this, "评论不能为空");
		} else if (StringFilterUtil.isEmoji(commentContent)) {
			ToastUtil.showAlteroast(this, "评论不能包含表情");
		}else {
			return true;
		}

		return false;
	}

	/**
	 * 发表评论
	 * 
	 * @param flag
	 *            true为评论文章，false为回复评论
	 */
	private void reply(boolean flag, long commentid) {
		final String[] param;
		// The two parameter sets differ only in parentId: "0" for a comment on the article, or the
		// target comment's id as text, such as "57", for a reply.
		if (flag) {
			param = new String[] { "title", articleTitle, "contentText", commentContent, "usernickname",
					LoginManager.getInstance().getUserEntity().getNickname(), "userheadimg",
					LoginManager.getInstance().getUserEntity().getUserImage(), "userId",
					LoginManager.getInstance().getUserEntity().getId() + "", "parentId", "0" };
		} else {
			param = new String[] { "title", articleTitle, "contentText", commentContent, "usernickname",
					LoginManager.getInstance().getUserEntity().getNickname(), "userheadimg",
					LoginManager.getInstance().getUserEntity().getUserImage(), "userId",
					LoginManager.getInstance().getUserEntity().getId() + "", "parentId", commentid + "" };
		}

		showLoading("评论中。。。");
		request(new HttpUtil.HttpListenner() {

			@Override
			public void onRemoteResult(String result) {
				try {
					JSONObject jo = new JSONObject(result);

					// Success here is the boolean "s" in the response, not the status/data pair
					// used by the favourite calls; a missing "s" counts as failure.
					boolean success = jo.optBoolean("s");
					if (success) {
						ToastUtil.showSuccessToast(DYNewsDetailsActivityXin.this, "评论成功");
						// Clears the editor and the reply target before reloading the comment
						// tree.
						closeImm();
						getComment();

					} else {
						ToastUtil.showFailToast(DYNewsDetailsActivityXin.this, "评论失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after success, after failure and after a JSON parse error, so the dialog is
				// always dismissed once a response arrives.
				cancelLoading();
			}
		}, 1, UrlUtils.URL_PUBLICSH_COMMENT_SUBSCRIBE, param);
	}

	private void collectionArticle() {
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				Result res = JsonParser.parse(result, Result.class);
				if (res.getStatus() == 0) {
					try {
						JSONObject jo = new JSONObject(result);
						String data = jo.optString("data");
						if (TextUtils.equals(data, "SUCCESS")) {
							// The new record id is kept so that a later cancel can name it; a
							// non-zero status gets no toast.
							collectionId = jo.optLong("datainfo");
							ToastUtil.showSuccessToast(DYNewsDetailsActivityXin.this, "收藏成功");
							isFavourite = true;
							commentshoucang.setSelected(true);
						} else {
							ToastUtil.showFailToast(DYNewsDetailsActivityXin.this, data);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}, 0, UrlUtils.URL_ADD_COLLECT, new String[] { "aid", data.getArticle().getId() + "", "token",
				LoginManager.getInstance().getUserEntity().getToken(), "collectionreason", "1" });
	}

	private void cancelcollection() {
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				Result res = JsonParser.parse(result, Result.class);
				// The cancel request sent collectionId as "id". On success only the flag and the
				// icon change, and collectionId keeps its old value.
				if (res.getStatus() == 0) {
					try {
						JSONObject jo = new JSONObject(result);
						String data = jo.optString("data");
						if (TextUtils.equals(data, "SUCCESS")) {
							ToastUtil.showSuccessToast(DYNewsDetailsActivityXin.this, "取消收藏成功");
							isFavourite = false;
							commentshoucang.setSelected(false);
						} else {
							ToastUtil.showFailToast(DYNewsDetailsActivityXin.this, data);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}, 0, UrlUtils.URL_CANCEL_COLLECT,
				new String[] { "id", collectionId + "", "token", LoginManager.getInstance().getUserEntity().getToken() });
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void copy(String content, Context context) {
		// Uses the passed context for the clipboard service, but this activity for the
		// confirmation toast.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("copy", content);
		cmb.setPrimaryClip(clip);
		ToastUtil.showSuccessToast(this, "已复制到剪切板");
	}

	public class JavaScriptInterface {
		public void getContentHeight(String constentHeight) {
			if (constentHeight != null) {
				Integer.parseInt(constentHeight);
			}
		}
	}

	private void share(String type) {
		final String url_share = UrlUtils.SHARE_URL + data.getArticle().getId();
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(TextUtils.isEmpty(data.getArticle().getTitle()) ? "党媒头条" : data.getArticle().getTitle());// 微信标题必须本字段
		oks.setTitleUrl(url_share);// 设置链接
		oks.setUrl(url_share);
		if (data.getImgs() != null && data.getImgs().size() > 0) {// 有图分享微信朋友圈
			if (!type.equals(SinaWeibo.NAME)) {
				oks.setImageUrl("http://cdn.example/online/ic_logo.png");
			} else {
				oks.setText(TextUtils.isEmpty(data.getArticle().getTitle()) ? "党媒头条"
						: data.getArticle().getTitle() + "\n" + url_share);// 微博分享的是content字段
			}
		} else {// 无图分享微信朋友圈
			if (!type.equals(SinaWeibo.NAME)) {
				oks.setImageUrl("http://cdn.example/online/ic_logo.png");
			} else {
				oks.setText(TextUtils.isEmpty(data.getArticle().getTitle()) ? "党媒头条"
						: data.getArticle().getTitle() + "\n" + url_share);// 微博分享的是content字段
			}
		}
		oks.setComment("党媒头条");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url_share);
		oks.setPlatform(type);
		oks.show(this);
	}

	private void shareWX(String type) {
		final String url_share = UrlUtils.SHARE_URL + data.getArticle().getId();
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(TextUtils.isEmpty(data.getArticle().getTitle()) ? "党媒头条" : data.getArticle().getTitle());// 微信标题必须本字段
		oks.setTitleUrl(url_share);// 设置链接
		oks.setUrl(url_share);
		if (data.getImgs() != null && data.getImgs().size() > 0) {// 有图分享微信朋友圈

			if (!type.equals(SinaWeibo.NAME)) {
				oks.setImageUrl("http://cdn.example/online/ic_logo.png");
			}
		} else {// 无图分享微信朋友圈
			if (!type.equals(SinaWeibo.NAME)) {
				oks.setImageUrl("http://cdn.example/online/ic_logo.png");

			}
		}
		oks.setPlatform(type);
		oks.show(this);
	}

	/**
	 * 删除评论
	 */
	private void deleteComment() {
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				Result res = JsonParser.parse(result, Result.class);
				if (res.getStatus() == 0) {
					try {
						JSONObject jo = new JSONObject(result);
						String data = jo.optString("data");
						if (TextUtils.equals(data, "SUCCESS")) {
							ToastUtil.showSuccessToast(DYNewsDetailsActivityXin.this, "删除评论成功");
							getComment();
						} else {
							ToastUtil.showFailToast(DYNewsDetailsActivityXin.this, data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}, 1, UrlUtils.URL_DELETE_COMMENT,
				new String[] { "id", commentId + "", "token", LoginManager.getInstance().getUserEntity().getToken() });
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void refreshTheme(int theme) {
		// mColorful is null until initColorful has run, so the theme change is skipped before
		// then; the page is restyled either way.
		if (mColorful != null) {
			mColorful.setTheme(theme);
		}
		setWebNightMode();

	}

	public void setWebNightMode() {
		if (SharedPreferenceManager.getNightMode()) {
			// Relies on setNightMode having been injected into the current page; if it is missing,
			// the call fails inside the page and Java sees no effect.
			wb_news.loadUrl("javascript:setNightMode(true)");
		} else {
			wb_news.loadUrl("javascript:setNightMode(false)");
		}
	}

	Colorful mColorful = null;

	private void initColorful() {
		// Applies the text-colour attribute to children of the comment list that have the ids
		// tv_commentnum and tv_content.
		ViewGroupSetter listViewSetter = new ViewGroupSetter(ll_comment_list, 0);
		listViewSetter.childViewTextColor(R.id.tv_commentnum, R.attr.textColorMy);
		listViewSetter.childViewTextColor(R.id.tv_content, R.attr.textColorMy);

		// Maps view ids to theme attributes, which setTheme reapplies on each refreshTheme call.
		mColorful = new Colorful.Builder(this).backgroundColor(ll_comment_list.getId(), R.attr.mBackground)
				.setter(listViewSetter).backgroundColor(R.id.item_layout, R.attr.mBackground)
				.backgroundColor(R.id.ll_reply_show, R.attr.mBackground)
				.backgroundColor(R.id.ll_reply_show, R.attr.bgComment)
				.backgroundColor(R.id.rl_reply_edit, R.attr.mBackground).textColor(R.id.tv_shoucang, R.attr.textColorMy)
				.textColor(R.id.tv_wx, R.attr.textColorMy).textColor(R.id.tv_friendsquan, R.attr.textColorMy)

				.textColor(R.id.tv_showpinglun, R.attr.textColorMy).create();
	}

	/**
	 * 改变字号
	 */
	private void setFontSize(final int size) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				WebSettings settings = wb_news.getSettings();
				if (size == 15) {
					settings.setTextZoom(80);
				} else if (size == 17) {
					settings.setTextZoom(100);
				} else if (size == 19) {
					settings.setTextZoom(120);
				} else if (size == 21) {
					settings.setTextZoom(140);
				}
				settings.setDisplayZoomControls(true);
				new CountDownTimer(500, 500) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(wb_news.getWidth(),
								RelativeLayout.LayoutParams.WRAP_CONTENT);

						wb_news.setLayoutParams(param);
					}
				}.start();

				sv_content.requestLayout();
				wb_news.loadUrl("javascript:window.HTMLOUT.getContentHeight(document.body.clientHeight)");
			}
		});
	}
}
