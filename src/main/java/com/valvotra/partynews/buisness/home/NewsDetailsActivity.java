/*
 * Shows one news article in a WebView, with its comment thread below it, and lets the user
 * comment, reply, favourite, report or delete comments, share, and change theme and text size.
 * initView reads the article and its resource domain from the launching intent and wires the
 * controls to three click listeners. initData loads the page and injects a night-mode script, and
 * onResume refetches comments, plus the favourite state when logged in. The fields comment,
 * subcomment and commentId carry the target of a reply or delete from the click callbacks to the
 * request methods. isFavourite and collectionId carry the favourite state between getIsCollection,
 * collectionArticle and cancelcollection.
 */
package com.valvotra.partynews.buisness.home;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import colorful.Colorful;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.valvotra.partynews.utils.NetUtil;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.buisness.my.LoginActivity;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.home.NewsDetailEntity;
import com.valvotra.partynews.model.entity.home.NewsEntity;
import com.valvotra.partynews.utils.DensityUtil;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.Logger;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.StringFilterUtil;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.CommentItemView;
import com.valvotra.partynews.view.CommentListItemView;
import com.valvotra.partynews.view.JubaoPop;
import com.valvotra.partynews.view.PartyNewsEditText;
import com.valvotra.partynews.view.SharePopView;
import com.valvotra.partynews.view.SharePopView2;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SharePopView.ChooseSize so the text-size panel of the share pop opened by showShare
 * reports the chosen position back through chooseTextSize.
 */
