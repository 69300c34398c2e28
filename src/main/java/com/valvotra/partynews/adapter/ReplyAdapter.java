/*
 * Shows a list of top-level comments, one row each, with avatar, nickname, text folded to three
 * lines, relative time, like count and reply count, and nests a ReplyDoubleAdapter in each row for
 * its sub-replies. Clicks from the like, reply-count, report, delete, expand and more-replies
 * views all go to the one onClick, which finds the row's CommentTrees through view tags set in
 * getView. Network work goes through BaseApplication.request, and each callback updates datas or
 * the clicked views. The adapter is also the delete listener of every nested adapter, so sub-reply
 * deletions arrive in delectedComment. isAD switches every endpoint to its ad variant.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.k.net.HttpUtil;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.ReplyDoubleAdapter.TwoLeveReplyCallBack;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.listener.DialogClickedListener;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.home.NewsDetailEntity;
import com.valvotra.partynews.model.entity.home.NewsDetailEntity.CommentTrees;
import com.valvotra.partynews.utils.DateTools;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LogUtils;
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

/*
回复列表适配器
*/
public class ReplyAdapter extends BaseAdapter implements View.OnClickListener, ReplyDoubleAdapter.DelectedTwoLeverReplyListener {

    /*一级评论*/
    private List<CommentTrees> datas;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Created in the constructor and reused for each report click; onClick only builds a new one
     * if this is null.
     */
    private JubaoPop mJubaoPop;
    /**
     * Sent as the "aid" value when loading more sub-replies, so it should be set before a
     * more-replies bar can be tapped.
     */
    private Long articalId;
    /**
     * Chooses the ad endpoints for like, delete and sub-reply loading, hides the report icon in
     * getView, and is passed on to each nested adapter and to JubaoPop.
     */
    private boolean isAD;
    /**
     * Called from the reply-count click with no null check, so it must be set before a logged-in
     * user can tap that view.
     */
    private OneLeverReplyCallBack mOneLeverReply;
    /**
     * Not used here directly; getView hands it to each nested ReplyDoubleAdapter it creates.
     */
    private TwoLeveReplyCallBack mTwoLeveReplyCallBack;
    /**
     * Used to turn avatar paths into full URLs and passed to nested adapters only when not empty.
     */
    private String domain;   //域名
    /**
     * A Handler made with no Looper argument binds to the thread that builds the adapter; it hides
     * the "+1"/"-1" badge 500 ms after a like tap.
     */
    private Handler UIHandler = new Handler();
    //回复的回调
    public interface OneLeverReplyCallBack {
        //一级评论
        void replyOneLever(View view, int position, CommentTrees commentTrees);
    }

    /**
     * Told the result of deleting a top-level comment through deleteComment; sub-reply deletions
     * go through delectedComment and do not reach it.
     */
    public interface DelectedReplyListener {

        void delectedSuccess();

        void delectedFail();
    }

    /**
     * May stay null; deleteComment checks it before each call.
     */
    public DelectedReplyListener mDelectedReplyListener;

    /**
     * getView reads this flag on every bind, so a change shows only after the rows are bound
     * again.
     */
    public void setAD(boolean AD) {
        isAD = AD;
    }

    public void setOneLeverReply(OneLeverReplyCallBack replyCallBack) {
        this.mOneLeverReply = replyCallBack;
    }

    public void setTwoLeveReplyCallBack(TwoLeveReplyCallBack callBack) {
        this.mTwoLeveReplyCallBack = callBack;
    }

    /**
     * The list is kept by reference, so deletions and loaded pages change the caller's list as
     * well.
     */
    public ReplyAdapter(Context context, ArrayList<CommentTrees> datas) {
        this.mContext = context;
        this.datas = datas;
        mLayoutInflater = LayoutInflater.from(context);
        this.mJubaoPop = new JubaoPop(mContext);
    }

    /** Removes the comment with this id from the list, if it is there. */
    static void removeComment(List<CommentTrees> list, long commentId) {
        // Only the first match is removed; the break stops the loop right after the remove shifts
        // later items down. With ids [7, 9, 9] and commentId 9, the list becomes [7, 9].
        for (int i = 0; i < list.size(); i++) {
            Long id = list.get(i).getCommentId();
            // Items with a null id are skipped; otherwise the Long is unboxed and compared to the
            // long value.
            if (id != null && id == commentId) {
                list.remove(i);
                break;
            }
        }
    }

