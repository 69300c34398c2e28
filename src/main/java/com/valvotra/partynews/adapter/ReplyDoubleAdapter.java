/*
 * Shows the second-level replies under one parent comment in a ListView and handles taps on their
 * like, reply, delete and expand controls. getView binds each reply and stamps its list index into
 * the entry's position field. onClick reads entries back from view tags, either the entry itself
 * or, for likes, a chain from the like button to the badge view to the index, and then acts on the
 * shared datas list. Likes go to the server through good, which changes the count and flag only on
 * a success status; reply and delete are handed to callbacks, together with the parent index given
 * at construction. getCount shows at most five replies until setIsOpenList(true), and each reply
 * separately remembers whether its long text is expanded.
 */
package com.valvotra.partynews.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.k.net.HttpUtil;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.listener.DialogClickedListener;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.home.NewsDetailEntity;
import com.valvotra.partynews.utils.DateTools;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.UIUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.EllipsizingTextView;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.DialogStyleManager2;

import java.util.ArrayList;
import java.util.List;

public class ReplyDoubleAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Picks the ad endpoint in good; it is public and can also be set through setIsAD.
     */
    public boolean isAD;
    private List<NewsDetailEntity.CommentTrees> datas;
    /**
     * Receives delete taps and does the deletion itself, which is why it is given this adapter,
     * the parent index and the list.
     */
    private DelectedTwoLeverReplyListener mReplyListener;

    public interface DelectedTwoLeverReplyListener {
        void delectedComment(ReplyDoubleAdapter replyAdapter, int outParentPosition, List<NewsDetailEntity.CommentTrees> datas, int position, long replyId);
    }

    /**
     * Used only to hide the like badge 500 ms after a tap; the no-argument constructor ties it to
     * the looper of the thread that builds the adapter.
     */
    private Handler UIHandler = new Handler();
    /**
     * Base onto which avatar paths that Validator does not accept as addresses are joined.
     */
    private String domain;

    /**
     * List-level flag read only by getCount; separate from each reply's own isOpen, which controls
     * that reply's text.
     */
    private boolean isOpen;

    public void setIsOpenList(boolean open) {
        this.isOpen = open;
    }

    /**
     * Index of the parent comment in the outer list, passed back with every reply and delete
     * callback so the listener knows which parent's replies are meant.
     */
    private int parentPosition;

    public interface TwoLeveReplyCallBack {
        void replyTwoLever(View replyTwoLever, final int parentPosition, final int position, NewsDetailEntity.CommentTrees replyDatasEntity);
    }

    private TwoLeveReplyCallBack mTwoLeveReplyCallBack;

    public void setTwoLeveReplyCallBack(TwoLeveReplyCallBack twoLeveReplyCallBack) {
        mTwoLeveReplyCallBack = twoLeveReplyCallBack;
    }

    /**
     * The list is stored by reference, so removals a delete listener makes through the list it
     * receives are what getCount and getView read next.
     */
    public ReplyDoubleAdapter(Context context, ArrayList<NewsDetailEntity.CommentTrees> datas, int parentPosition) {
        mContext = context;
        this.datas = datas;
        mLayoutInflater = LayoutInflater.from(context);
        this.parentPosition = parentPosition;

    }

    @Override
    public int getCount() {
        // Null or empty lists give 0; while collapsed, 8 replies give 5 and 3 replies give 3; once
        // opened, all 8 show.
        int size = 0;
        if (datas == null || datas.size() == 0) {
            size = 0;
        } else if (isOpen) {
            size = datas.size();
        } else {
            if (datas.size() > 5) {
                size = 5;
            } else {
                size = datas.size();
            }
        }
        return size;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when no list was given; an index past the end of the list still
        // throws.
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so a row's id shifts when replies above it are
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // View-holder reuse: the child lookups happen once per inflated row, and the holder
        // travels in the row's tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_commont_two_leve_layout, parent, false);
            holder = new ViewHolder();
            holder.civ_HeadImage = (SimpleDraweeView) convertView.findViewById(R.id.head_image);
            holder.tv_NickName = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_LikeCount = (TextView) convertView.findViewById(R.id.like_btn);
            holder.tv_LikeAddOne = (TextView) convertView.findViewById(R.id.like_add_one);
            holder.tv_ReplyNumber = (TextView) convertView.findViewById(R.id.reply_number);
            holder.tv_Time = (TextView) convertView.findViewById(R.id.time);
            holder.tv_ReplyContent = (EllipsizingTextView) convertView.findViewById(R.id.reply_content);
            holder.tv_Delected = (TextView) convertView.findViewById(R.id.reply_delected);
            holder.tv_Open = (TextView) convertView.findViewById(R.id.reply_open);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsDetailEntity.CommentTrees itemData = datas.get(position);

        if (itemData != null) {
            // Records the index on the entry, because the reply, delete and expand handlers get
            // only the entry from a tag and need to know where it sits in datas.
            itemData.position = position;
            String headUrl = itemData.getUserheadimg();
            if (TextUtils.isEmpty(headUrl)) {
                headUrl = "";
            } else if (!Validator.isIPAddr(headUrl)) {
                headUrl = UrlUtils.getMergedURL(domain, headUrl);
            }
            holder.civ_HeadImage.setImageURI(Uri.parse(headUrl));


            String nickName = itemData.getUsernickname();
            if (TextUtils.isEmpty(nickName)) {
                nickName = "匿名用户";
            }
            holder.tv_NickName.setText(nickName);

            String commentText = itemData.getCommenttext();
            if (TextUtils.isEmpty(commentText)) {
                commentText = "";
            }
            holder.tv_ReplyContent.setText(commentText);
            // Measures the text off-screen with the view's own paint and spacing to count wrapped
            // lines, since the row may not be laid out yet; e.g. 4 lines shows the toggle and
            // collapses to 3 lines with an ellipsis unless the reply was expanded.
            Layout workingLayout = createWorkingLayout(commentText, holder.tv_ReplyContent);
            int linkCount = workingLayout.getLineCount();
            // This local hides the list-level field of the same name; it is the reply's own
            // expanded flag, which survives rebinding because it lives on the entry.
            boolean isOpen = itemData.isOpen;
            holder.tv_ReplyContent.setTag(itemData);
            // At 3 lines or fewer, the toggle is hidden because the text needs no expanding.
            if (linkCount <= 3) {
                holder.tv_Open.setVisibility(View.GONE);
            } else {
                holder.tv_Open.setVisibility(View.VISIBLE);
                // The toggle's tag is the content view, whose own tag is the entry, so the click
                // handler can reach both.
                holder.tv_Open.setTag(holder.tv_ReplyContent);
                holder.tv_Open.setOnClickListener(this);
                if (isOpen) {
                    holder.tv_ReplyContent.setMaxLines(Integer.MAX_VALUE);
                    holder.tv_Open.setText("收起");
                    holder.tv_Open.setSelected(true);
                } else {
                    if (linkCount > 3) {
                        holder.tv_Open.setText("展开");
                        holder.tv_Open.setSelected(true);
                        holder.tv_ReplyContent.setMaxLines(3);
                        holder.tv_ReplyContent.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            }

            Long timeL = itemData.getCreatime();
            String timeDes = DateTools.getDistanceTimeForList(timeL);
            holder.tv_Time.setText(timeDes);

            Boolean isLike = itemData.getIsclicklike();
            if (isLike == null) {
                isLike = false;
            }

            // The like button's selected state shows whether the current user has liked this
            // reply.
            if (isLike) {
                holder.tv_LikeCount.setSelected(true);
            } else {
                holder.tv_LikeCount.setSelected(false);
            }
            int likeCount = itemData.getPraiseNum();
            // Counts of zero or below display as 0.
            if (likeCount <= 0) {
                holder.tv_LikeCount.setText("0");
            } else {
                holder.tv_LikeCount.setText(likeCount + "");
            }
            // Tag chain: the like button holds the badge view, which holds the index, so onClick
            // finds both the badge to flash and the entry to update.
            holder.tv_LikeAddOne.setTag(position);
            holder.tv_LikeCount.setTag(holder.tv_LikeAddOne);
            holder.tv_LikeCount.setOnClickListener(this);

            Integer replyCount = itemData.getCommentNum();
            // A missing reply count shows as 0.
            if (replyCount == null) {
                replyCount = 0;
            }
            holder.tv_ReplyNumber.setText("" + replyCount);
            holder.tv_ReplyNumber.setTag(itemData);
            holder.tv_ReplyNumber.setOnClickListener(this);

            long userId = itemData.getUserId();
            // The delete control shows only when a user is logged in and the reply's author id
            // equals that user's id; every other case hides it, which also clears it on recycled
            // rows.
            if (LoginManager.getInstance().isLogin()) {
                long myId = LoginManager.getInstance().getUserEntity().getId();
                if (userId == myId) {
                    holder.tv_Delected.setTag(itemData);
                    holder.tv_Delected.setVisibility(View.VISIBLE);
                    holder.tv_Delected.setOnClickListener(this);
                } else {
                    holder.tv_Delected.setVisibility(View.GONE);
                }
            } else {
                holder.tv_Delected.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    /**
     * Builds a StaticLayout matching the TextView so getView can count lines before the text is
     * drawn.
     */
    private Layout createWorkingLayout(String workingText, TextView textView) {
        float spacingmultiplier = 1;
        float spacingadd = 0;
        // The line spacing getters exist only from API 16, so older devices measure with a
        // multiplier of 1 and no extra spacing.
        if (Build.VERSION.SDK_INT >= 16) {
            spacingmultiplier = textView.getLineSpacingMultiplier();
            spacingadd = textView.getLineSpacingExtra();
        }
        int workingWidth = 0;
        // A view not yet measured reports width 0, so the screen width minus 10dp on each side is
        // used instead; e.g. 1080px at density 3 gives 1080 - 60 = 1020px before the view's
        // padding is taken off.
        if (textView.getWidth() > 0) {
            workingWidth = textView.getWidth();
        } else {
            workingWidth = UIUtils.getScreenWidthPixels(mContext) - UIUtils.dipToPx(mContext, 10) * 2;
        }

        workingWidth = workingWidth - textView.getPaddingLeft() - textView.getPaddingRight();


        return new StaticLayout(workingText, textView
                .getPaint(), workingWidth, Layout.Alignment.ALIGN_NORMAL,
                spacingmultiplier, spacingadd, false);
    }


    /**
     * Caches a row's child views; getView stores it as the row's tag.
     */
    static class ViewHolder {
        public SimpleDraweeView civ_HeadImage;
        public TextView tv_NickName;
        public TextView tv_LikeCount;
        public TextView tv_LikeAddOne;
        public TextView tv_Delected;
        public TextView tv_Open;
        public TextView tv_ReplyNumber;
        public TextView tv_Time;
        public EllipsizingTextView tv_ReplyContent;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each branch recovers its data from tags set in getView rather
        // than from a position argument.
        switch (v.getId()) {
            case R.id.like_btn:
                if (LoginManager.getInstance().isLogin()) {
                    // Follows the tag chain set in getView: button to badge view, badge view to
                    // list index.
                    final TextView likeAddOne = (TextView) v.getTag();
                    int position = (Integer) likeAddOne.getTag();
                    NewsDetailEntity.CommentTrees commentTrees = datas.get(position);
                    long userId = commentTrees.getUserId();
                    long myId = LoginManager.getInstance().getUserEntity().getId();
                    if (userId == myId) { //自己不能给自己点赞
                        ToastUtil.showAlteroast(mContext, "不能对自己进行点赞");
                        return;
                    }
                    long commentId = commentTrees.getCommentId();
                    Boolean isClickedGood = commentTrees.getIsclicklike();
                    if (isClickedGood == null) {
                        isClickedGood = false;
                    }
                    // The badge shows +1 for a new like and -1 when taking one back; it appears
                    // before the request is sent, whatever its outcome, and is hidden after 500
                    // ms.
                    if (!isClickedGood) {
                        likeAddOne.setText("+1");
                    } else {
                        likeAddOne.setText("-1");
                    }

                    likeAddOne.setVisibility(View.VISIBLE);
                    UIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            likeAddOne.setVisibility(View.GONE);
                        }
                    }, 500);
                    // isClickedGood is the state before the tap and tells good whether to like or
                    // unlike.
                    good((TextView) v, position, commentId, isClickedGood);
                } else {
                    showLoginDialog(mContext, "请先登录，再对评论点赞");
                }
                break;

            case R.id.reply_number:
                NewsDetailEntity.CommentTrees replyDatasEntity = (NewsDetailEntity.CommentTrees) v.getTag();

                // The author id is read before the login check; users who are not logged in get
                // the login prompt instead.
                long userId = replyDatasEntity.getUserId();
                if (LoginManager.getInstance().isLogin()) {
                    long myId = LoginManager.getInstance().getUserEntity().getId();
                    if (userId == myId) {
                        ToastUtil.showAlteroast(mContext, "不能对自己进行评论");
                        return;
                    }
                    // Needs setTwoLeveReplyCallBack to have been called; the callback gets the
                    // tapped view, the parent index and the reply's index stamped in getView.
                    mTwoLeveReplyCallBack.replyTwoLever(v, parentPosition, replyDatasEntity.position, replyDatasEntity);
                } else {
                    showLoginDialog(mContext, "请先登录，再发表评论");
                }

                break;
            case R.id.reply_delected:
                NewsDetailEntity.CommentTrees deletedReply = (NewsDetailEntity.CommentTrees) v.getTag();
                if (deletedReply != null) {
                    long replyId = deletedReply.getCommentId();
                    int outPosition = deletedReply.position;
                    // Needs setDelectedReplyListener to have been called; the listener gets the
                    // comment id and both indexes and does the removal itself.
                    mReplyListener.delectedComment(this, parentPosition, datas, outPosition, replyId);
                }
                break;
            case R.id.reply_open:


                // The toggle's tag is the content view, whose tag is the entry; flipping the flag
                // on the entry in datas keeps the state for the next getView.
                EllipsizingTextView tv_ReplyContent = (EllipsizingTextView) v.getTag();
                NewsDetailEntity.CommentTrees itemData = (NewsDetailEntity.CommentTrees) tv_ReplyContent.getTag();
                int position = itemData.position;

                boolean isOpenT = itemData.isOpen;
                if (isOpenT) {
                    datas.get(position).isOpen = false;
                    ((TextView) v).setText("展开");
                    v.setSelected(true);
                    tv_ReplyContent.setMaxLines(3);
                    tv_ReplyContent.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    datas.get(position).isOpen = true;
                    ((TextView) v).setText("收起");
                    v.setSelected(false);
                    // The line limit is changed directly on the view, without
                    // notifyDataSetChanged, so only this row is touched.
                    tv_ReplyContent.setMaxLines(Integer.MAX_VALUE);
                    tv_ReplyContent.setEllipsize(TextUtils.TruncateAt.END);
                }
                break;
            default:
                break;
        }
    }

    public void setDelectedReplyListener(DelectedTwoLeverReplyListener delectedReplyListener) {
        mReplyListener = delectedReplyListener;
    }


    public void setIsAD(boolean isAD) {
        this.isAD = isAD;
    }


    /**
     * Offers cancel or going to login; cancel does nothing and confirm opens login through
     * LoginPhoneWithPasswordActivity.skipLogin.
     */
    private void showLoginDialog(Context context, String msg) {
        DialogStyleManager2.showIosAlert(context,
                msg,
                "取消",
                "去登录",
                true,
                true,
                new DialogClickedListener() {
                    @Override
                    public void confirmCall() {
                        LoginPhoneWithPasswordActivity.skipLogin(mContext);
                    }

                    @Override
                    public void cancelCall() {
                    }
                });
    }

    /**
     * Sends a like or unlike for one reply; on a response with status 0 it updates the reply's
     * count, its liked flag and the button, while a null parse result or any other status leaves
     * them unchanged and shows a failure toast.
     */
    private void good(final TextView textView, final int position, final long commentId, final boolean isClickedGood) {
        String type = "1";
        // Type "1" asks to like and "0" to unlike, chosen from the state before the tap.
        if (isClickedGood) {
            type = "0";
        }
        // Request parameters as alternating name and value pairs: id, token and type.
        String key[] = new String[]{"id", commentId + "",
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "type", type};

        String url = "";
        if (isAD) {
            url = UrlUtils.URL_CLICK_GOOD_AD;
        } else {
            url = UrlUtils.URL_CLICK_GOOD;
        }
        try {
            BaseApplication applicationContext = (BaseApplication) mContext.getApplicationContext();
            applicationContext.request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    final Result res = JsonParser.parse(result, Result.class);
                    if (res != null && res.getStatus() == 0) {
                        // The index from the tap is reused when the response arrives; unliking
                        // subtracts one and clamps at 0, so a count of 0 stays 0.
                        if (isClickedGood) {
                            ToastUtil.showSuccessToast(mContext, "取消点赞成功");
                            int commentNum = datas.get(position).getPraiseNum();
                            commentNum = commentNum - 1;
                            if (commentNum < 0) {
                                commentNum = 0;
                            }
                            datas.get(position).setPraiseNum(commentNum);
                            datas.get(position).setIsclicklike(false);
                            textView.setText("" + commentNum);
                            textView.setSelected(false);
                        } else {
                            ToastUtil.showSuccessToast(mContext, "点赞成功");
                            // Liking adds one, e.g. 4 becomes 5, and marks the button selected.
                            int commentNum = datas.get(position).getPraiseNum();
                            commentNum = commentNum + 1;
                            if (commentNum < 0) {
                                commentNum = 0;
                            }
                            datas.get(position).setPraiseNum(commentNum);
                            datas.get(position).setIsclicklike(true);
                            textView.setSelected(true);
                            textView.setText("" + commentNum);
                        }
                    } else {
                        if (isClickedGood) {
                            ToastUtil.showFailToast(mContext, "取消点赞失败");
                        } else {
                            ToastUtil.showFailToast(mContext, "点赞失败");
                        }
                    }
                }
            }, 0, url, key);

        } catch (Exception e) {
            // Any exception here, such as the application object not being a BaseApplication, is
            // printed and the tap ends with no toast, though the badge was already shown.
            e.printStackTrace();
        }
    }
}