public class NewsDetailsActivity extends BaseActivity implements SharePopView.ChooseSize {
	private ImageView iv_shoucang, iv_wx, iv_friendsquan;
	private ImageView commentnum;
	private ImageView commentshoucang;
	private ImageView commentshare;
	private WebView wb_news;
	private SharePopView menuWindow;
	private SharePopView2 menuWindow2;
	private JubaoPop jubaoPop;
	private NewsEntity data;
	private LinearLayout ll_comment_list;
	private ScrollView sv_content;
	private LinearLayout ll_reply_show;
	private LinearLayout rl_reply_edit;
	private TextView tv_send1,tv_send2;
	private PartyNewsEditText et_content;
	/**
	 * Last parsed comment response. It is replaced on every successful getComment or
	 * getCommentNoLogin call.
	 */
	private NewsDetailEntity commentTrees;
	private List<NewsDetailEntity.CommentTrees> commentList;
	private TextView tv_commentnum;
	/**
	 * True once the server has reported or confirmed a favourite. It decides whether the favourite
	 * buttons add or cancel.
	 */
	private boolean isFavourite;
	/**
	 * Favourite record id taken from the "datainfo" field of a response and sent as "id" to
	 * cancel. While it is 0 the cancel path is skipped, so the user cannot unfavourite.
	 */
	private long collectionId;
	/**
	 * Trimmed editor text stored by isEditEmply. The reply methods send it as "content", so
	 * isEditEmply must run before any of them.
	 */
	private String commentContent;
	private TextView tv_comment;
	private Handler handler;
	/**
	 * Target Y offset for sv_content. It is computed in the commentnum click and read later by
	 * runnable.
	 */
	private int scrollToY = 0;
	private TextView tv_nopl;
	private LinearLayout ll_nopl;
	private LinearLayout ll_all;
	/**
	 * Reply target. The callbacks set at most one of comment and subcomment and clear the other;
	 * both null means a top-level comment. closeImm resets both.
	 */
	private NewsDetailEntity.CommentTrees comment = null;
	private NewsDetailEntity.SubComment subcomment = null;
	/**
	 * Id of the comment to report or delete. It is set by clickMenu or deleteClick before JubaoPop
	 * or deleteComment uses it.
	 */
	private long commentId;    //评论id
	private String domain;    //domain域名，用于拼接资源
	protected MainActivity main;
	/**
	 * Static, so it keeps its value across instances in the same process. Each night-mode switch
	 * flips it, so two switches cancel out and finish reports no change.
	 */
	public static boolean isThemeChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView looks up views. showLoading is dismissed later by
		// onPageFinished or the comment callbacks, and initColorful needs the views initView
		// found.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_info);
		showLoading("加载中");
		initView();
		initData();
		initColorful();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The launching intent must carry a "bundle" extra holding a NewsEntity under "newsDetail"
		// and the resource domain under "domain". Page loading and every request read
		// data.getArticle().
		Bundle bundle = getIntent().getBundleExtra("bundle");
		data = (NewsEntity) bundle.getSerializable("newsDetail");
		this.domain = bundle.getString("domain");
		iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
		iv_wx = (ImageView) findViewById(R.id.iv_wx);
		iv_friendsquan = (ImageView) findViewById(R.id.iv_friendsquan);
		tv_commentnum = (TextView) findViewById(R.id.tv_commentnum);
		commentnum = (ImageView) findViewById(R.id.commentnum);
		commentshoucang = (ImageView) findViewById(R.id.commentshoucang);
		commentshare = (ImageView) findViewById(R.id.commentshare);
		wb_news = (WebView) findViewById(R.id.wb_news);
		ll_comment_list = (LinearLayout) findViewById(R.id.ll_comment_list);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_nopl = (LinearLayout) findViewById(R.id.ll_nopl);
		sv_content = (ScrollView) findViewById(R.id.sv_content);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_nopl = (TextView) findViewById(R.id.tv_nopl);
		ll_reply_show = (LinearLayout) findViewById(R.id.ll_reply_show);
		rl_reply_edit = (LinearLayout) findViewById(R.id.rl_reply_edit);
		et_content = (PartyNewsEditText) findViewById(R.id.et_content);
		et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the editor loses focus while the edit bar is showing, closeImm switches
				// back to the plain reply bar, hides the keyboard and drops the typed text and the
				// reply target.
				if (!hasFocus) {
					if (ll_reply_show.getVisibility()!=View.VISIBLE) {
						closeImm();
					}
				}
			}
		});
		tv_send1 = (TextView) findViewById(R.id.tv_send1);
		tv_send2 = (TextView) findViewById(R.id.tv_send2);
		tv_send1.setVisibility(View.VISIBLE);
		tv_send2.setVisibility(View.GONE);
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Swaps the two send buttons: tv_send1 only shows a hint toast, and tv_send2
				// actually sends. Length is checked on the untrimmed text, so whitespace alone
				// shows tv_send2, which isEditEmply then rejects after trimming.
				if (et_content.getText().toString().length()<=0) {
					tv_send1.setVisibility(View.VISIBLE);
					tv_send2.setVisibility(View.GONE);
				}else{
					tv_send2.setVisibility(View.VISIBLE);
					tv_send1.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tv_send1.setOnClickListener(itemsOnClick);
		tv_nopl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the no-comments prompt opens the editor for a top-level comment when
				// logged in, and sends a logged-out user to LoginActivity.
				if(LoginManager.getInstance().isLogin()){
					showImm();
				}else {
					ToastUtil.show("请登录");
					toActivity(LoginActivity.class);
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
		// The bottom share icon opens SharePopView2, which offers sharing and copying only. The
		// title-bar button opens SharePopView, which also has font, night-mode and report options.
		commentshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare2();
			}
		});
		setTitle("新闻详情");
		setTitleRightDrawalbe(getResources().getDrawable(R.drawable.newsinfo_title_more), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		// Picks the editor and comment-box backgrounds, plus the editor text colour, from the
		// stored night-mode flag.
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

	/**
	 * 初始化数据
	 */
	private void initData() {

		if (data != null) {
			// Shows the count passed in with the article until the comment request returns. For
			// example 12000 is shown as "9999+" and 9999 as "9999".
			if (data.getCommonts()<=9999) {
				tv_commentnum.setText(data.getCommonts() + "");
			}else{
				tv_commentnum.setText("9999+");
			}
			
		}
		// On API 17 and above the page can call the methods of JavaScriptInterface marked
		// @JavascriptInterface as window.HTMLOUT; setFontSize relies on this. On API 11 to 16 the
		// three named built-in bridges are removed instead, and HTMLOUT is not added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wb_news.addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wb_news.removeJavascriptInterface("searchBoxJavaBridge_");
			wb_news.removeJavascriptInterface("accessibility");
			wb_news.removeJavascriptInterface("accessibilityTraversal");
		}
		wb_news.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = wb_news.getSettings();
		webSettings.setSupportZoom(true);
		// The stored text-size level 1 to 4, defaulting to 2, maps to text zoom 80, 100, 120 or
		// 140 percent. setFontSize uses the same mapping, and any other level keeps the WebView
		// default.
		float size = SharedPreferenceManager.getTextSize(2);
		if (size == 1) {
			webSettings.setTextZoom(80);
		}else if (size == 2) {
			webSettings.setTextZoom(100);
		}else if (size == 3) {
			webSettings.setTextZoom(120);
		}else if (size == 4) {
			webSettings.setTextZoom(140);
		}
		//加载网页之前先判断网络，再根据WIFI模式显示效果
		if (SharedPreferenceManager.getShowPicInWiFi()) {
			// finish only schedules closing, so the rest of initData still runs after the
			// no-network toast.
			if (!NetUtil.isAvailable(NewsDetailsActivity.this)) {
				finish();
				ToastUtil.show("无法连接到网络,请您稍后再试。");
			}else {
				// With the WiFi-pictures preference on, the full content is loaded on WiFi and the
				// no-picture content otherwise. With it off, the full content is always loaded.
				// Both are resolved against domain by UrlUtils.getMergedURL.
				if (NetUtil.isWiFi(NewsDetailsActivity.this)) {
					wb_news.loadUrl(UrlUtils.getMergedURL(domain, data.getArticle().getContent()));
				}else {
					wb_news.loadUrl(UrlUtils.getMergedURL(domain, data.getArticle().getNopicContent()));
				}
			}
		}else {
			if (!NetUtil.isAvailable(NewsDetailsActivity.this)) {
				finish();
				ToastUtil.show("无法连接到网络,请您稍后再试。");
			}else {
				wb_news.loadUrl(UrlUtils.getMergedURL(domain, data.getArticle().getContent()));
			}
		}
		// Declares a global setNightMode(obj) in the page that sets the body background and text
		// fill colour: #252525/#6d6d6d for night, #ffffff/#333333 for day. onPageFinished and
		// setWebNightMode call it by name, so renaming it here breaks both. onPageFinished declares
		// it again, since the page load replaces the document it was declared in.
		final String javascript = "javascript:function setNightMode(obj){ " +
                "if(obj){" +
                "document.getElementsByTagName('body')[0].style.background='#252525';" +
                "document.getElementsByTagName('body')[0].style.webkitTextFillColor='#6d6d6d';" +
                "}else{" +
                "document.getElementsByTagName('body')[0].style.background='#ffffff';" +
                "document.getElementsByTagName('body')[0].style.webkitTextFillColor='#333333';" +
                "}" +
                "}";
		wb_news.loadUrl(javascript);
		wb_news.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	// Also ends the loading indicator shown in onCreate, since this is the point where
            	// the article is first visible.
            	wb_news.loadUrl(javascript);
            	if (SharedPreferenceManager.getNightMode()) {
    				wb_news.loadUrl("javascript:setNightMode(true)");
    			}else {
    				wb_news.loadUrl("javascript:setNightMode(false)");
    			}
            	cancelLoading();
            }

			@Override
			public void onLoadResource(WebView view, String url) {
				// Script URLs that do not contain ".dang" are only logged and skip the superclass
				// call. All other resources go to the default handler.
				if (url != null && url.endsWith(".js") && !url.contains(".dang")) {
					Logger.e(this,"loadResource == " + url);
				} else {
					super.onLoadResource(view, url);
				}
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
			}
        });
		// Applies the current mode immediately. onPageFinished applies it again once the real page
		// is in place.
		setWebNightMode();
	}

	/**
	 * 得到当前webview字体大小
	 * @return
     */
	private int getFontSize() {
		int size = 14;
		float textsize = SharedPreferenceManager.getTextSize(2);
		if (textsize == 1) {
			size = 14;
		} else if (textsize == 2) {
			size = 16;
		} else if (textsize == 3) {
			size = 18;
		} else if (textsize == 4) {
			size = 20;
		}
		return size;
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, including after LoginActivity, so a fresh login
		// switches to the token-based comment request and loads the favourite state.
		if (LoginManager.getInstance().isLogin()) {
			getComment();    //评论
			getIsCollection();   //文章是否被收藏
		}else{
			getCommentNoLogin();    //评论
		}
		super.onResume();
	}
	
	/**
	 * Shared by the bottom bar, the share pop favourite and WeChat icons, and the JubaoPop
	 * buttons; JubaoPop receives this listener in its constructor. Most actions that need an
	 * account send a logged-out user to LoginActivity.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_shoucang:    //收藏或取消收藏
				if (LoginManager.getInstance().isLogin()) {
					if (isFavourite) {
						// With no known favourite id the click does nothing. This break also
						// leaves the switch, so the share pop stays open.
						if (collectionId == 0) {
							break;
						}
						cancelcollection();    //文章已被收藏，取消收藏
					} else {
						collectionArticle();    //收藏文章
					}
				}else{
					ToastUtil.show("请登录");
					toActivity(LoginActivity.class);
				}
				if (menuWindow != null) {
					menuWindow.dismiss();
				}
				break;
			case R.id.iv_wx:    //微信分享
				shareWX(Wechat.NAME);
				if (menuWindow != null) {
					menuWindow.dismiss();
				}
				break;
			case R.id.iv_friendsquan:    //朋友圈分享
				shareWX(WechatMoments.NAME);
				if (menuWindow != null) {
					menuWindow.dismiss();
				}
				break;
			case R.id.tv_comment:
				if (LoginManager.getInstance().isLogin()) {
					showImm();
				}else{
					ToastUtil.show("请登录");
					toActivity(LoginActivity.class);
				}
				break;
			case R.id.commentnum:
				//点击评论按钮，评论列表顶部和“网页完”对齐且去除“显示更多评论” 高度 和底部评论框 40（dp）
				scrollToY = ll_all.getMeasuredHeight()
						- findViewById(R.id.tv_showpinglun).getMeasuredHeight()
						- ll_comment_list.getMeasuredHeight()
						-DensityUtil.dp2px(NewsDetailsActivity.this, 40);
				// The scroll itself runs 200 ms later through runnable, which reads scrollToY at
				// that moment.
				handler = new Handler();
				handler.postDelayed(runnable, 200);
				break;
			case R.id.commentshoucang:
				if (LoginManager.getInstance().isLogin()) {
					if (isFavourite) {
						if (collectionId != 0) {
							cancelcollection();
						}
					}else{
						collectionArticle();
					}
				}else{
					ToastUtil.show("请登录");
					toActivity(LoginActivity.class);
				}
				break;
			case R.id.tv_send1:
				ToastUtil.show("请输入评论内容");    //请输入评论内容
				break;
			case R.id.tv_send2:    //顶级评论或者回复评论
				// isEditEmply must run first because it fills commentContent. The branch order
				// follows the reply target: none, a top-level comment, or a sub-comment.
				if (isEditEmply()) {
					if (comment == null && subcomment == null) {
						reply();    //文章顶级评论
					} else if (comment != null) {
						// Replies to one's own comment are refused by comparing the comment's user
						// id with the logged-in user's id.
						if(comment.getUserId()==LoginManager.getInstance().getUserEntity().getId()){
							ToastUtil.show("不能对自己的评论回复");
							return;
						}
						reply(comment);    //回复一级评论
					} else if (subcomment != null) {
						if(subcomment.getUid()==LoginManager.getInstance().getUserEntity().getId()){
							ToastUtil.show("不能对自己的评论回复");
							return;
						}
						reply(subcomment);    //回复二级评论
					}
				}
				break;
			case R.id.btn_jubao_cancle:
				if (jubaoPop!=null) {
					jubaoPop.dismiss();
				}
				break;
			case R.id.btn_jubao:
				if (LoginManager.getInstance().isLogin()) {
					Intent intent = new Intent(NewsDetailsActivity.this, ReportUserActivity.class);
					intent.putExtra("tipType", 2);
					// tipType 2 marks a comment report with commentId as its subject; the article
					// report in shareOnClick uses tipType 1.
					intent.putExtra("tippedID", commentId);
					startActivity(intent);
				}else{
					ToastUtil.show("请登录");
					toActivity(LoginActivity.class);
				}
				if (jubaoPop!=null) {
					jubaoPop.dismiss();
				}
				break;
			case R.id.btn_shanchu:
				if (jubaoPop!=null) {
					jubaoPop.dismiss();
				}
				// The pop is dismissed first, then commentId, set by clickMenu, is sent for
				// deletion.
				deleteComment();    //删除评论
				break;
			default:
				break;
			}
		}
	};
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			sv_content.scrollTo(0, scrollToY);
		}
	};
	/**
	 * Returns to the read-only reply bar. Making the editor unfocusable keeps it from taking focus
	 * again until showImm. Clearing the text and both targets makes the next showImm a top-level
	 * comment unless a callback sets a target first.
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
		subcomment = null;
	}
	/**
	 * Callers set comment or subcomment before calling, and the hint then names the user being
	 * replied to. toggleSoftInput flips the keyboard state rather than forcing it open.
	 */
	private void showImm() {
		ll_reply_show.setVisibility(View.GONE);
		rl_reply_edit.setVisibility(View.VISIBLE);
		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		if (comment == null&&subcomment == null) {
			et_content.setHint("写评论");
		}else if (comment != null) {
			et_content.setHint("回复"+comment.getUsernickname());
		}else if (subcomment!=null) {
			et_content.setHint("回复"+subcomment.getUsernickname());
		}
	}
	/**
	 * 获取评论
	 */
	private void getComment() {
		showLoading("加载中");
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String response) {
				Logger.zg("commentTrees:" + UrlUtils.URL_COMMENTTREES+"\n"+response);
				Result res = JsonParser.parse(response, Result.class);
				if (res.getStatus() == 0) {
					commentTrees = JsonParser.parse(response, NewsDetailEntity.class);
					if (TextUtils.equals("SUCCESS", commentTrees.getData())) {
						if (commentTrees.getCounts()<=9999) {
							tv_commentnum.setText(commentTrees.getCounts() + "");
						}else{
							tv_commentnum.setText("9999+");
						}					
						// A count of 0 shows the no-comments view, but a non-null datainfo still
						// rebuilds the list below.
						if (commentTrees.getCounts() == 0) {
							ll_nopl.setVisibility(View.VISIBLE);
						} else {
							ll_nopl.setVisibility(View.GONE);
						}
						if (commentTrees.getDatainfo()==null) {
							ll_nopl.setVisibility(View.VISIBLE);
							cancelLoading();
							return;
						}
						commentList = commentTrees.getDatainfo();
						// The old items are removed first, so repeated refreshes after onResume,
						// reply or delete never duplicate comments.
						ll_comment_list.removeAllViews();
						for (int i = 0; i < commentList.size(); i++) {
							CommentItemView item = new CommentItemView(NewsDetailsActivity.this);
							item.setData(commentList.get(i));
							// Sub-comment callbacks either set subcomment and open the editor, or
							// delete that sub-comment right away without a menu. Top-level
							// callbacks either set comment, or store its id and open JubaoPop.
							item.setmCallback(new CommentListItemView.CallBack() {
								
								@Override
								public void replyClick(ViewGroup parent, View view,
										NewsDetailEntity.SubComment content) {
									NewsDetailsActivity.this.subcomment = content;
									comment = null;
									showImm();
								}
								
								@Override
								public void deleteClick(ViewGroup parent, View view,
										NewsDetailEntity.SubComment content) {
									NewsDetailsActivity.this.commentId = content.getCommentid();
									deleteComment();    //删除二级评论
								}
							}, new CommentItemView.TwoReply() {
								
								@Override
								public void replyClick(ViewGroup parent, View view,
										NewsDetailEntity.CommentTrees content) {
									subcomment = null;
									comment = content;
									showImm();
								}
								
								@Override
								public void clickMenu(ViewGroup parent, View view,
										NewsDetailEntity.CommentTrees content, boolean isReply) {
									commentId = content.getCommentId();
									jubaoPop = new JubaoPop(NewsDetailsActivity.this, itemsOnClick);
									
									jubaoPop.showAtLocation(View.inflate(NewsDetailsActivity.this, R.layout.pop_newsinfo_null, null), Gravity.BOTTOM, 0, 0);
									// On JubaoPop, the author of the comment sees only delete and
									// anyone else sees only report.
									if (content.getUserId()==LoginManager.getInstance().getUserEntity().getId()) {
										jubaoPop.getBtn_jubao().setVisibility(View.GONE);
										jubaoPop.getBtn_shanchu().setVisibility(View.VISIBLE);
									}else{
										jubaoPop.getBtn_jubao().setVisibility(View.VISIBLE);
										jubaoPop.getBtn_shanchu().setVisibility(View.GONE);
									}
									
								}
							});
							ll_comment_list.addView(item);
						}

					} else {
						ToastUtil.show(commentTrees.getData());
					}
				}
				cancelLoading();
			}
		}, 1, UrlUtils.URL_COMMENTTREES, new String[] { "token", LoginManager.getInstance().getUserEntity().getToken(), "aid", data.getArticle().getId() + "","page","1" });
	}
	/**
	 * Same flow as getComment but without a token, and it leaves tv_commentnum at the count from
	 * initData. Reply and menu callbacks are wired in the same way.
	 */
	private void getCommentNoLogin() {
		showLoading("加载中");
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String response) {
				Logger.zg("commentTrees:" + UrlUtils.URL_COMMENTTREES +"\n" +response);
				Result res = JsonParser.parse(response, Result.class);
				if (res.getStatus() == 0) {
					commentTrees = JsonParser.parse(response, NewsDetailEntity.class);
					if (TextUtils.equals("SUCCESS", commentTrees.getData())) {
						if (commentTrees.getCounts() == 0) {
							ll_nopl.setVisibility(View.VISIBLE);
						} else {
							ll_nopl.setVisibility(View.GONE);
						}
						if (commentTrees.getDatainfo()==null) {
							ll_nopl.setVisibility(View.VISIBLE);
							cancelLoading();
							return;
						}
						commentList = commentTrees.getDatainfo();
						ll_comment_list.removeAllViews();
						for (int i = 0; i < commentList.size(); i++) {
							CommentItemView item = new CommentItemView(NewsDetailsActivity.this);
							item.setData(commentList.get(i));
							item.setmCallback(new CommentListItemView.CallBack() {
								
								@Override
								public void replyClick(ViewGroup parent, View view,
										NewsDetailEntity.SubComment content) {
									subcomment = content;
									comment = null;
									showImm();
								}
								
								@Override
								public void deleteClick(ViewGroup parent, View view,
										NewsDetailEntity.SubComment content) {
									commentId = content.getCommentid();
									deleteComment();
								}
							}, new CommentItemView.TwoReply() {
								
								@Override
								public void replyClick(ViewGroup parent, View view,
										NewsDetailEntity.CommentTrees content) {
									subcomment = null;
									comment = content;
									showImm();
								}
								
								@Override
								public void clickMenu(ViewGroup parent, View view,
										NewsDetailEntity.CommentTrees content, boolean isReply) {
									commentId = content.getCommentId();
									jubaoPop = new JubaoPop(NewsDetailsActivity.this, itemsOnClick);
									
									jubaoPop.showAtLocation(View.inflate(NewsDetailsActivity.this, R.layout.pop_newsinfo_null, null), Gravity.BOTTOM, 0, 0);
									if (content.getUserId()==LoginManager.getInstance().getUserEntity().getId()) {
										jubaoPop.getBtn_jubao().setVisibility(View.GONE);
										jubaoPop.getBtn_shanchu().setVisibility(View.VISIBLE);
									}else{
										jubaoPop.getBtn_jubao().setVisibility(View.VISIBLE);
										jubaoPop.getBtn_shanchu().setVisibility(View.GONE);
									}
									
								}
							});
							ll_comment_list.addView(item);
						}

					} else {
						ToastUtil.show(commentTrees.getData());
					}
				}
				cancelLoading();
			}
		}, 1, UrlUtils.URL_COMMENTTREES, new String[] { "aid", data.getArticle().getId() + "","page","1" });
	}
	/**
	 *  判断文章是否被收藏
	 */
	private void getIsCollection() {
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String response) {
				Logger.zg(response);
				Result res = JsonParser.parse(response, Result.class);
				if (res.getStatus() == 0) {
					try {
						JSONObject jo = new JSONObject(response);
						String data = jo.optString("data");
						if (TextUtils.equals(data, "NO")) {
							isFavourite = false;
							commentshoucang.setImageDrawable(getResources().getDrawable(R.drawable.sc_normal));
						}else if (TextUtils.equals(data, "YES")) {
							
							collectionId = jo.optLong("datainfo");
							isFavourite = true;
							commentshoucang.setImageDrawable(getResources().getDrawable(R.drawable.sc_pressed));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtil.show(res.getInfo());
				}
			}
		}, 0, UrlUtils.URL_ARTICLE_ISCOLLECTION, new String[] { "aid", data.getArticle().getId()+"","token", LoginManager.getInstance().getUserEntity().getToken() });
	}
	

	

	/**
	 * 判断评论edittext是否为空
	 * @return
	 */
	private boolean isEditEmply() {
		boolean isEdit = false;
		commentContent = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(commentContent)) {
			ToastUtil.show("评论不能为空");
		} else if (StringFilterUtil.isEmoji(commentContent)) {
			ToastUtil.show("评论不能包含表情");
		}else{
			isEdit = true;
		}
		return isEdit;
	}

	/**
	 * 回复
	 */
	private void reply() {
		showLoading("评论中。。。");
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String response) {
				Logger.zg("评论文章url" + UrlUtils.URL_PUBLICSH_COMMENT+"?aid="+data.getArticle().getId()+"&content="+commentContent+ "\n返回内容" + response);
				Result res = JsonParser.parse(response, Result.class);
				if (res.getStatus() == 0) {
					try {
						JSONObject jo = new JSONObject(response);
						String data = jo.optString("data");
						if (TextUtils.equals(data, "SUCCESS")) {
							ToastUtil.show("评论成功");
							closeImm();
							getComment();
						}else if (TextUtils.equals(data, "USERBANNED")) {
							ToastUtil.show("您已被管理员禁言，无法发表评论");
						}else{
							ToastUtil.show(data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				cancelLoading();
			}
		}, 1, UrlUtils.URL_PUBLICSH_COMMENT, new String[] { "aid", data.getArticle().getId()+"","token", LoginManager.getInstance().getUserEntity().getToken(),"content",commentContent });
	}
	/**
	 * Adds pid, the top-level comment's id, to the top-level parameters. The parameter shadows the
	 * commentTrees field inside this method.
	 */
	private void reply(NewsDetailEntity.CommentTrees commentTrees) {
		Logger.zg("进入了一级评论");
		showLoading("评论中。。。");
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String response) {
				Logger.zg(response);
				Result res = JsonParser.parse(response, Result.class);
				if (res.getStatus() == 0) {
					try {
						JSONObject jo = new JSONObject(response);
						String data = jo.optString("data");
						if (TextUtils.equals(data, "SUCCESS")) {
							ToastUtil.show("评论成功");
							closeImm();
							getComment();
						}else if (TextUtils.equals(data, "USERBANNED")) {
							ToastUtil.show("您已被管理员禁言，无法发表评论");
						}else{
							ToastUtil.show(data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				cancelLoading();
			}
		}, 1, UrlUtils.URL_PUBLICSH_COMMENT, new String[] { "aid", data.getArticle().getId()+"","token", LoginManager.getInstance().getUserEntity().getToken(),"content",commentContent,"pid",commentTrees.getCommentId()+"" });
	}
	/**
	 * Sends the sub-comment's own pid as pid and its comment id as tirid. Response handling
	 * matches the other two reply methods.
	 */
	private void reply(NewsDetailEntity.SubComment subcomment) {
		showLoading("评论中。。。");
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String response) {
				Logger.zg(response);
				Result res = JsonParser.parse(response, Result.class);
				if (res.getStatus() == 0) {
					try {
						JSONObject jo = new JSONObject(response);
						String data = jo.optString("data");
						if (TextUtils.equals(data, "SUCCESS")) {
							ToastUtil.show("评论成功");
							closeImm();
							getComment();
						}else if (TextUtils.equals(data, "USERBANNED")) {
							ToastUtil.show("您已被管理员禁言，无法发表评论");
						}else{
							ToastUtil.show(data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				cancelLoading();
			}
		}, 1, UrlUtils.URL_PUBLICSH_COMMENT, new String[] { "aid", data.getArticle().getId()+"","token", LoginManager.getInstance().getUserEntity().getToken(),"content",commentContent,"pid",subcomment.getPid()+"","tirid",subcomment.getCommentid() +""});
	}
	/**
	 * 文章收藏
	 */
	private void collectionArticle() {
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String response) {
				Logger.zg(response);
				Result res = JsonParser.parse(response, Result.class);
				if (res.getStatus() == 0) {
					try {
						JSONObject jo = new JSONObject(response);
						String data = jo.optString("data");
						if (TextUtils.equals(data, "SUCCESS")) {
							collectionId = jo.optLong("datainfo");
							ToastUtil.show("收藏成功");
							isFavourite = true;
							commentshoucang.setImageDrawable(getResources().getDrawable(R.drawable.sc_pressed));
						} else {
							ToastUtil.show(data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, 0, UrlUtils.URL_ADD_COLLECT, new String[] { "aid", data.getArticle().getId()+"","token", LoginManager.getInstance().getUserEntity().getToken(),"collectionreason","1" });
	}
	

	/**
	 * 取消收藏
	 */
	private void cancelcollection() {
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String response) {
				Logger.zg(response);
				Result res = JsonParser.parse(response, Result.class);
				if (res.getStatus() == 0) {
					try {
						JSONObject jo = new JSONObject(response);
						String data = jo.optString("data");
						if (TextUtils.equals(data, "SUCCESS")) {
							ToastUtil.show("取消收藏成功");
							isFavourite = false;
							commentshoucang.setImageDrawable(getResources().getDrawable(R.drawable.sc_normal));
						} else {
							ToastUtil.show(data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, 0, UrlUtils.URL_CANCEL_COLLECT, new String[] { "id", collectionId+"","token", LoginManager.getInstance().getUserEntity().getToken() });
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	protected void showShare() {
		// A new pop is built on each call and kept in menuWindow for shareOnClick to dismiss.
		// setChooseSize routes the text-size choices to chooseTextSize.
		menuWindow = new SharePopView(this, shareOnClick);
		// 显示窗口
		menuWindow.showAtLocation(View.inflate(this, R.layout.pop_newsinfo_null, null), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
		menuWindow.setChooseSize(this);
	}

	protected void showShare2() {
		menuWindow2 = new SharePopView2(this, shareClick);
		// 显示窗口
		menuWindow2.showAtLocation(View.inflate(this, R.layout.pop_newsinfo_null, null), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * 分享的popwindow 控件点击
	 */
	private View.OnClickListener shareOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_sina:
				share(SinaWeibo.NAME);    //分享新浪
				menuWindow.dismiss();
				break;
			case R.id.tv_qq:    //分享QQ
				share(QQ.NAME);
				menuWindow.dismiss();
				break;
			case R.id.btn_cancel:    //取消(dismiss弹出框)
				if (menuWindow != null) {
					menuWindow.dismiss();
				}
				break;
			case R.id.tv_friendnet:    //分享朋友圈
				shareWX(WechatMoments.NAME);
				menuWindow.dismiss();
				break;
			case R.id.tv_weixin:    //分享微信
				shareWX(Wechat.NAME);
				menuWindow.dismiss();
				break;
			case R.id.tv_qqzone:    //分享qq空间
				share(QZone.NAME);
				menuWindow.dismiss();
				break;
			case R.id.tv_copylink:
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// The link is the share base URL plus the article id. copy writes the clipboard
				// again under the label "copy" and shows the toast.
				ClipData clip = ClipData.newPlainText("label", UrlUtils.SHARE_URL + data.getArticle().getId());
				cmb.setPrimaryClip(clip);
				copy(UrlUtils.SHARE_URL + data.getArticle().getId(), NewsDetailsActivity.this);
				menuWindow.dismiss();
				break;
			case R.id.tv_fontsetting:
				
				// Swaps the pop content to the text-size panel without dismissing it, so the
				// choice arrives through chooseTextSize.
				menuWindow.getSc_shareicon().setVisibility(View.GONE);
				menuWindow.getLl_set().setVisibility(View.GONE);
				menuWindow.getRl_textsizeset().setVisibility(View.VISIBLE);
				menuWindow.setTextPosition();
				break;
			case R.id.tv_nightmode:

				// Holds the current night flag: true switches to AppLight, false to AppNight. The
				// flag is read again afterwards to pick the editor backgrounds.
				boolean dayMode = SharedPreferenceManager.getNightMode();
				if (dayMode == true) {
					SharedPreferenceManager.setNightMode(false);
					refreshTheme(R.style.AppLight);
				} else {
					SharedPreferenceManager.setNightMode(true);
					refreshTheme(R.style.AppNight);
				}
				boolean mNightMode = SharedPreferenceManager.getNightMode();
				if (mNightMode) {
					tv_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.editext_night));
					et_content.setBackgroundDrawable(getResources().getDrawable(R.drawable.editext_night));
				} else {
					tv_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.editext_day));
					et_content.setBackgroundDrawable(getResources().getDrawable(R.drawable.editext_day));
				}
				break;
			case R.id.tv_report:
				//举报文章
				if (LoginManager.getInstance().isLogin()) {
					Intent intent = new Intent(NewsDetailsActivity.this, ReportUserActivity.class);
					intent.putExtra("tipType", 	1);
					intent.putExtra("tippedID", data.getArticle().getId());
					startActivity(intent);
				} else {
					ToastUtil.show("请登录");
					toActivity(LoginActivity.class);

				}
				menuWindow.dismiss();
				break;

			default:
				break;
			}

		}

	};

	/**
	 * 分享的popwindow 控件点击
	 */
	private View.OnClickListener shareClick = new View.OnClickListener() {
		@SuppressLint("SimpleDateFormat")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_sina:    //分享新浪
				share(SinaWeibo.NAME);
				menuWindow2.dismiss();
				break;
			case R.id.tv_qq:    //分享QQ
				share(QQ.NAME);
				menuWindow2.dismiss();
				break;
			case R.id.btn_cancel:    //取消(dismiss弹出框)
				if (menuWindow2 != null) {
					menuWindow2.dismiss();
				}
				break;
			case R.id.tv_friendnet:    //分享朋友圈
				shareWX(WechatMoments.NAME);
				menuWindow2.dismiss();
				break;
			case R.id.tv_weixin:    //分享微信
				shareWX(Wechat.NAME);
				menuWindow2.dismiss();
				break;
			case R.id.tv_qqzone:    //分享qq空间
				share(QZone.NAME);
				menuWindow2.dismiss();
				break;
			case R.id.tv_copylink:    //复制文章链接
				copy(UrlUtils.SHARE_URL + data.getArticle().getId(), NewsDetailsActivity.this);
				menuWindow2.dismiss();
				break;

			default:
				break;
			}

		}

	};
	/**
	 * Theme switcher built in initColorful. refreshTheme checks it for null because it is only set
	 * at the end of onCreate.
	 */
	Colorful mColorful = null;

	/**
	 * 复制链接到剪贴板
	 * 
	 * @param content
	 * @param context
	 */
	public void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("copy", content);
		cmb.setPrimaryClip(clip);
		ToastUtil.show("已复制到剪切板", Toast.LENGTH_SHORT);
	}

	/**
	 * 分享到指定平台
	 */
	private void share(String type) {
		// 初始化SDK
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(TextUtils.isEmpty(data.getArticle().getTitle()) ? "党媒头条" : data.getArticle().getTitle());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(UrlUtils.SHARE_URL + data.getArticle().getId());
		// url链接
		oks.setUrl(UrlUtils.SHARE_URL + data.getArticle().getId());
		if (data.getA_imgs() != null && data.getA_imgs().size() > 0) {
			if (type.equals(SinaWeibo.NAME)) {
				oks.setText(TextUtils.isEmpty(data.getArticle().getTitle()) ? "党媒头条"
						: data.getArticle().getTitle() + "\n" + UrlUtils.SHARE_URL + data.getArticle().getId());
			} else {
				oks.setImageUrl(UrlUtils.getMergedURL(domain, data.getA_imgs().get(0)) + "");
			}
		} else if (type.equals(SinaWeibo.NAME)) {
			oks.setText(TextUtils.isEmpty(data.getArticle().getTitle()) ? "党媒头条"
					: data.getArticle().getTitle() + "\n" + UrlUtils.SHARE_URL + data.getArticle().getId());
		} else {
			oks.setImageUrl("http://static.example/online/ic_logo.png");
		}
		oks.setComment("党媒头条");
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(UrlUtils.SHARE_URL + data.getArticle().getId());
		oks.setPlatform(type);
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Shown callers only pass Wechat.NAME or WechatMoments.NAME, so the SinaWeibo checks never
	 * match here. It sets title, links and image only, with none of the text, comment or site
	 * fields set by share.
	 */
	private void shareWX(String type) {
		// 初始化SDK
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		// title标题
		oks.setTitle(TextUtils.isEmpty(data.getArticle().getTitle()) ? "党媒头条" : data.getArticle().getTitle());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(UrlUtils.SHARE_URL + data.getArticle().getId());
		// url链接
		oks.setUrl(UrlUtils.SHARE_URL + data.getArticle().getId());

		if (data.getA_imgs() != null && data.getA_imgs().size() > 0) {
			if (!type.equals(SinaWeibo.NAME)) {
				oks.setImageUrl(UrlUtils.getMergedURL(domain, data.getA_imgs().get(0)) + "");
			}
		} else if (!type.equals(SinaWeibo.NAME)) {
			oks.setImageUrl("http://static.example/online/ic_logo.png");
		}
		oks.setPlatform(type);
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Deletes the comment whose id is in commentId, set beforehand by clickMenu or deleteClick. On
	 * "SUCCESS" it refreshes with getComment, which sends the token.
	 */
	private void deleteComment() {
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String response) {
				Logger.zg(response);
				Result res = JsonParser.parse(response, Result.class);
				if (res.getStatus() == 0) {
					try {
						JSONObject jo = new JSONObject(response);
						String data = jo.optString("data");
						if (TextUtils.equals(data, "SUCCESS")) {
							ToastUtil.show("删除评论成功");
							getComment();
						} else {
							ToastUtil.show(data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, 1, UrlUtils.URL_DELETE_COMMENT, new String[] { "id", commentId +"","token", LoginManager.getInstance().getUserEntity().getToken() });
	}

	/**
	 * Flips isThemeChanged, applies the style to the Colorful-managed views, and recolours the
	 * page through setNightMode, which the page must have declared.
	 */
	public void refreshTheme(int id) {
		isThemeChanged = !isThemeChanged;
		if (mColorful != null) {
			mColorful.setTheme(id);
		}
		setWebNightMode();
	}

	/**
	 * Calls the setNightMode function injected by initData. It has no effect on the page until
	 * that function is defined in the current document.
	 */
	public void setWebNightMode() {
		if (SharedPreferenceManager.getNightMode()) {
			wb_news.loadUrl("javascript:setNightMode(true)");
		}else {
			wb_news.loadUrl("javascript:setNightMode(false)");
		}
	}

	/**
	 * The ViewGroupSetter recolours the text of matching child ids inside each comment item. The
	 * builder maps the other listed view ids to theme attributes that setTheme resolves when the
	 * theme changes.
	 */
	private void initColorful() {
		//colorful 可以多部分同时替换主题颜色
		ViewGroupSetter listViewSetter = new ViewGroupSetter(ll_comment_list, 0);
		listViewSetter.childViewTextColor(R.id.tv_goodnum, R.attr.textColorMy);
		listViewSetter.childViewTextColor(R.id.tv_commentnum, R.attr.textColorMy);
		listViewSetter.childViewTextColor(R.id.tv_content, R.attr.textColorMy);

		mColorful = new Colorful.Builder(this)
				.backgroundColor(ll_comment_list.getId(), R.attr.mBackground)
				.setter(listViewSetter)
				.backgroundColor(R.id.item_layout,R.attr.mBackground)
				.backgroundColor(R.id.ll_reply_show,R.attr.mBackground)
				.backgroundColor(R.id.ll_reply_show,R.attr.bgComment)
				.backgroundColor(R.id.rl_reply_edit,R.attr.mBackground)
				.textColor(R.id.tv_shoucang, R.attr.textColorMy)
				.textColor(R.id.tv_wx, R.attr.textColorMy)
				.textColor(R.id.tv_friendsquan, R.attr.textColorMy)
				.textColor(R.id.tv_showpinglun, R.attr.textColorMy)

				.create();
	}

	@Override
	public void finish() {
		// Result code 199 tells the caller that the theme ended up changed, which means an odd
		// number of switches since the flag was last false.
		if (isThemeChanged) {
		    setResult(199);
		}
		super.finish();
	}

	@Override
	public void chooseTextSize(int position) {
		switch (position) {
		case 0: {// 小号字
			SharedPreferenceManager.setTextSize(1);
			setFontSize(14);
			break;
		}
		case 1:// 适中
			SharedPreferenceManager.setTextSize(2);
			setFontSize(16);
			break;
		case 2: {// 大号字
			SharedPreferenceManager.setTextSize(3);
			setFontSize(18);
			break;
		}
		case 3: {// 超大号
			SharedPreferenceManager.setTextSize(4);
			setFontSize(20);
			break;
		}

		default:
			break;
		}
	}

	private void setFontSize(final int size) {
		// Maps size 14, 16, 18 or 20 to zoom 80, 100, 120 or 140, matching initData. After 500 ms
		// it resets the WebView to its current width with WRAP_CONTENT height, so it measures
		// again for the new text size. It then asks the page to report its body height through
		// HTMLOUT.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebSettings webSettings = wb_news.getSettings();
				Logger.e(this, "webview 0 size == " + wb_news.getContentHeight());
				if (size == 14) {
					webSettings.setTextZoom(80);
				} else if (size == 16) {
					webSettings.setTextZoom(100);
				} else if (size == 18) {
					webSettings.setTextZoom(120);
				} else if (size == 20) {
					webSettings.setTextZoom(140);
				}
				webSettings.setDisplayZoomControls(true);
				Logger.e(this, "setFont == " + size);
				// A single-tick timer works as a 500 ms delay; onTick is empty because onFinish
				// does all the work.
				new CountDownTimer(500, 500) {
					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(wb_news.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
						wb_news.setLayoutParams(param);
					}
				}.start();
				sv_content.requestLayout();
				wb_news.loadUrl("javascript:window.HTMLOUT.getContentHeight(document.body.clientHeight)");
			}
		});
	}

	public class JavaScriptInterface {

		/**
		 * 网页内容高度回调，仅输出日志
		 */
		@JavascriptInterface
		public void getContentHeight(String value) {
			Logger.e(this,"----getContentHeight === ");
			// Only logs the reported height, which is parsed with Integer.parseInt and not stored.
			if(value != null) {
				int webviewContentHeight = Integer.parseInt(value);
				Logger.e(this,"getContentHeight === " + webviewContentHeight);
			}
		}
	}
}