    /*二级评论的删除回调*/
    @Override
    public void delectedComment(ReplyDoubleAdapter adapter, int parentPosition, List<CommentTrees> list, int position, long commentId) {
        // Reads the token from the logged-in user, so this needs a signed-in session when the
        // nested adapter calls it.
        String[] params = {"id", commentId + "", "token", LoginManager.getInstance().getUserEntity().getToken()};
        String url;
        // Ad and normal comments are deleted through different endpoints.
        if (isAD) {
            url = UrlUtils.URL_DELETE_COMMENT_AD;
        } else {
            url = UrlUtils.URL_DELETE_COMMENT;
        }
        ((BaseApplication) mContext.getApplicationContext()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {

                // Only a parsed Result with status 0 counts as success; a response that does not
                // parse, or any other status, shows the failure toast and leaves the data as it
                // was.
                Result res = JsonParser.parse(response, Result.class);
                if (res != null && res.getStatus() == 0) {
                    // parentPosition is the row index the nested adapter was built with in
                    // getView, so it points at the parent of the deleted reply.
                    CommentTrees commentTrees = datas.get(parentPosition);
                    //回复数减一，最小为0
                    int commentNum = commentTrees.getCommentNum() - 1;
                    // Keeps the count at zero or above: a count of 0 gives -1, which is set to 0.
                    commentNum = commentNum >= 0 ? commentNum : 0;
                    commentTrees.setCommentNum(commentNum);
                    // The sub reply is removed by its comment id from the list the sub adapter
                    // shows, then both the sub list and this list refresh.
                    removeComment(list, commentId);
                    // Sets the now shorter list back on the parent so later binds see the same
                    // list the nested adapter showed.
                    commentTrees.setSubComment(list);
                    datas.set(parentPosition, commentTrees);
                    // The nested list redraws first, then the outer rows are bound again, which
                    // also builds a fresh nested adapter for the parent row.
                    adapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                    ToastUtil.showSuccessToast(mContext, "删除评论成功");
                } else {
                    ToastUtil.showFailToast(mContext, "删除评论失败");
                }
            }
        }, 1, url, params);
    }

    /*设置文章ID*/
    public void setArticalId(Long articalId) {
        this.articalId = articalId;
    }

    /*接口监听回调*/
    public void setDelectReplyListener(DelectedReplyListener listener) {
        this.mDelectedReplyListener = listener;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    //回复列表的一级的ViewHolder
    static class ViewHolder {
        public SimpleDraweeView civ_HeadImage;
        public TextView tv_NickName;
        public TextView tv_LikeCount;
        public TextView tv_ReplyNumber;
        public ImageView tv_Report;
        public TextView tv_Time;
        public EllipsizingTextView tv_ReplyContent;
        public MyListView mlv_CommentList2;
        public TextView tv_Delected;
        public TextView tv_Open;
        public ProgressBar mProgressBar;
        public ViewGroup mMoreReply;
        public TextView mMoreReplyText;
        public TextView tv_LikeAddOne;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when a row above is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated only when there is no recycled row; otherwise the holder comes from
        // the row's tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_commont_one_leve_layout, parent, false);
            //对控件进行绑定
            holder = new ViewHolder();
            holder.civ_HeadImage = (SimpleDraweeView) convertView
                    .findViewById(R.id.head_image);
            holder.tv_NickName = (TextView) convertView
                    .findViewById(R.id.tv_nickname);
            holder.tv_LikeCount = (TextView) convertView
                    .findViewById(R.id.like_btn);
            holder.tv_LikeAddOne = (TextView) convertView
                    .findViewById(R.id.like_add_one);
            holder.tv_ReplyNumber = (TextView) convertView
                    .findViewById(R.id.reply_number);
            holder.tv_Report = (ImageView) convertView
                    .findViewById(R.id.report_reply);
            holder.tv_Time = (TextView) convertView.findViewById(R.id.time);
            holder.tv_ReplyContent = (EllipsizingTextView) convertView.findViewById(R.id.reply_content);
            holder.tv_Delected = (TextView) convertView.findViewById(R.id.reply_delected);
            holder.tv_Open = (TextView) convertView.findViewById(R.id.reply_open);
            holder.mlv_CommentList2 = (MyListView) convertView.findViewById(R.id.reply_other_list);
            holder.mMoreReply = (ViewGroup) convertView.findViewById(R.id.open_listView);
            holder.mMoreReplyText = (TextView) convertView.findViewById(R.id.more_text);
            holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.loading_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentTrees itemData = datas.get(position);
        // The row index is written into the item on every bind; click handlers read it back from
        // the tagged item to find the row in datas.
        itemData.position = position;
        if (itemData != null) {
            //获取头像
            String headUrl = itemData.getUserheadimg();
            if (TextUtils.isEmpty(headUrl)) {
                headUrl = "";
            } else {
                // A non-empty avatar path that Validator.isIPAddr rejects is joined with domain;
                // otherwise the path is used as it stands.
                if (!Validator.isIPAddr(headUrl)) {
                    headUrl = UrlUtils.getMergedURL(domain, headUrl);
                }
            }
            //设置图片
            holder.civ_HeadImage.setImageURI(Uri.parse(headUrl));
            //获取名字
            String nickName = itemData.getUsernickname();
            if (TextUtils.isEmpty(nickName)) {
                // A missing nickname shows a fixed anonymous label.
                nickName = "匿名用户";
            }
            holder.tv_NickName.setText(nickName);
            //获取内容
            String commentText = itemData.getCommenttext();
            if (TextUtils.isEmpty(commentText)) {
                commentText = "";
            }
            //设置内容和状态
            holder.tv_ReplyContent.setText(commentText);
            // Lines are counted with a separate StaticLayout because the TextView may not be laid
            // out yet on its first bind.
            int linkCount = createWorkingLayout(commentText, holder.tv_ReplyContent).getLineCount();
            // The open state lives on the item, so it survives row recycling and
            // notifyDataSetChanged.
            boolean isOpen = itemData.isOpen;
            //设置tag
            holder.tv_ReplyContent.setTag(itemData);
            //判断是否大于3行，如果大于三行展示展开
            if (linkCount <= 3) {
                holder.tv_Open.setVisibility(View.GONE);
            } else {
                holder.tv_Open.setVisibility(View.VISIBLE);
                // Tag chain used by the reply_open click: toggle view to content view, then
                // content view to item.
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
            //获取时间
            Long timeL = itemData.getCreatime();
            //显示时间
            String timeDes = DateTools.getDistanceTimeForList(timeL);
            holder.tv_Time.setText(timeDes);
            //设置是否喜欢
            Boolean isLike = itemData.getIsclicklike();
            // A null like flag counts as not liked.
            if (isLike == null) {
                isLike = false;
            }
            if (isLike) {
                holder.tv_LikeCount.setSelected(true);
            } else {
                holder.tv_LikeCount.setSelected(false);
            }
            //获取喜欢数
            int likeCount = itemData.getPraiseNum();
            // Zero or negative counts both show "0".
            if (likeCount <= 0) {
                holder.tv_LikeCount.setText("0");
            } else {
                holder.tv_LikeCount.setText(likeCount + "");
            }
            // Tag chain used by the like click: like view to badge view, then badge view to row
            // position.
            holder.tv_LikeAddOne.setTag(position);
            holder.tv_LikeCount.setTag(holder.tv_LikeAddOne);
            holder.tv_LikeCount.setOnClickListener(this);
            //回复总数
            Integer replyCount = itemData.getCommentNum();
            if (replyCount == null) {
                replyCount = 0;
            }
            holder.tv_ReplyNumber.setText("" + replyCount + "");
            holder.tv_ReplyNumber.setTag(itemData);
            holder.tv_ReplyNumber.setOnClickListener(this);
            // The delete view carries the item; the report icon reaches the item through this
            // view, since its own tag is the delete view.
            holder.tv_Delected.setTag(itemData);
            holder.tv_Delected.setOnClickListener(this);
            if (isAD) {
                holder.tv_Report.setVisibility(View.GONE);
            } else {
                holder.tv_Report.setVisibility(View.VISIBLE);
                holder.tv_Report.setTag(holder.tv_Delected);
                holder.tv_Report.setOnClickListener(this);
            }
            // The cast means getSubComment has to return an ArrayList or null here.
            ArrayList<CommentTrees> subComments = (ArrayList<CommentTrees>) itemData.getSubComment();
            int size = subComments != null ? subComments.size() : 0;
            /*没有二级回复时隐藏二级列表*/
            if (size == 0 && replyCount == 0) {
                holder.mlv_CommentList2.setVisibility(View.GONE);
                holder.mMoreReply.setVisibility(View.GONE);
            } else {
                // A new nested adapter is made on each bind and given the row position, which it
                // sends back as parentPosition when a sub-reply is deleted.
                ReplyDoubleAdapter replyDoubleAdapter = new ReplyDoubleAdapter(mContext, subComments, position);
                replyDoubleAdapter.setIsAD(isAD);
                replyDoubleAdapter.setTwoLeveReplyCallBack(mTwoLeveReplyCallBack);
                replyDoubleAdapter.setDelectedReplyListener(this);
                holder.mlv_CommentList2.setVisibility(View.VISIBLE);
                //如果大于五条
                if (replyCount > 5 && size < replyCount) {
                    //显示更多
                    holder.mMoreReply.setVisibility(View.VISIBLE);
                    holder.mMoreReplyText.setTag(itemData);
                    holder.mMoreReply.setTag(holder.mMoreReplyText);
                    holder.mMoreReply.setOnClickListener(this);
                    holder.mProgressBar.setVisibility(View.GONE);
                    replyDoubleAdapter.setIsOpenList(itemData.isOpenTwoLeve);
                    //显示文字，但是没有展开，加载下一页数据
                    holder.mMoreReplyText.setSelected(true);
                    String MORE_COMMONT_INFO = "加载下一页回复信息";
                    //显示更多
                    holder.mMoreReplyText.setText(MORE_COMMONT_INFO);
                } else if (replyCount > 5 && size == replyCount) {
                    //显示更多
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
                    // Five or fewer replies, or more loaded than counted: the nested list opens
                    // fully and the bar is hidden, e.g. a count of 3 with 3 loaded.
                    replyDoubleAdapter.setIsOpenList(true);
                    holder.mMoreReply.setVisibility(View.GONE);
                }
                /*设置域名*/
                if (!TextUtils.isEmpty(domain)) {
                    replyDoubleAdapter.setDomain(domain);
                }
                holder.mlv_CommentList2.setAdapter(replyDoubleAdapter);
            }
            // The delete view shows only when a logged-in user's id equals the comment's author
            // id; otherwise it is hidden.
            long userId = itemData.getUserId();
            //是自己的回复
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

    /*计算文本排版，用于获取行数*/
    private Layout createWorkingLayout(String workingText, TextView v) {
        // These defaults match a plain TextView; the two getters exist only from API 16
        // (JELLY_BEAN), so older devices keep them.
        float lineSpacingMultiplier = 1.0f;
        float lineSpacingExtra = 0.0f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            lineSpacingMultiplier = v.getLineSpacingMultiplier();
            lineSpacingExtra = v.getLineSpacingExtra();
        }
        int width;
        // Before the view is measured its width is 0, so the screen width minus 10 dp on each side
        // is used. On a 1080 px screen at 3x density this gives 1080 - 30*2 = 1020, and the
        // padding is then taken off.
        if (v.getWidth() > 0) {
            width = v.getWidth();
        } else {
            width = UIUtils.getScreenWidthPixels(mContext) - UIUtils.dipToPx(mContext, 10) * 2;
        }
        // includepad is false, so the count uses the plain line height that a max-lines cut is
        // based on.
        return new StaticLayout(workingText, v.getPaint(),
                width
                        - v.getPaddingLeft() - v.getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, false);
    }

    @Override
    public void onClick(View v) {
        // Each case reads its row data back from the tags set in getView, not from a position
        // argument.
        switch (v.getId()) {
            //点赞
            case R.id.like_btn:
                // Liking needs a login; without one a dialog offers the login screen.
                if (LoginManager.getInstance().isLogin()) {
                    final TextView addLike = (TextView) v.getTag();
                    int position = (int) addLike.getTag();
                    //点赞
                    CommentTrees commentTrees = datas.get(position);
                    long userId = commentTrees.getUserId();
                    //获取自己的id
                    long myId = LoginManager.getInstance().getUserEntity().getId();
                    // Liking one's own comment stops here with a warning toast and no request.
                    if (userId == myId) {
                        ToastUtil.showAlteroast(mContext, "不能对自己进行点赞");
                        return;
                    }
                    long commentId = commentTrees.getCommentId();
                    Boolean isLike = commentTrees.getIsclicklike();
                    if (isLike == null) {
                        isLike = false;
                    }
                    // The badge shows the expected change before the server answers: "+1" when not
                    // yet liked, "-1" when liked.
                    if (!isLike) {
                        addLike.setText("+1");
                    } else {
                        addLike.setText("-1");
                    }
                    addLike.setVisibility(View.VISIBLE);
                    UIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addLike.setVisibility(View.GONE);
                        }
                    }, 500);
                    // good gets the current flag and asks the server for the opposite state; the
                    // count and selected state change only after a successful response.
                    good((TextView) v, position, commentId, isLike);
                } else {
                    //提示要先登录
                    showLoginDialog(mContext, "请先登录，再对评论点赞");
                }
                break;

            case R.id.reply_number:
                // The reply-count view is tagged with the item itself, so no chain is needed here.
                CommentTrees commentTrees = (CommentTrees) v.getTag();
                long userId = commentTrees.getUserId();
                if (LoginManager.getInstance().isLogin()) {
                    //获取自己的id
                    long myId = LoginManager.getInstance().getUserEntity().getId();
                    if (userId == myId) {
                        ToastUtil.showAlteroast(mContext, "不能对自己进行评论");
                        return;
                    }
                    // The position comes from the item, as last written by getView.
                    mOneLeverReply.replyOneLever(v, commentTrees.position, commentTrees);
                } else {
                    //提示要先登录
                    showLoginDialog(mContext, "请先登录，再发表评论");
                }
                break;
            case R.id.report_reply:
                // The report icon's tag is the delete view, whose tag is the item.
                View delectedView = (View) v.getTag();
                if (delectedView != null) {
                    commentTrees = (CommentTrees) delectedView.getTag();
                    userId = commentTrees.getUserId();
                    long commentId = commentTrees.getCommentId();
                    //获取自己的id
                    long myId = LoginManager.getInstance().getUserEntity().getId();
                    // The popup offers deletion for one's own comment and a report for anyone
                    // else's.
                    if (userId == myId) {
                        if (mJubaoPop == null) {
                            mJubaoPop = new JubaoPop(mContext);
                        }
                        mJubaoPop.setIsAD(isAD);
                        mJubaoPop.setPopDeletedReply(delectedView, commentId);
                    } else {
                        if (mJubaoPop == null) {
                            mJubaoPop = new JubaoPop(mContext);
                        }
                        mJubaoPop.setIsAD(isAD);
                        mJubaoPop.setPopJuBao(commentId);
                    }
                    // The popup is anchored on the tapped report icon.
                    mJubaoPop.show(v);
                }
                break;
            //删除
            case R.id.reply_delected:
                commentTrees = (CommentTrees) v.getTag();
                if (commentTrees != null) {
                    long commentId = commentTrees.getCommentId();
                    // The position is read here but deleteComment removes the row by comment id.
                    int position = commentTrees.position;
                    deleteComment(position, commentId);
                }
                break;
            case R.id.reply_open:
                // Toggle view to content view to item, following the tags set in getView.
                EllipsizingTextView textView = (EllipsizingTextView) v.getTag();
                commentTrees = (CommentTrees) textView.getTag();
                int position = commentTrees.position;
                //如果展开
                if (commentTrees.isOpen) {
                    datas.get(position).isOpen = false;
                    ((TextView) v).setText("展开");
                    v.setSelected(true);
                    textView.setMaxLines(3);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    datas.get(position).isOpen = true;
                    ((TextView) v).setText("收起");
                    v.setSelected(false);
                    textView.setMaxLines(Integer.MAX_VALUE);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }
                break;

            // The bar's tag is its label, and the label's tag is the item.
            case R.id.open_listView:
                TextView textView1 = (TextView) v.getTag();
                if (null != textView1) {
                    commentTrees = (CommentTrees) textView1.getTag();
                    // getCommentNum is unboxed here, unlike in getView, which checks it for null.
                    int allComments = commentTrees.getCommentNum();
                    int listSize;
                    if (commentTrees.getSubComment() == null) {
                        listSize = 0;
                    } else {
                        listSize = commentTrees.getSubComment().size();
                    }
                    // All replies loaded and more than five: only the open flag flips and the rows
                    // are bound again. For example, 8 of 8 loaded switches open or closed; 5 of 8
                    // loaded goes to the page request below.
                    if (listSize == allComments && listSize > 5) {
                        position = commentTrees.position;
                        if (commentTrees.isOpenTwoLeve) {
                            commentTrees.isOpenTwoLeve = false;
                            datas.set(position, commentTrees);
                        } else {
                            commentTrees.isOpenTwoLeve = true;
                            datas.set(position, commentTrees);
                        }
                        notifyDataSetChanged();
                    } else {
                        position = commentTrees.position;
                        // The next page is one past the item's currentPage, which only goes up
                        // after a page loads.
                        int page = commentTrees.currentPage + 1;
                        // The progress bar is found inside the tapped bar; the label is hidden
                        // (INVISIBLE) while the request runs.
                        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.loading_progress);
                        progressBar.setVisibility(View.VISIBLE);
                        textView1.setVisibility(View.INVISIBLE);
                        getTwoLeveReplyList(position, page, commentTrees, progressBar, textView1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /*获取二级评论*/
    private void getTwoLeveReplyList(final int position, int page, CommentTrees trees, final ProgressBar progressBar, final TextView textView1) {
        Long commentId = trees.getCommentId();
        // A missing id is sent as 0.
        if (commentId == null) {
            commentId = 0l;
        }
        String url;
        if (isAD) {
            url = UrlUtils.URL_COMMENTTREES_AD;
        } else {
            url = UrlUtils.URL_COMMENTTREES_SUBSCRIBE;
        }
        // The request needs a logged-in user for the token and articalId for "aid".
        String[] params = {"token", LoginManager.getInstance().getUserEntity().getToken(), "aid", articalId + "", "commentId", commentId + "", "page", page + "", "l", 5 + ""};
        final CommentTrees finalTrees = trees;
        ((BaseApplication) mContext.getApplicationContext()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                LogUtils.e("two leve", response);
                // The label comes back and progress hides on every response, before the result is
                // checked.
                textView1.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Result res = JsonParser.parse(response, Result.class);
                if (res != null && res.getStatus() == 0) {
                    NewsDetailEntity commentTrees = JsonParser.parse(response, NewsDetailEntity.class);
                    String data = commentTrees != null ? commentTrees.getData() : null;
                    // Success needs status 0 and a data field equal to "SUCCESS"; any other case
                    // shows the failure text on the label.
                    if (commentTrees != null && data != null && TextUtils.equals("SUCCESS", data)) {
                        ArrayList<CommentTrees> list = (ArrayList<CommentTrees>) commentTrees.getDatainfo();
                        // An empty page shows failure and leaves currentPage as it was, so the
                        // next tap asks for the same page.
                        if (list == null || list.size() == 0) {
                            textView1.setText("加载失败");
                            return;
                        }
                        ArrayList<CommentTrees> list1 = (ArrayList<CommentTrees>) finalTrees.getSubComment();
                        if (list1 == null) {
                            list1 = new ArrayList<>();
                        }
                        // New replies are appended to those already loaded; only then is
                        // currentPage advanced, and the list is opened so the new replies show at
                        // once.
                        list1.addAll(list);
                        finalTrees.currentPage++;
                        finalTrees.setSubComment(list1);
                        finalTrees.isOpenTwoLeve = true;
                        datas.set(position, finalTrees);
                        notifyDataSetChanged();
                    } else {
                        // res is non-null here, since its status was checked above.
                        LogUtils.e("error", res.getInfo());
                        textView1.setText("加载失败");
                    }
                } else {
                    textView1.setText("加载失败");
                }
            }
        }, 1, url, params);
    }

    /*未登录提示*/
    private void showLoginDialog(Context context, String msg) {
        // Confirm opens the password login screen; cancel only closes the dialog.
        DialogStyleManager2.showIosAlert(context, msg, "取消", "去登录", true, true, new DialogClickedListener() {
            @Override
            public void confirmCall() {
                LoginPhoneWithPasswordActivity.skipLogin(mContext);
            }

            @Override
            public void cancelCall() {

            }
        });
    }


    /*点赞与取消点赞*/
    private void good(final TextView view, final int position, long commentId, final boolean isLike) {
        String type;
        // Type "0" is sent when the comment is already liked and "1" when it is not, so each
        // request flips the state.
        if (isLike) {
            type = "0";
        } else {
            type = "1";
        }
        String[] params = {"id", commentId + "", "token", LoginManager.getInstance().getUserEntity().getToken(), "type", type};
        String url;
        if (isAD) {
            url = UrlUtils.URL_CLICK_GOOD_AD;
        } else {
            url = UrlUtils.URL_CLICK_GOOD;
        }
        ((BaseApplication) mContext.getApplicationContext()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                Result res = JsonParser.parse(response, Result.class);
                // On success the item and the like view are updated in place, with no rebind; the
                // row's badge has already been shown by onClick.
                if (res != null && res.getStatus() == 0) {
                    if (isLike) {
                        ToastUtil.showSuccessToast(mContext, "取消点赞成功");
                        // Unlike lowers the count, held at zero or above: 4 liked becomes 3 not
                        // liked, and 0 stays 0.
                        int likeNum = datas.get(position).getPraiseNum() - 1;
                        likeNum = likeNum >= 0 ? likeNum : 0;
                        datas.get(position).setPraiseNum(likeNum);
                        datas.get(position).setIsclicklike(false);
                        view.setText(likeNum + "");
                        view.setSelected(false);
                    } else {
                        ToastUtil.showSuccessToast(mContext, "点赞成功");
                        // Like raises the count by one and marks the item as liked.
                        int likeNum = datas.get(position).getPraiseNum() + 1;
                        likeNum = likeNum >= 0 ? likeNum : 0;
                        datas.get(position).setPraiseNum(likeNum);
                        datas.get(position).setIsclicklike(true);
                        view.setSelected(true);
                        view.setText(likeNum + "");
                    }
                } else {
                    // On failure only a toast shows; the count and like state stay as before.
                    if (isLike) {
                        ToastUtil.showFailToast(mContext, "取消点赞失败");
                    } else {
                        ToastUtil.showFailToast(mContext, "点赞失败");
                    }

                }
            }
        }, 0, url, params);
    }

    /*删除评论*/
    private void deleteComment(final int position, long commentId) {
        // Top-level deletion uses the normal endpoint unless isAD selects the ad one.
        String[] params = {"id", commentId + "", "token", LoginManager.getInstance().getUserEntity().getToken()};
        String url = UrlUtils.URL_DELETE_COMMENT;
        if (isAD) {
            url = UrlUtils.URL_DELETE_COMMENT_AD;
        }
        ((BaseApplication) mContext.getApplicationContext()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                Result res = JsonParser.parse(response, Result.class);
                if (res != null && res.getStatus() == 0) {
                    // The listener hears of success before the row leaves datas and before the
                    // list is redrawn.
                    if (mDelectedReplyListener != null) {
                        mDelectedReplyListener.delectedSuccess();
                    }
                    // The row is removed by its comment id.
                    removeComment(datas, commentId);
                    notifyDataSetChanged();
                    ToastUtil.showSuccessToast(mContext, "删除评论成功");
                } else {
                    // On failure the list is left as it was and the listener, if set, is told.
                    ToastUtil.showFailToast(mContext, "删除评论失败");
                    if (mDelectedReplyListener != null) {
                        mDelectedReplyListener.delectedFail();
                    }
                }
            }
        }, 1, url, params);
    }
}
