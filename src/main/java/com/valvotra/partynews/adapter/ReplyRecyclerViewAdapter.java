/*
 * Shows the top-level comments of one article in a RecyclerView and handles every action on them.
 * Each row shows the author, a comment body that folds to three lines, like and reply counts, and
 * a nested ListView of second-level replies run by a ReplyDoubleAdapter. One onClick method
 * handles all clicks by switching on the view id. Each clicked view carries what the handler needs
 * in its tag: a row position, the row's CommentTrees item, or another view that holds one of
 * these. Liking, paging replies and deleting call the application's request method. On status 0
 * each of them changes the shared comment list and then notifies the adapter. The isAD flag moves
 * every request to its ad endpoint and hides the report button. Domain, article id and callbacks
 * are read during binding and requests, so they should be set before the list is shown.
 */
package com.valvotra.partynews.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UIUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.EllipsizingTextView;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.DialogStyleManager2;
import com.valvotra.partynews.window.JubaoPop;

import java.util.ArrayList;
import java.util.List;

import src.com.handmark.pulltorefresh.library.MyListView;

/**
 * Also serves as the delete listener for every nested ReplyDoubleAdapter, so a deleted reply comes
 * back here and the parent row's reply count and list can be updated.
 */
public class ReplyRecyclerViewAdapter extends RecyclerView.Adapter<ReplyRecyclerViewAdapter.ReplyRecyclerViewHolder>
        implements View.OnClickListener,ReplyDoubleAdapter.DelectedTwoLeverReplyListener{

    /**
     * Popup for reporting or deleting a comment. It is built in the constructor and rebuilt in
     * onClick if it is ever null.
     */
    private JubaoPop mJubaoPop;
    private Context mContext;
    /**
     * This Handler takes the looper of the thread that builds the adapter. Its only use is to hide
     * the +1/-1 like badge after a delay.
     */
    private Handler UIHandler = new Handler();
    private OneLeverReplyCallBack mOneLeverReply;
    /**
     * Concatenated into the "aid" request parameter when reply pages load, so it must be set
     * before the user pages replies.
     */
    private Long articalId;
    /**
     * Base for relative avatar paths. It is also handed to each nested reply adapter.
     */
    private String domain;
    /**
     * Also picks the ad variant of each endpoint and hides the report button.
     */
    private boolean isAD;//是否是广告文章
    private ReplyDoubleAdapter.TwoLeveReplyCallBack mTwoLeveReplyCallBack;
    /**
     * The success path of a top-level delete calls this without a null check, so it must be set
     * before a delete can succeed.
     */
    public DelectedReplyListener mDelectedReplyListener;
    /**
     * The constructor stores the caller's list reference. Every later add, remove or flag change
     * is therefore seen by the caller.
     */
    private ArrayList<NewsDetailEntity.CommentTrees> mCommentTreesArrayList;

    public boolean isAD() {
        return isAD;
    }
    public void setAD(boolean AD) {
        isAD = AD;
    }

    public ReplyRecyclerViewAdapter(Context context,  ArrayList<NewsDetailEntity.CommentTrees> commentTrees) {
        mCommentTreesArrayList = commentTrees;
        mContext = context;
        mJubaoPop = new JubaoPop(mContext);
    }

    public void setOneLeverReply(OneLeverReplyCallBack replyCallBack) {
        mOneLeverReply = replyCallBack;
    }

    public void setArticalId(Long articalId) {
        this.articalId = articalId;
    }

    public void setDelectReplyListener(DelectedReplyListener listener){
        mDelectedReplyListener = listener;
    }
    public void setTwoLeveReplyCallBack(ReplyDoubleAdapter.TwoLeveReplyCallBack callBack){
        mTwoLeveReplyCallBack = callBack;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public ReplyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commont_one_leve_layout,parent,false);
        return new ReplyRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReplyRecyclerViewHolder holder, int position) {
        NewsDetailEntity.CommentTrees itemData = mCommentTreesArrayList.get(position);
        // Stores the row index on the item. Click handlers that receive only the item (reply
        // count, expand toggle, more-replies footer) use it to find their row again.
        itemData.position = position;
        // Colours are reapplied on every bind because holders are recycled between rows and night
        // mode may have changed.
        if (SharedPreferenceManager.getNightMode()) {
            holder.itemView.setBackgroundResource(R.color.bg_gray_dark);
            holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_fenge_night);
        } else {
            holder.itemView.setBackgroundResource(R.color.bg_white);
            holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_graydeep);
        }
        if (itemData != null ) {
            String headUrl = itemData.getUserheadimg();
            // An empty avatar becomes "", so the image view gets an empty Uri and shows no photo.
            // Any path that Validator.isIPAddr rejects is merged with domain through
            // UrlUtils.getMergedURL.
            if (TextUtils.isEmpty(headUrl)) {
                headUrl = "";
            } else {
                if (!Validator.isIPAddr(headUrl)) {
                    headUrl = UrlUtils.getMergedURL(domain, headUrl);
                }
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
            // Lines are counted with an off-screen StaticLayout because the TextView may not be
            // laid out yet when it is bound.
            int linkCount = createWorkingLayout(commentText, holder.tv_ReplyContent).getLineCount();
            boolean isOpen = itemData.isOpen;//是否全文展开
            // Tag chain: tv_Open holds tv_ReplyContent, which holds the item. The toggle click
            // follows the chain to reach the item's isOpen flag.
            holder.tv_ReplyContent.setTag(itemData);
            // Three lines or fewer gets no expand toggle. Only text longer than three lines is
            // collapsed to three lines with an ellipsis.
            if (linkCount <= 3) {
                holder.tv_Open.setVisibility(View.GONE);
            } else {
                holder.tv_Open.setVisibility(View.VISIBLE);
                holder.tv_Open.setTag(holder.tv_ReplyContent);
                holder.tv_Open.setOnClickListener(this);
                // isOpen lives on the data item rather than the view, so the fold state survives
                // recycling.
                if (isOpen) {//展开全文
                    holder.tv_ReplyContent.setMaxLines(Integer.MAX_VALUE);
                    holder.tv_Open.setText("收起");
                    holder.tv_Open.setSelected(true);
                } else {//收起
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
            // A null like flag counts as not liked, both for the selected state here and for the
            // like/unlike choice in onClick.
            Boolean isLike = itemData.getIsclicklike();
            if (isLike == null) {
                isLike = false;
            }
            if (isLike) {
                holder.tv_LikeCount.setSelected(true);
            } else {
                holder.tv_LikeCount.setSelected(false);
            }
            // Counts of zero or less are shown as "0". For example, -2 displays "0".
            int likeCount = itemData.getPraiseNum();
            if (likeCount <= 0) {
                holder.tv_LikeCount.setText("0");
            } else {
                holder.tv_LikeCount.setText(likeCount + "");
            }
            // The like button's tag is the badge view, and the badge's tag is the row position.
            // onClick unwraps both to find the item.
            holder.tv_LikeAddOne.setTag(position);
            holder.tv_LikeCount.setTag(holder.tv_LikeAddOne);
            holder.tv_LikeCount.setOnClickListener(this);
            // A null reply count is treated as 0. This matters for the visibility test below.
            Integer replyCount = itemData.getCommentNum();
            if (replyCount == null){
                replyCount = 0;
            }
            holder.tv_ReplyNumber.setText("" + replyCount);
            holder.tv_ReplyNumber.setTag(itemData);
            holder.tv_ReplyNumber.setOnClickListener(this);


            ArrayList<NewsDetailEntity.CommentTrees> subComments = (ArrayList<NewsDetailEntity.CommentTrees>) itemData.getSubComment();
            int size = subComments != null ? subComments.size() : 0;
            // The nested list is hidden only when nothing is loaded and the count is zero. Size 0
            // with a count of 3 still gets an adapter.
            if (size == 0 && replyCount == 0) {
                holder.mlv_CommentList2.setVisibility(View.GONE);
                holder.mMoreReply.setVisibility(View.GONE);
            } else {
                // A fresh child adapter is built on each bind. It is given the parent position so
                // nested deletions can name their parent row.
                ReplyDoubleAdapter replyDoubleAdapter = new ReplyDoubleAdapter(mContext, subComments ,position);
                replyDoubleAdapter.setIsAD(isAD);
                if (domain != null) {
                    replyDoubleAdapter.setDomain(domain);
                }
                replyDoubleAdapter.setTwoLeveReplyCallBack(mTwoLeveReplyCallBack);
                replyDoubleAdapter.setDelectedReplyListener(this);
                holder.mlv_CommentList2.setVisibility(View.VISIBLE);
                // Three footer states. Count 12 with 5 loaded shows "load next page". Count 12
                // with 12 loaded shows an open/close toggle. A count of 5 or less, or more loaded
                // than counted, hides the footer and opens the list fully.
                if (replyCount > 5 && size < replyCount) {//二级显示展开
                    holder.mMoreReply.setVisibility(View.VISIBLE);
                    holder.mMoreReplyText.setTag(itemData);
                    holder.mMoreReply.setTag(holder.mMoreReplyText);
                    holder.mMoreReply.setOnClickListener(this);
                    holder.mProgressBar.setVisibility(View.GONE);
                    // Passes the row's stored two-level open flag, so the nested list keeps its
                    // state across rebinds.
                    replyDoubleAdapter.setIsOpenList(itemData.isOpenTwoLeve);
                    holder.mMoreReplyText.setSelected(true);
                    String MORE_COMMONT_INFO = "加载下一页回复信息";
                    holder.mMoreReplyText.setText(MORE_COMMONT_INFO);
                } else if (replyCount > 5 && size == replyCount) {
                    holder.mMoreReply.setVisibility(View.VISIBLE);
                    holder.mMoreReplyText.setTag(itemData);
                    holder.mMoreReply.setTag(holder.mMoreReplyText);
                    holder.mProgressBar.setVisibility(View.GONE);
                    replyDoubleAdapter.setIsOpenList(itemData.isOpenTwoLeve);
                    if (itemData.isOpenTwoLeve) {
                        holder.mMoreReplyText.setText("关闭");
                        holder.mMoreReplyText.setSelected(true);
                    } else {
                        holder.mMoreReplyText.setText("展开");
                        holder.mMoreReplyText.setSelected(false);
                    }
                    holder.mMoreReply.setOnClickListener(this);
                } else {
                    replyDoubleAdapter.setIsOpenList(true);
                    holder.mMoreReply.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(domain)) {
                    replyDoubleAdapter.setDomain(domain);
                }
                holder.mlv_CommentList2.setAdapter(replyDoubleAdapter);
            }

            // The delete button shows only when the user is logged in and the comment's user id
            // equals the logged-in user's id.
            long userId = itemData.getUserId();
            if (LoginManager.getInstance().isLogin()) {
                long myId = LoginManager.getInstance().getUserEntity().getId();
                if (userId == myId) {//自己发表的，可以删除
                    holder.tv_Delected.setVisibility(View.VISIBLE);
                    holder.tv_Delected.setOnClickListener(this);
                } else {
                    holder.tv_Delected.setVisibility(View.GONE);
                }
            } else {
                holder.tv_Delected.setVisibility(View.GONE);
            }
            // The position goes on the delete button even when it is hidden, because the report
            // button reaches the row through this tag.
            holder.tv_Delected.setTag(position);
            holder.tv_Delected.setOnClickListener(this);
            // Ad articles get no report button, so report clicks cannot happen for them.
            if(isAD ){
                holder.tv_Report.setVisibility(View.GONE);
            }else{
                holder.tv_Report.setVisibility(View.VISIBLE);
                holder.tv_Report.setTag(holder.tv_Delected);
                holder.tv_Report.setOnClickListener(this);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mCommentTreesArrayList.size();
    }

    /**
     * Builds a StaticLayout with the view's paint and line spacing so its line count matches what
     * the TextView will draw. Before API 16 the spacing getters do not exist, so the layout
     * defaults of 1.0 and 0 are used.
     */
    private Layout createWorkingLayout(String workingText, TextView v) {
        float lineSpacingMultiplier = 1.0f;
        float lineSpacingExtra = 0f;
        if (Build.VERSION.SDK_INT >= 16) {
            lineSpacingMultiplier = v.getLineSpacingMultiplier();
            lineSpacingExtra = v.getLineSpacingExtra();
        }
        // Before measurement the view width is 0, so screen width minus 10dp per side is used.
        // Example: 1080 px, with dipToPx returning 30, gives 1020 px before padding is taken off.
        int rootWidth = v.getWidth() > 0 ? v.getWidth() : UIUtils.getScreenWidthPixels(mContext) - UIUtils.dipToPx(mContext, 10) * 2;
        return new StaticLayout(workingText, v.getPaint(), rootWidth - v.getPaddingLeft() - v.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
    }

    @Override
    public void onClick(View view) {
        // Every clickable child registered in bind uses this adapter as its listener. Its id picks
        // the branch.
        switch (view.getId()) {
            case R.id.like_btn:
                // Liking needs a login. Liking your own comment is refused with a toast before any
                // request or badge.
                if (LoginManager.getInstance().isLogin()) {
                    final TextView addLike = (TextView) view.getTag();
                    // Unboxes the Integer position that bind stored on the badge view.
                    int position = (int) addLike.getTag();
                    NewsDetailEntity.CommentTrees commentTrees = mCommentTreesArrayList.get(position);
                    long userId = commentTrees.getUserId();
                    long myId = LoginManager.getInstance().getUserEntity().getId();
                    if (userId == myId) {
                        ToastUtil.showAlteroast(mContext, "不能对自己进行点赞");
                        return;
                    }
                    long commentId = commentTrees.getCommentId();
                    Boolean isLike = commentTrees.getIsclicklike();
                    if (isLike == null) {
                        isLike = false;
                    }

                    // The badge shows the change about to be made, based on the like state before
                    // the request.
                    if (!isLike) {//未点赞
                        addLike.setText("+1");
                    } else {
                        addLike.setText("-1");
                    }
                    addLike.setVisibility(View.VISIBLE);

                    // The badge hides after 500 ms whether or not the request succeeds.
                    UIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addLike.setVisibility(View.GONE);
                        }
                    }, 500);
                    // Passes the old like state; good turns it into the like or unlike request
                    // type.
                    good((TextView) view, position, commentId, isLike);
                } else {
                    showLoginDialog(mContext, "请先登录，再对评论点赞");
                }
                break;
            case R.id.reply_number:
                // The item comes from the tag, and its row comes from the position written during
                // bind. mOneLeverReply must be set, since it is called without a null check.
                NewsDetailEntity.CommentTrees commentTrees = (NewsDetailEntity.CommentTrees) view.getTag();
                long userId = commentTrees.getUserId();
                if (LoginManager.getInstance().isLogin()) {
                    long myId = LoginManager.getInstance().getUserEntity().getId();
                    if (userId == myId) {//自己点击自己的
                        ToastUtil.showAlteroast(mContext, "不能对自己进行评论");
                        return;
                    }
                    mOneLeverReply.replyOneLever(view, commentTrees.position, commentTrees);
                } else {
                    showLoginDialog(mContext, "请先登录，再发表评论");
                }
                break;
            case R.id.report_reply://点击举报按钮
                // The report button's tag is the delete button, whose tag is the row position. For
                // your own comment the popup opens in delete mode with that delete view; otherwise
                // it opens in report mode.
                View delectedView = (View) view.getTag();
                if(delectedView != null) {
                    int position = (int) delectedView.getTag();
                    final NewsDetailEntity.CommentTrees leverTrees = mCommentTreesArrayList.get(position);
                    long userId1 = leverTrees.getUserId();
                    long mCommentId = leverTrees.getCommentId();
                    long myId1 = LoginManager.getInstance().getUserEntity().getId();
                    if (userId1 == myId1) {//删除按钮
                        if (mJubaoPop == null) {
                            mJubaoPop = new JubaoPop(mContext);
                        }
                        mJubaoPop.setIsAD(isAD);
                        mJubaoPop.setPopDeletedReply(delectedView, mCommentId);
                    } else {
                        if (mJubaoPop == null) {
                            mJubaoPop = new JubaoPop(mContext);
                        }
                        mJubaoPop.setIsAD(isAD);
                        mJubaoPop.setPopJuBao(mCommentId);
                    }
                    mJubaoPop.show(view);
                }
                break;
            case R.id.reply_delected:
                // Unboxes the position tag set in bind. The delete request targets that row's
                // comment id.
                int position = (int) view.getTag();
                if (position >= 0) {
                    final NewsDetailEntity.CommentTrees positionCommentTrees = mCommentTreesArrayList.get(position);
                    long mCommentId = positionCommentTrees.getCommentId();
                    deleteComment(position, mCommentId);
                }

                break;
            case R.id.reply_open:
                // Changes the flag on the list item and restyles the views in place, with no
                // rebind.
                EllipsizingTextView textView = (EllipsizingTextView) view.getTag();
                NewsDetailEntity.CommentTrees tag = (NewsDetailEntity.CommentTrees) textView.getTag();
                int position1 = tag.position;
                if (tag.isOpen) {//需要收起，现在是展开
                    mCommentTreesArrayList.get(position1).isOpen = false;
                    ((TextView) view).setText("展开");
                    view.setSelected(true);
                    textView.setMaxLines(3);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                } else {//需要展开，现在收起
                    mCommentTreesArrayList.get(position1).isOpen = true;
                    ((TextView) view).setText("收起");
                    view.setSelected(false);
                    textView.setMaxLines(Integer.MAX_VALUE);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }
                break;
            case R.id.open_listView:
                // The footer container holds the label view, and the label holds the parent item.
                // With no label there is nothing to act on.
                final TextView moreText = (TextView) view.getTag();
                if (moreText == null) {
                    return;
                }
                final NewsDetailEntity.CommentTrees trees = (NewsDetailEntity.CommentTrees) moreText.getTag();
                int allComments  = trees.getCommentNum();
                int listSize  = trees.getSubComment() == null ? 0 : trees.getSubComment().size();
                // When every reply is loaded and there are more than five, the click only flips
                // isOpenTwoLeve and rebinds. For example, 12 of 12 loaded toggles. 5 of 12 loaded
                // falls through to paging.
                if(listSize == allComments){
                    if(listSize > 5){
                        int root_position = trees.position;
                        if (trees.isOpenTwoLeve) {//需要关闭
                            trees.isOpenTwoLeve = false;
                            mCommentTreesArrayList.set(root_position, trees);
                        } else {//需要展开
                            trees.isOpenTwoLeve = true;
                            mCommentTreesArrayList.set(root_position, trees);
                        }
                        notifyDataSetChanged();
                        return;
                    }
                }
                // 分页获取数据
                final int root_position = trees.position;
                // currentPage goes up only after a successful load, so a failed request is retried
                // with the same page number.
                int page = trees.currentPage + 1;//默认第一页是五个
                // Looked up inside the clicked footer. The label becomes INVISIBLE rather than
                // GONE, so the footer keeps its height while loading.
                final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
                progressBar.setVisibility(View.VISIBLE);
                moreText.setVisibility(View.INVISIBLE);
                getTwoLeveReplyList(root_position, page, trees, progressBar, moreText);
                break;


        }

    }

    /**
     * Requests five replies per page for the parent comment, sending a null comment id as 0. On
     * success the page is added to the end of the existing sub-comment list, currentPage goes up
     * by one, the list is forced open and only the parent row rebinds. An empty page, a status
     * other than 0, or data other than "SUCCESS" leaves the data unchanged and shows a failure
     * label.
     */
    private void getTwoLeveReplyList(final int position, int page, final NewsDetailEntity.CommentTrees trees,
                                     final ProgressBar progressBar, final TextView textView) {
        Long commentId = trees.getCommentId();
        if (commentId == null) {
            commentId = 0L;
        }
        String[] params = {
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "aid", articalId + "",
                "commentId", commentId + "",
                "p", page + "",
                "l", "5"
        };

        // Ad articles page their replies from a separate endpoint.
        String url = UrlUtils.URL_COMMENTTREES_SUBSCRIBE;
        if(isAD){
            url = UrlUtils.URL_COMMENTTREES_AD ;
        }
        ((BaseApplication) mContext.getApplicationContext()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                LogUtils.e("two leve", result);
                // The label is restored before parsing, so each failure branch below shows its
                // message.
                textView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The response is parsed twice: first as Result for the status code, then as
                // NewsDetailEntity for the data marker and the reply list.
                Result res = JsonParser.parse(result, Result.class);
                if (res != null && res.getStatus() == 0) {//更新数据
                    NewsDetailEntity commentTrees = JsonParser.parse(result, NewsDetailEntity.class);
                    String data = commentTrees != null ? commentTrees.getData() : null;
                    if(commentTrees != null && data != null && TextUtils.equals("SUCCESS",data)){
                        ArrayList<NewsDetailEntity.CommentTrees> list = (ArrayList<NewsDetailEntity.CommentTrees>) commentTrees.getDatainfo();
                        if(list != null && list.size() != 0){
                            ArrayList<NewsDetailEntity.CommentTrees> list1 = (ArrayList<NewsDetailEntity.CommentTrees>) trees.getSubComment();
                            if (list1 == null) {
                                list1 = new ArrayList<>();
                            }
                            list1.addAll(list);
                            trees.currentPage   = trees.currentPage + 1;//点击一次 加载一页
                            trees.setSubComment(list1);
                            // Set to true after a load so the new page is shown, not collapsed.
                            trees.isOpenTwoLeve = true;
                            mCommentTreesArrayList.set(position,trees);
                            notifyItemChanged(position);
                        }else{
                            textView.setText("加载失败");//回复数据异常
                        }
                    }else{
                        LogUtils.e("error",res.getInfo());
                        textView.setText("加载失败");//回复数据异常
                    }
                } else {
                    textView.setText("加载失败");//回复数据异常
                }
            }
        }, 1, url, params);
    }

    /**
     * Confirming opens the phone/password login screen. Cancelling only closes the dialog.
     */
    private void showLoginDialog(Context context, String content) {
        DialogStyleManager2.showIosAlert(context, content, "取消", "去登录", true, true, new DialogClickedListener() {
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
     * Sends type "1" to like and "0" to unlike, chosen from the state before the click. After an
     * unlike succeeds, the count and view are updated in place. After a like succeeds, the item
     * changes and the row rebinds. A failure shows a toast and leaves the data untouched.
     */
    private void good(final TextView view, final int position, long commentId, final boolean isLike) {
        String type = "1";
        if (isLike) {
            type = "0";
        }
        String[] params = {
                "id", commentId + "",
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "type", type
        };
        String url = UrlUtils.URL_CLICK_GOOD ;
        if(isAD){
            url = UrlUtils.URL_CLICK_GOOD_AD ;
        }
        ((BaseApplication) mContext.getApplicationContext()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                Result res = JsonParser.parse(result, Result.class);
                if (res != null && res.getStatus() == 0) {
                    if (isLike) {//进行了取消点赞
                        ToastUtil.showSuccessToast(mContext, "取消点赞成功");
                        // Clamped at zero. Unliking at a count of 0 gives -1, which is stored as
                        // 0.
                        int likeNum = mCommentTreesArrayList.get(position).getPraiseNum() - 1;
                        if (likeNum < 0) {
                            likeNum = 0;
                        }
                        mCommentTreesArrayList.get(position).setPraiseNum(likeNum);
                        mCommentTreesArrayList.get(position).setIsclicklike(false);
                        view.setText("" + likeNum);
                        view.setSelected(false);
                    } else {//进行了点赞
                        ToastUtil.showSuccessToast(mContext, "点赞成功");
                        int likeNum = mCommentTreesArrayList.get(position).getPraiseNum() + 1;
                        // This clamp fires only if the +1 wraps past Integer.MAX_VALUE into a
                        // negative number.
                        if (likeNum < 0) {
                            likeNum = 0;
                        }
                        mCommentTreesArrayList.get(position).setPraiseNum(likeNum);
                        mCommentTreesArrayList.get(position).setIsclicklike(true);
                        notifyItemChanged(position);
                    }
                } else {
                    if (isLike) {
                        ToastUtil.showFailToast(mContext, "取消点赞失败");
                    } else {
                        ToastUtil.showFailToast(mContext, "点赞失败");
                    }
                }
            }
        }, 0, url, params);
    }


    /**
     * Deletes a top-level comment. On success the listener is told, the item is removed by comment
     * id rather than by position, and the whole list rebinds so every stored position and tag is
     * refreshed. On failure a toast shows and the listener, if set, is told.
     */
    private void deleteComment(final int position, long commentId) {
        String[] params = {
                "id", commentId + "",
                "token", LoginManager.getInstance().getUserEntity().getToken()
        };
        String url = UrlUtils.URL_DELETE_COMMENT;
        if(isAD){
            url = UrlUtils.URL_DELETE_COMMENT_AD ;
        }
        ((BaseApplication) mContext.getApplicationContext()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                Result res = JsonParser.parse(result, Result.class);
                if (res != null && res.getStatus() == 0) {//刷新列表

                    // The listener runs before the item leaves the list.
                    mDelectedReplyListener.delectedSuccess();
                    ReplyAdapter.removeComment(mCommentTreesArrayList, commentId);
                    notifyDataSetChanged();

                    ToastUtil.showSuccessToast(mContext, "删除评论成功");
                } else {
                    ToastUtil.showFailToast(mContext, "删除评论失败");
                    if (mDelectedReplyListener != null) {
                        mDelectedReplyListener.delectedFail();
                    }
                }
            }
        }, 1, url, params);
    }

    /**
     * Called by a nested adapter for one of its replies. On success the parent's reply count
     * drops, clamped at zero, and the reply is removed from the child list by id. The child
     * adapter and parent row then both refresh. On failure only a toast shows.
     */
    @Override
    public void delectedComment(final ReplyDoubleAdapter adapter , final int parentPosition, final List<NewsDetailEntity.CommentTrees> datas, final int position, long commentId) {
        String[] params = {
                "id", commentId + "",
                "token", LoginManager.getInstance().getUserEntity().getToken()
        };
        String url = UrlUtils.URL_DELETE_COMMENT;
        if(isAD){
            url = UrlUtils.URL_DELETE_COMMENT_AD ;
        }
        ((BaseApplication) mContext.getApplicationContext()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                Result res = JsonParser.parse(result, Result.class);
                if (res != null && res.getStatus() == 0) {//刷新列表
                    NewsDetailEntity.CommentTrees commentTrees = mCommentTreesArrayList.get(parentPosition);
                    // A count of 1 becomes 0. A count of 0 would become -1 and is clamped to 0.
                    int commentNum = commentTrees.getCommentNum() - 1;
                    if (commentNum < 0) {
                        commentNum = 0;
                    }
                    commentTrees.setCommentNum(commentNum);
                    ReplyAdapter.removeComment(datas, commentId);
                    adapter.notifyDataSetChanged();
                    // The trimmed child list is written back to the parent, so the next bind sees
                    // the same replies the child adapter shows.
                    commentTrees.setSubComment(datas);
                    mCommentTreesArrayList.set(parentPosition, commentTrees);
                    notifyItemChanged(parentPosition);

                    ToastUtil.showSuccessToast(mContext, "删除评论成功");
                } else {
                    ToastUtil.showFailToast(mContext, "删除评论失败");

                }
            }
        }, 1, url, params);
    }


    /**
     * Implemented by the screen that opens the reply input for a top-level comment. It receives
     * the clicked view, the row position stored during bind, and the item.
     */
    public interface OneLeverReplyCallBack {
        void replyOneLever(View view, int commentPosition, NewsDetailEntity.CommentTrees leveTreesOne);
    }

    /**
     * Reports the outcome of a top-level delete so the host screen can react.
     */
    public interface DelectedReplyListener {
        void delectedSuccess();

        void delectedFail();
    }


    /**
     * Looks up each row view once at creation, so binding does not search the tree again. The
     * divider is the exception and is looked up on each bind.
     */
    static class ReplyRecyclerViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView civ_HeadImage;
        public TextView tv_NickName;
        public TextView tv_LikeCount;
        public TextView tv_LikeAddOne;
        public TextView tv_ReplyNumber;
        public ImageView tv_Report;
        public TextView tv_Time;
        public EllipsizingTextView tv_ReplyContent;
        public TextView tv_Delected,tv_Open;
        public MyListView mlv_CommentList2;
        public TextView mMoreReplyText;
        public ViewGroup mMoreReply;
        public ProgressBar mProgressBar;

        public ReplyRecyclerViewHolder(View itemView) {
            super(itemView);
            civ_HeadImage = (SimpleDraweeView) itemView.findViewById(R.id.head_image);
            tv_NickName = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_LikeCount = (TextView) itemView.findViewById(R.id.like_btn);
            tv_LikeAddOne = (TextView) itemView.findViewById(R.id.like_add_one);
            tv_ReplyNumber = (TextView) itemView.findViewById(R.id.reply_number);
            tv_Report = (ImageView) itemView.findViewById(R.id.report_reply);
            tv_Time = (TextView) itemView.findViewById(R.id.time);
            tv_ReplyContent = (EllipsizingTextView) itemView.findViewById(R.id.reply_content);
            tv_Delected = (TextView) itemView.findViewById(R.id.reply_delected);
            tv_Open = (TextView) itemView.findViewById(R.id.reply_open);
            mlv_CommentList2 = (MyListView) itemView.findViewById(R.id.reply_other_list);
            mMoreReply = (ViewGroup) itemView.findViewById(R.id.open_listView);
            mMoreReplyText = (TextView) itemView.findViewById(R.id.more_text);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.loading_progress);
        }
    }

}
