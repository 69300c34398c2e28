/*
 * Renders one reply row under a news comment. setData fills in the avatar, the nickname, the
 * relative time, the like count and icon, and the reply text. It shows the delete label only to
 * the comment's author. Reply and delete clicks are passed to the CallBack from setCallback, so
 * that must be set before either is tapped. A like checks login and authorship, plays a short
 * animation, then sends a request through the hosting NewsDetailsActivity and updates the count
 * when it succeeds. The like path reads mData and casts the Context to NewsDetailsActivity, so
 * setData must run first and the view must live in that activity.
 */
package com.valvotra.partynews.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListItemView extends LinearLayout {
	private Context mContext;
	private View rootView;
	private LayoutInflater inflater;
	private CircularImageView iv_avatar;
	private TextView tv_nickname;
	private TextView tv_goodnum;
	private TextView tv_commentnum;
	private TextView tv_comment_time;
	private TextView tv_annimation;
	private TextView tv_zhankai_two;
	private TextView tv_delete;
	private Animation animation;
	/**
	 * True once the current user has liked this comment, either from the data given to setData or
	 * after a successful like request; clickGood uses it to refuse a second like.
	 */
	private boolean isclickLike;
	private CheckOverSizeTextView tv_content;

	private NewsDetailEntity.SubComment mData;
	private CallBack mCallback;

	public void setCallback(CallBack callback) {
		mCallback = callback;
	}

	public interface CallBack {
		public void replyClick(ViewGroup parent, View view, NewsDetailEntity.SubComment data);

		public void deleteClick(ViewGroup parent, View view, NewsDetailEntity.SubComment data);
	}

	public CommentListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CommentListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommentListItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// Passing this as root attaches the inflated layout directly under this LinearLayout, so
		// rootView is this view itself and the lookups below search its children.
		rootView = inflater.inflate(R.layout.layout_comment_two_item, this);
		animation = AnimationUtils.loadAnimation(context, R.anim.goodadd_animation);
		
		iv_avatar=(CircularImageView) rootView.findViewById(R.id.iv_avatar);
		tv_nickname=(TextView) rootView.findViewById(R.id.tv_nickname);
		tv_comment_time=(TextView) rootView.findViewById(R.id.tv_comment_time);
		tv_commentnum=(TextView) rootView.findViewById(R.id.tv_commentnum);
		tv_goodnum=(TextView) rootView.findViewById(R.id.tv_goodnum);
		tv_annimation=(TextView) rootView.findViewById(R.id.tv_annimation);
		tv_zhankai_two=(TextView) rootView.findViewById(R.id.tv_zhankai_two);
		tv_delete = (TextView) rootView.findViewById(R.id.tv_delete);
		tv_content=(CheckOverSizeTextView) rootView.findViewById(R.id.tv_content);
		
		// Maps the stored text-size level to sp: level 1 gives 14, 2 gives 16, 3 gives 18 and 4
		// gives 20. Any other stored value keeps the size set in the layout.
		float size = SharedPreferenceManager.getTextSize(2.0F);
		if (size == 1.0F) {
			tv_content.setTextSize(14);
		} else if (size == 2.0F) {
			tv_content.setTextSize(16);
		} else if (size == 3.0F) {
			tv_content.setTextSize(18);
		} else if (size == 4.0F) {
			tv_content.setTextSize(20);
		}
		
		tv_goodnum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Liking needs a login. Ids are compared with == so a user cannot like their own
				// comment. A logged-out user gets a toast and is sent to LoginActivity, which only
				// works when the context is a NewsDetailsActivity.
				if(LoginManager.getInstance().isLogin()){
					if(LoginManager.getInstance().getUserEntity().getId()==mData.getUid()){
						ToastUtil.show("不能对自己点赞");
					}else{
						clickGood();
					}
				}else{
					ToastUtil.show("请登录");
					((NewsDetailsActivity)mContext).toActivity(LoginActivity.class);
				}
			}
		});
		
		tv_commentnum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.replyClick(null, CommentListItemView.this, mData);
			}
		});
		
		tv_zhankai_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isOverSize true means the text is collapsed, so the tap shows all of it;
				// otherwise the tap folds it back to one line.
				if(tv_content.isOverSize()){
					tv_content.displayAll();
				}else{
					tv_content.hide(1);
				}
			}
		});
		
		tv_content.setOnOverLineChangedListener(new CheckOverSizeTextView.OnOverSizeChangedListener() {
			@Override
			public void onChanged(boolean isOverLine) {
				Drawable img1;
				// The listener reports the collapsed state here. The toggle gets the expand label
				// and arrow when the text is cut, and the collapse label and arrow when it is
				// shown in full.
				if(isOverLine){
					//收起状态
					img1= mContext.getResources().getDrawable(R.drawable.home_05lansejiantou_zhankai);
					img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
					tv_zhankai_two.setCompoundDrawables(null, null, img1, null);
					tv_zhankai_two.setText("展开");
				}else{
					img1= mContext.getResources().getDrawable(R.drawable.home_06lansejiantou_shouqi);
					img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
					tv_zhankai_two.setCompoundDrawables(null, null, img1, null);
					tv_zhankai_two.setText("收起");
				}
			}
			
			@Override
			public void notifyChange() {
				// The toggle is shown only when the text would not fit in one line at the view's
				// width, as measured by isOverFlowed; short comments hide it entirely.
				if(isOverFlowed(tv_content)){
					tv_zhankai_two.setVisibility(View.VISIBLE);
				}else{
					tv_zhankai_two.setVisibility(View.GONE);
				}
			}
		});
		
		tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.deleteClick(null, CommentListItemView.this, mData);
			}
		});

	}

	private void clickGood() {
		// A repeat tap after a like only shows a toast and sends no request.
		if (isclickLike) {
			ToastUtil.show("您已经对该评论点赞");
		} else {
			tv_annimation.setVisibility(View.VISIBLE);
			tv_annimation.startAnimation(animation);
			// The animated label is hidden 1000 ms later, whatever the outcome of the request. The
			// Handler posts to the looper of the thread that created it, which here is the UI
			// thread handling the click.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tv_annimation.setVisibility(View.GONE);
				}
			}, 1000);
			good();
		}
	}

	/*
	 * 请求点赞：参数 id（commentid）、token；成功时 data 返回 SUCCESS
	 */
	private void good() {
		((NewsDetailsActivity) mContext).request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String response) {
				// The request sends the comment id and the login token as alternating name/value
				// pairs. The raw response is logged and then read twice: once into Result for
				// status and info, and once as JSON for the data field.
				Logger.zg(response);
				Result res=JsonParser.parse(response, Result.class);
				// Success needs both status 0 and data equal to SUCCESS. Any other data string is
				// shown as a toast, and a nonzero status shows res.getInfo().
				if(res.getStatus()==0){
					try {
						JSONObject obj=new JSONObject(response);
						String str=obj.optString("data");
						if(TextUtils.equals(str, "SUCCESS")){
							ToastUtil.show("点赞成功");
							isclickLike=true;
							Drawable img1= mContext.getResources().getDrawable(R.drawable.home_hongsedianzan);
							img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
							tv_goodnum.setCompoundDrawables(img1, null, null, null);
							// The count is raised locally from the label text without fetching it
							// again; for example "12" becomes "13". This relies on setData having
							// written a plain number into the label.
							int good=Integer.parseInt(tv_goodnum.getText().toString())+1;
							tv_goodnum.setText(good+"");
						}else{
							ToastUtil.show(str);						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtil.show(res.getInfo());
				}
			}
		}, 0, UrlUtils.URL_CLICK_GOOD,
				new String[] { "id", mData.getCommentid()+"", "token",LoginManager.getInstance().getUserEntity().getToken() });
	}

	/**
	 * Binds one comment. It must run before any click handler, since all of them read mData.
	 */
	public void setData(NewsDetailEntity.SubComment data) {
		mData = data;
		
		// 用户头像地址
		String headimg = TextUtils.isEmpty(data.getUserheadimg()) ? "" : data.getUserheadimg();
		ImageLoader.getInstance().displayImage(UrlUtils.getMergedURL(null, headimg), iv_avatar,
				new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.dynamic3).build());
		
		// 用户昵称
		String nickname = TextUtils.isEmpty(data.getUsernickname()) ? "" : data.getUsernickname();
		tv_nickname.setText(nickname);
		
		String comment_time = "";
		// A creation time of 0 is treated as absent, so the time label is cleared.
		if (data.getCreatime() != 0)
			comment_time = DateTools.getPublishTime(data.getCreatime());
		tv_comment_time.setText(comment_time);
		tv_goodnum.setText(data.getClicklikes()+"");
		
		Drawable img1;
        img1= mContext.getResources().getDrawable(R.drawable.home_hongsedianzan);
		// When isclicklike is null, both the flag and the like icon are left as they were from any
		// earlier setData call. The red drawable loaded above is used only in the true branch.
		if(data.getIsclicklike() != null){
			if(data.getIsclicklike()){
				isclickLike=true;
				img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
				tv_goodnum.setCompoundDrawables(img1, null, null, null);
			}else{
				//默认是灰色的
				isclickLike=false;
				img1= mContext.getResources().getDrawable(R.drawable.home_huisedianzan);
				img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
				tv_goodnum.setCompoundDrawables(img1, null, null, null);
			}
		}
		
		String replyToName;
		if(TextUtils.isEmpty(data.getTuname())){
			replyToName="";
		}else{
			replyToName=data.getTuname();
		}
		String content;
		if(TextUtils.isEmpty(data.getCommenttext())){
			content="";
		}else{
			content=data.getCommenttext();
		}
		String source;
		// With a target name, the text becomes a colored prefix. For example, tuname "Li" and text
		// "ok" give 回复<font color='#2eb2e9'>Li</font>:ok, which Html.fromHtml renders with "Li" in
		// blue.
		if(TextUtils.isEmpty(replyToName)){
			source=content;
		}else{
			source="回复<font color='#2eb2e9'>"+replyToName+ "</font>:"+content;
		}
		tv_content.setText(Html.fromHtml(source));
		
		
		// Delete is visible only when the logged-in user's id equals the comment's uid.
		if (LoginManager.getInstance().getUserEntity().getId() == data.getUid()) {
			tv_delete.setVisibility(View.VISIBLE);
		} else {
			tv_delete.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 判断这个TextView的文字是否超出了一行的可用宽度
	 * 
	 * @param tv
	 *            需要进行判断的TextView
	 * @return true表明超出了 false表明没超出
	 */
	public boolean isOverFlowed(CheckOverSizeTextView tv) {
		/*
		 * 控件宽 - paddingleft - paddingright
		 */
		int availableWidth = tv.getTvWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
		Paint textViewPaint = tv.getPaint();
		float textWidth = textViewPaint.measureText(tv.getText().toString());
		return textWidth > availableWidth;
	}

}
