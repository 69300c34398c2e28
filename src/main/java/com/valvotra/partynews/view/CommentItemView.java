/*
 * Renders one top-level comment in the news detail screen, with up to three of its replies shown
 * below it. setData fills the header, like state and text from a CommentTrees entry, then builds
 * the reply rows. Tapping like checks the login and the author, plays a short animation and sends
 * the like request through the hosting NewsDetailsActivity. Reply and menu taps go to the TwoReply
 * listener, and actions on reply rows go to mCallback. The context must be a NewsDetailsActivity,
 * and setData must run before any tap, because every listener reads mData.
 */
package com.valvotra.partynews.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.k.net.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.home.NewsDetailsActivity;
import com.valvotra.partynews.buisness.my.LoginActivity;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.home.NewsDetailEntity;
import com.valvotra.partynews.utils.DateTools;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.Logger;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItemView extends LinearLayout {

	private LayoutInflater inflater;
	private View rootView;
	/**
	 * The comment bound by setData. The click listeners and the reply helpers all read it, so none
	 * of them works before setData.
	 */
	private NewsDetailEntity.CommentTrees mData;
	private Context mContext;
	private ImageView iv_menu;
	private CheckOverSizeTextView tv_content;
	private TwoReply twoReply;
	private TextView tv_nickname, tv_comment_time, tv_goodnum, tv_commentnum,
			tv_zhankai_one;
	private CircularImageView iv_avatar;
	private TextView tv_annimation;
	private Animation animation;
	/**
	 * Blocks a second like. It is set from the server flag in setData and set to true after a like
	 * succeeds.
	 */
	private boolean isclickLike;

	public void setTwoReply(TwoReply twoReply) {
		this.twoReply = twoReply;
	}

	private List<NewsDetailEntity.SubComment> showList;
	private LinearLayout ll_two_reply_item;
	/**
	 * Receives reply and delete actions from the reply rows, with the reply container passed as
	 * the parent.
	 */
	private CommentListItemView.CallBack mCallback;

	/**
	 * Sets both listeners in one call. Call this before reply rows can be tapped, since each row
	 * forwards straight to mCallback.
	 */
	public void setmCallback(CommentListItemView.CallBack mCallback,TwoReply twoReply) {
		this.mCallback = mCallback;
		this.twoReply = twoReply;
	}

	public CommentItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommentItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// When a root is given, inflate attaches the layout to this view and returns the root, so
		// rootView is this LinearLayout itself.
		rootView = inflater.inflate(R.layout.layout_comment_one_item, this);

		animation = AnimationUtils.loadAnimation(context, R.anim.goodadd_animation);
		rl_zhankai = (RelativeLayout) rootView.findViewById(R.id.rl_zhankai);
		iv_avatar = (CircularImageView) rootView.findViewById(R.id.iv_avatar);
		tv_nickname = (TextView) rootView.findViewById(R.id.tv_nickname);
		tv_comment_time = (TextView) rootView.findViewById(R.id.tv_comment_time);
		iv_menu = (ImageView) rootView.findViewById(R.id.iv_menu);
		tv_commentnum = (TextView) rootView.findViewById(R.id.tv_commentnum);
		tv_goodnum = (TextView) rootView.findViewById(R.id.tv_goodnum);
		tv_annimation = (TextView) rootView.findViewById(R.id.tv_annimation);
		tv_zhankai_one = (TextView) rootView.findViewById(R.id.tv_zhankai_one);
		tv_content = (CheckOverSizeTextView) rootView
				.findViewById(R.id.tv_content);
		//评论字体大小设置
		float size = SharedPreferenceManager.getTextSize(2);
		if (size == 1) {
			tv_content.setTextSize(14);
		}else if (size==2) {
			tv_content.setTextSize(16);
		}else if (size==3) {
			tv_content.setTextSize(18);
		}else if (size==4) {
			tv_content.setTextSize(20);
		}
		
		
		
		
		ll_two_reply_item = (LinearLayout) rootView
				.findViewById(R.id.ll_two_reply_item);
		tv_list_controler = (TextView) rootView
				.findViewById(R.id.tv_list_controler);

		showList = new ArrayList<NewsDetailEntity.SubComment>();



		// A like needs a login and must not be on the user's own comment. Only then does clickGood
		// run.
		tv_goodnum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginManager.getInstance().isLogin()) {
					// 判断是否给自己点赞
					if (LoginManager.getInstance().getUserEntity()
							.getId() == mData.getUserId()) {
						ToastUtil.show("不能对自己点赞");
					} else {
						clickGood();

					}
				} else {
					ToastUtil.show("请登录");
					((NewsDetailsActivity) mContext)
							.toActivity(LoginActivity.class);
				}
			}
		});

		tv_commentnum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginManager.getInstance().isLogin()) {
					
					// Passes a null parent and this view, so the listener can tell the tap came
					// from the top-level comment.
					twoReply.replyClick(null, CommentItemView.this, mData);
				}else {
					ToastUtil.show("请登录");
	    			((NewsDetailsActivity)mContext).toActivity(LoginActivity.class);
				}
			}
		});

		iv_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginManager.getInstance().isLogin()) {
					
					twoReply.clickMenu(null, CommentItemView.this, mData,false);
				}else {
					ToastUtil.show("请登录");
	    			((NewsDetailsActivity)mContext).toActivity(LoginActivity.class);
				}
			}
				
		});

		tv_zhankai_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the comment text. While it is cut off, the whole text is shown;
				// otherwise it is folded back to one line.
				if (tv_content.isOverSize()) {
					// 展示
					tv_content.displayAll();
				} else {
					// 隐藏
					tv_content.hide(1);
				}
			}
		});

		tv_content
				.setOnOverLineChangedListener(new CheckOverSizeTextView.OnOverSizeChangedListener() {

					@Override
					public void onChanged(boolean isOverLine) {
						Drawable img1 = mContext.getResources().getDrawable(
								R.drawable.home_01hongdesejiantou);
						// The toggle reflects the text state: when the text overflows it shows the
						// down arrow with "展开", otherwise the up arrow with "收起".
						if (isOverLine) {
							// 内容超出时，显示展开按钮
							img1.setBounds(0, 0, img1.getMinimumWidth(),
									img1.getMinimumHeight());
							tv_zhankai_one.setCompoundDrawables(null, null,
									img1, null);
							tv_zhankai_one.setText("展开");
						} else {
							img1 = mContext.getResources().getDrawable(
									R.drawable.home_02hongsejiantoushang);
							img1.setBounds(0, 0, img1.getMinimumWidth(),
									img1.getMinimumHeight());
							tv_zhankai_one.setCompoundDrawables(null, null,
									img1, null);
							tv_zhankai_one.setText("收起");
						}
					}

					@Override
					public void notifyChange() {

						if (isOverFlowed(tv_content)) {
							tv_zhankai_one.setVisibility(View.VISIBLE);
						} else {
							tv_zhankai_one.setVisibility(View.GONE);
						}

					}
				});

		// The reply-list control uses its own label as state. If the label lacks "展开" the list is
		// open, so it folds back to three rows and shows the count again. Otherwise it opens every
		// reply. For example, 5 replies with rest 2 toggle between "展开剩余2条信息" and "收起全部信息".
		rl_zhankai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Drawable img1 = mContext.getResources().getDrawable(
						R.drawable.home_03huisejiantou_shang);
				if (!tv_list_controler.getText().toString().contains("展开")) {
					img1 = mContext.getResources().getDrawable(
							R.drawable.home_04huisejiantou_xia);
					img1.setBounds(0, 0, img1.getMinimumWidth(),
							img1.getMinimumHeight());
					tv_list_controler.setCompoundDrawables(null, null, img1,
							null);
					rl_zhankai.setVisibility(View.VISIBLE);
					addTwoCommentList(replies(3));
					tv_list_controler.setText("展开剩余" + rest + "条信息");
				} else {
					img1.setBounds(0, 0, img1.getMinimumWidth(),
							img1.getMinimumHeight());
					tv_list_controler.setCompoundDrawables(null, null, img1,
							null);
					tv_list_controler.setText("收起全部信息");
					// Opens the full list, reading the count from the current data.
					showList = replies(mData.getSubComment().size());
					addTwoCommentList(showList);
				}
			}
		});
		
	}

	/**
	 * The +1 animation shows right away and hides after 1000 ms, before the server answers. The
	 * displayed number changes only inside good's success branch.
	 */
	private void clickGood() {
		if (isclickLike) {
			ToastUtil.show("您已经对该评论点赞");
		} else {

			tv_annimation.setVisibility(View.VISIBLE);
			tv_annimation.startAnimation(animation);
			// The handler runs on the main thread here, so the delayed hide also runs on the UI
			// thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tv_annimation.setVisibility(View.GONE);
				}
			}, 1000);
			// 数据返回成功后更改数字，更改变颜色
			good();
		}
	}

	/**
	 * Sends the comment id and the login token as alternating key and value pairs. Only a status
	 * of 0 with data equal to "SUCCESS" marks the comment liked, turns the icon red and raises the
	 * count. Any other data string, or the info of a status other than 0, is shown as a toast.
	 */
	private void good() {

		((NewsDetailsActivity) mContext).request(new HttpUtil.HttpListenner() {

			@Override
			public void onRemoteResult(String arg0) {
				Logger.zg(arg0);
				Result res = JsonParser.parse(arg0, Result.class);
				if (res.getStatus() == 0) {
					try {
						JSONObject jsonObject = new JSONObject(arg0);
						String data = jsonObject.optString("data");
						if (TextUtils.equals(data, "SUCCESS")) {
							ToastUtil.show("点赞成功");
							isclickLike = true;
							Drawable img1 = mContext.getResources().getDrawable(
									R.drawable.home_hongsedianzan);
							img1.setBounds(0, 0, img1.getMinimumWidth(),
									img1.getMinimumHeight());
							tv_goodnum.setCompoundDrawables(img1, null, null,
									null);
							// The new count is parsed from the label that setData filled from
							// getPraiseNum, so the label must hold only digits.
							int good = Integer.parseInt(tv_goodnum.getText()
									.toString()) + 1;
							tv_goodnum.setText(good + "");
						}else {
							ToastUtil.show(data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					ToastUtil.show(res.getInfo());
				}
				

			}
		}, 0, UrlUtils.URL_CLICK_GOOD,new String[] { 
				"id", "" + mData.getCommentId(),
				"token",
				LoginManager.getInstance().getUserEntity().getToken() });
		
	}

	/**
	 * Fills every field from data, replacing the previous comment, then rebuilds the reply rows.
	 * The like flag and icon change only when the server flag is present.
	 */
	public void setData(final NewsDetailEntity.CommentTrees data) {
		mData = data;
		final String str = "";
		// A missing head image gives an empty string to the URL builder. The options show the
		// dynamic3 placeholder when the loader gets an empty URI.
		ImageLoader.getInstance().displayImage(
				UrlUtils.getMergedURL(null,
						TextUtils.isEmpty(data.getUserheadimg()) ? str : data
								.getUserheadimg()), iv_avatar,
				new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.dynamic3) // 空uri图片
						.build());
		tv_nickname.setText(TextUtils.isEmpty(data.getUsernickname()) ? ""
				: data.getUsernickname());

		String time = "";
		// A creation time of 0 means no time, so the time label is left empty.
		if (data.getCreatime() != 0) {
			time = DateTools.getPublishTime(data.getCreatime());
		}
		tv_comment_time.setText(time);
		tv_commentnum.setText(data.getCommentNum() + "");
		tv_goodnum.setText(data.getPraiseNum() + "");
		Drawable img1 = mContext.getResources().getDrawable(
				R.drawable.home_hongsedianzan);
		// When the flag is null, isclickLike and the like icon keep whatever they held before.
		if (data.getIsclicklike()!=null) {
			if (data.getIsclicklike()) {
				isclickLike = true;
				img1.setBounds(0, 0, img1.getMinimumWidth(),
						img1.getMinimumHeight());
				tv_goodnum.setCompoundDrawables(img1, null, null, null);
			}else {
				isclickLike = false;
				Drawable img11 = mContext.getResources().getDrawable(
						R.drawable.home_huisedianzan);
				img11.setBounds(0, 0, img11.getMinimumWidth(),
						img11.getMinimumHeight());
				tv_goodnum.setCompoundDrawables(img11, null, null, null);
			}
		}
		tv_content.setText(TextUtils.isEmpty(data.getCommenttext()) ? "" : data
				.getCommenttext());

		// Three replies or fewer are all shown and the control is hidden. With more, only the
		// first three show. For example, 7 replies set rest to 4 and the label to "展开剩余4条信息".
		if (data.getSubComment().size() <= 3) {
			// 不超过3条
			showList = replies(data.getSubComment().size());
			rl_zhankai.setVisibility(View.GONE);
		} else {
			// 超过3条时，显示前三条和展开按钮
			rl_zhankai.setVisibility(View.VISIBLE);
			rest = mData.getSubComment().size() - 3;
			tv_list_controler.setText("展开剩余" + rest + "条信息");
			showList = replies(3);

		}
		addTwoCommentList(showList);

	}

	/**
	 * The first count replies of mData, as the reply rows read them.
	 */
	private List<NewsDetailEntity.SubComment> replies(int count) {
		List<NewsDetailEntity.SubComment> list = new ArrayList<NewsDetailEntity.SubComment>();
		// A null comment id becomes 0 as the parent id of each reply. count must not exceed the
		// number of sub-comments, because get(i) is called for each index below it.
		long pid = mData.getCommentId() == null ? 0 : mData.getCommentId();
		for (int i = 0; i < count; i++) {
			list.add(NewsDetailEntity.SubComment.fromReply(mData.getSubComment().get(i), pid));
		}
		return list;
	}

	/**
	 * Label of the reply-list control. Its text doubles as the open or closed state.
	 */
	private TextView tv_list_controler;
	/**
	 * The number of replies hidden while the list is folded, which is the total minus three. It is
	 * set only when there are more than three.
	 */
	private int rest;
	private RelativeLayout rl_zhankai;

	// 超过一行的判定
	public boolean isOverFlowed(CheckOverSizeTextView tv) {
		// Uses the view's own width minus padding. For example, 300 wide with 10 padding on each
		// side leaves 280, so text that measures 350 counts as overflowing.
		int availableWidth = tv.getTvWidth() - tv.getPaddingLeft()
				- tv.getPaddingRight();
		Paint textViewPaint = tv.getPaint();
		float textWidth = textViewPaint.measureText(tv.getText().toString());
		return textWidth > availableWidth;
	}

	private void addTwoCommentList(List<NewsDetailEntity.SubComment> list) {
		// Removes all previous rows first, so each call shows exactly the given list.
		ll_two_reply_item.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			CommentListItemView item = new CommentListItemView(mContext);
			item.setData(list.get(i));
			item.setCallback(new CommentListItemView.CallBack() {

				@Override
				public void replyClick(ViewGroup parent, View view,
						NewsDetailEntity.SubComment content) {
					// Rows pass the container as the parent and a null view, so the handler cannot
					// tell which row was tapped.
					mCallback.replyClick(ll_two_reply_item, null, content);
				}

				@Override
				public void deleteClick(ViewGroup parent, View view,
						NewsDetailEntity.SubComment content) {
					mCallback.deleteClick(ll_two_reply_item, null, content);
				}
			});
			ll_two_reply_item.addView(item);
		}
	}

	/**
	 * Implemented by the host to handle the reply and menu taps on the top-level comment. This
	 * view always passes false for iszhank.
	 */
	public interface TwoReply {
		public void clickMenu(ViewGroup parent, View view, NewsDetailEntity.CommentTrees content,boolean iszhank);
		public void replyClick(ViewGroup parent, View view, NewsDetailEntity.CommentTrees content);
	}


}
