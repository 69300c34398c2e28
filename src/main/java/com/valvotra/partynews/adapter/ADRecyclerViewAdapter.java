/*
 * Feeds a swipe-menu RecyclerView with news items and ads, choosing a layout and view holder per
 * row from each item's show style, type and ad status. Binding themes the row, fills title, tags
 * and source, and for ad items shows a phone or download button whose label follows the item's
 * ad_app_state. The adapter is itself the click listener for that button and the download state
 * listener for DowloadAppTask, so one instance handles every row. Each download callback writes
 * progress and state into the NewsItemData and calls notifyItemChanged at the position saved
 * during binding, and the next bind redraws the button from those fields. The states the code sets
 * are 0 not downloaded, 1 after a finished download, 2 when the package is installed, 4 while
 * downloading, 5 after a failure and 6 after a pause.
 */
package com.valvotra.partynews.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.CheckedInstallCallBack;
import com.valvotra.partynews.db.DownloadAppDBManager;
import com.valvotra.partynews.listener.DialogClickedListener;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.ApkDownloadInfo;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.utils.ChannelUtil;
import com.valvotra.partynews.utils.DateTools;
import com.valvotra.partynews.utils.DowloadAppTask;
import com.valvotra.partynews.utils.DowloadAppTaskManager;
import com.valvotra.partynews.utils.LoadImageTools;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.viewholder.ArticleNoImageViewHolder;
import com.valvotra.partynews.viewholder.ArticleOneImageViewHolder;
import com.valvotra.partynews.viewholder.ArticleThreesquareimageViewHolder;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.DialogStyleManager4;

import java.io.File;
import java.util.ArrayList;

/**
 * The generic holder type is the no-image holder, and the one-image and three-image holders are
 * used through it, so bind code reaches every view through base-class fields.
 */
public class ADRecyclerViewAdapter extends
        SwipeMenuAdapter<ArticleNoImageViewHolder> implements View.OnClickListener, DowloadAppTask.DownloadStateListener {

    private Context mContext;
    /**
     * Rows are indexed straight into this list, and the download callbacks later use positions
     * taken from it, so its order must stay in step with what the RecyclerView has been told.
     */
    private ArrayList<NewsItemData> mDatas;
    private OnItemClickListener itemClickedListener;
    /**
     * Passed unchanged to the image loader on every bind, so it should be set before rows are
     * first bound.
     */
    private String mDomain;
    /**
     * Persisted download records keyed by APK URL, read by initDownLoad to rebuild button state
     * for items not yet marked installed.
     */
    private DownloadAppDBManager downloadAppDBManager;

    /**
     * Keeps the caller's list by reference, so later changes to it show on the next bind and must
     * be reported through the usual notify calls.
     */
    public ADRecyclerViewAdapter(Context context, ArrayList<NewsItemData> datas) {
        mContext = context;
        mDatas = datas;
        downloadAppDBManager = DownloadAppDBManager.getManager(context);
    }


    /**
     * View types 1 to 6 each get their own style layout, and 0 or any other value falls back to
     * style 0; these cases must stay matched with onCompatCreateViewHolder and getItemViewType.
     */
    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        //你要加载的布局
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.first_pager_style_1_layout, parent, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.first_pager_style_2_layout, parent, false);
                break;
            case 3:
                view = inflater.inflate(R.layout.first_pager_style_3_layout, parent, false);
                break;
            case 4:
                view = inflater.inflate(R.layout.first_pager_style_4_layout, parent, false);
                break;

            case 5:
                view = inflater.inflate(R.layout.first_pager_style_5_layout, parent, false);
                break;
            case 6:
                view = inflater.inflate(R.layout.first_pager_style_6_layout, parent, false);
                break;

            default:
                view = inflater.inflate(R.layout.first_pager_style_0_layout, parent, false);
                break;
        }
        return view;
    }

    /**
     * Type 3 gets the three-square-image holder, types 1, 2, 4, 5 and 6 get the one-image holder,
     * and 0 or anything else gets the plain no-image holder.
     */
    @Override
    public ArticleNoImageViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        ArticleNoImageViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new ArticleOneImageViewHolder(realContentView);
                break;
            case 2:
                holder = new ArticleOneImageViewHolder(realContentView);
                break;
            case 3:
                holder = new ArticleThreesquareimageViewHolder(realContentView);
                break;
            case 4: {
                holder = new ArticleOneImageViewHolder(realContentView);
                break;
            }
            case 5:
                holder = new ArticleOneImageViewHolder(realContentView);
                break;
            case 6:
                holder = new ArticleOneImageViewHolder(realContentView);
                break;
            case 0:
            default:
                holder = new ArticleNoImageViewHolder(realContentView);
        }
        return holder;

    }

    /**
     * Receives the bind-time position and item when a row's root view is tapped; with no listener
     * set, taps do nothing.
     */
    public void setItemClickedListener(OnItemClickListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    public void setDomain(String mDomain) {
        this.mDomain = mDomain;
    }

    /**
     * The background and divider colours are set before the null check, so even a null entry is
     * themed; every layout must contain a view with the divider_line id or this lookup fails.
     */
    @Override
    public void onBindViewHolder(final ArticleNoImageViewHolder holder, final int position) {

        final NewsItemData itemData = mDatas.get(position);

        if (SharedPreferenceManager.getNightMode()) {
            holder.itemView.setBackgroundResource(R.color.bg_gray_dark);
            holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_fenge_night);
        } else {
            holder.itemView.setBackgroundResource(R.color.bg_white);
            holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_graydeep);
        }

        if (itemData != null) {
            // Saves the row position on the item so the download callbacks, which only get the
            // task, know which row to refresh.
            itemData.position = position;
            holder.rootView.setTag(itemData);
            // The click handler captures the position from this bind, so if rows move without a
            // rebind it reports the old position.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (itemClickedListener != null) {
                        itemClickedListener.itemClick(position, itemData);
                    }

                }
            });


            initBaseView(itemData, holder);
            LoadImageTools.loadImage(mContext, itemData, holder, mDomain);
        }

    }

    /**
     * Fills every shared text and tag view from the item and sets up the ad button. It hides the
     * download views first and shows only what the item's type and ad status call for, because
     * holders are reused across rows.
     */
    private void initBaseView(final NewsItemData itemData, final ArticleNoImageViewHolder holder) {

        // 标题显示

        String title = itemData.getTitle();
        // A null or empty title becomes an empty string, so a recycled holder never keeps the
        // previous row's title.
        if (TextUtils.isEmpty(title))
            title = "";

        holder.tv_Title.setText(title);

        // Read items use a fixed gray for the current mode; unread items take the colour the
        // textColorMy attribute has in the AppNight or AppLight style.
        if (itemData.isRead) {
            if (SharedPreferenceManager.getNightMode()) {
                holder.tv_Title.setTextColor(mContext.getResources().getColor(R.color.text_gray4));
            } else {
                holder.tv_Title.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            }

        } else {
            TypedArray a;

            if (SharedPreferenceManager.getNightMode()) {
                a = mContext.getTheme().obtainStyledAttributes(R.style.AppNight, new int[]{R.attr.textColorMy});
            } else {
                a = mContext.getTheme().obtainStyledAttributes(R.style.AppLight, new int[]{R.attr.textColorMy});
            }
            // The attribute resolves to a colour state list resource id, and the TypedArray is
            // recycled right after reading it, before the id is used.
            int attributeResourceId = a.getResourceId(0, 0);
            a.recycle();
            ColorStateList cs = holder.tv_Title.getResources().getColorStateList(attributeResourceId);
            holder.tv_Title.setTextColor(cs);
        }

        // The stored size is truncated to an int, with 2 as the default, so 2 gives 17sp and 2.7
        // also gives 17sp; values outside 1 to 4 leave whatever size the recycled view already
        // had.
        int textsize = (int) SharedPreferenceManager.getTextSize(2f);
        switch (textsize) {
            case 1:

                holder.tv_Title.setTextSize(15f);
                break;

            case 2:

                holder.tv_Title.setTextSize(17f);
                break;

            case 3:

                holder.tv_Title.setTextSize(19f);
                break;

            case 4:

                holder.tv_Title.setTextSize(21f);
                break;

        }

        //时间显示、所有时间显示
        String time;
        // A null online time shows the fallback text meaning "just now"; in either case the time
        // view is hidden right after.
        Long createTime = itemData.getOnlineTime();
        if (createTime != null) {
            time = DateTools.getPublishTime(createTime);
        } else {
            time = "刚刚";
        }
        if (holder.tv_Time != null) {
            holder.tv_Time.setText(time);
        }
        holder.tv_Time.setVisibility(View.GONE);

        //设置置顶和热度
        Boolean isTop = itemData.getIstop();
        Boolean isHot = itemData.getIshot();
        if (isHot == null) {
            isHot = false;
        }
        if (isTop == null) {
            isTop = false;
        }
        int type = itemData.getType();

        // Topic items (type 3) and ad items (types 5 and 6) always show their own tag icon,
        // whatever their hot and top flags are.
        switch (type) {
            case 3: // 专题
                holder.iv_tag.setVisibility(View.VISIBLE);
                holder.iv_tag.setImageResource(R.drawable.home_zhuanti);
                break;

            case 5:
            case 6:
                holder.iv_tag.setVisibility(View.VISIBLE);
                holder.iv_tag.setImageResource(R.drawable.sy_guanggao);
                break;

            default:
                if (holder.iv_tag != null) {
                    if (!isHot && !isTop) {
                        holder.iv_tag.setVisibility(View.GONE);
                    } else {
                        holder.iv_tag.setVisibility(View.VISIBLE);
                        if (isHot)
                            holder.iv_tag.setImageResource(R.drawable.home_re);
                        if (isTop)
                            holder.iv_tag.setImageResource(R.drawable.home_zhiding);
                    }

                }

                break;
        }
        // The three download views are hidden here and only the ad branches below turn them back
        // on, which clears leftovers from a recycled ad row.
        if (holder.mDownLoadBtn != null) {
            holder.mDownLoadBtn.setVisibility(View.GONE);
        }
        if (holder.mDownloadFramBtn != null) {
            holder.mDownloadFramBtn.setVisibility(View.GONE);
        }
        if (holder.mDownLoadAppProgress != null) {
            holder.mDownLoadAppProgress.setVisibility(View.GONE);
        }

        switch (type) {

            case 5:
            case 6: {

                // Status 1 and 3 tag the button with the item itself, while status 2 tags it with
                // the progress bar; onClick tells phone actions from download actions by that tag
                // type.
                int ad_status = itemData.getAd_status();
                switch (ad_status) {

                    case 1: { // 电话

                        // The button text is the phone label, with an empty string when it is
                        // missing, and the number itself is read only when the button is clicked.
                        holder.mDownLoadBtn.setTag(itemData);
                        holder.mDownLoadBtn.setVisibility(View.VISIBLE);
                        holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                        String phoneName = itemData.getAd_phoneName();
                        if (TextUtils.isEmpty(phoneName))
                            phoneName = "";
                        holder.mDownLoadBtn.setText(phoneName);
                        holder.mDownLoadBtn.setOnClickListener(this);
                        break;

                    }
                    case 2: { // 下载

                        holder.mDownLoadBtn.setVisibility(View.VISIBLE);
                        holder.mDownLoadBtn.setText(mContext.getResources().getString(R.string.download_app));
                        // The package name is used for the install check here and again to open
                        // the app when state is 2.
                        String appPackageName = itemData.getAd_applying();
                        int app_state = itemData.getAd_app_state();
                        switch (app_state) {
                            // State 0 asks asynchronously whether the package is installed. If it
                            // is, the item moves to state 2 and shows the open label. If not,
                            // initDownLoad rebuilds state from the download database, so an
                            // earlier partial or finished download is picked up.
                            case 0:
                                ChannelUtil.isAppInstalled(appPackageName, new CheckedInstallCallBack() {
                                    @Override
                                    public void callBack(boolean b) {

                                        if (b) {

                                            itemData.setAd_app_state(2);
                                            holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                                            holder.mDownLoadBtn.setText("立即打开");
                                            // This branch returns before initDownLoad, so the tag
                                            // chain from button to progress bar to item is set
                                            // here for onClick to read.
                                            holder.mDownLoadAppProgress.setTag(itemData);
                                            holder.mDownLoadBtn.setTag(holder.mDownLoadAppProgress);

                                            return;
                                        }

                                        initDownLoad(itemData, holder);

                                    }
                                });
                                break;
                            // After a finished download the progress bar is hidden and the install
                            // label shown; reInitDownload restores the tag chain onClick needs.
                            case 1:
                                reInitDownload(itemData, holder);
                                holder.mDownLoadBtn.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                                holder.mDownLoadAppProgress.setVisibility(View.GONE);
                                holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                                holder.mDownLoadBtn.setText("立即安装");

                                break;
                            case 2:
                                reInitDownload(itemData, holder);
                                holder.mDownLoadAppProgress.setVisibility(View.GONE);
                                holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                                holder.mDownLoadBtn.setText("立即打开");
                                break;
                            // While downloading, the bar shows the max and progress that
                            // startDownLoad and downloding stored on the item, and the button
                            // label offers a pause.
                            case 4:

                                holder.mDownLoadBtn.setText("暂停下载");
                                holder.mDownLoadBtn.setTextColor(mContext.getResources().getColor(R.color.text_black2));
                                holder.mDownloadFramBtn.setVisibility(View.GONE);
                                reInitDownload(itemData, holder);
                                holder.mDownLoadAppProgress.setVisibility(View.VISIBLE);
                                holder.mDownLoadAppProgress.setMax(itemData.downloadMaxProgress);
                                holder.mDownLoadAppProgress.setProgress(itemData.downLoadProgress);
                                break;
                            // After a failure the label offers a fresh download; onClick treats
                            // state 5 the same as state 0.
                            case 5: // 下载失败后显示
                                reInitDownload(itemData, holder);
                                holder.mDownLoadBtn.setTextColor(mContext.getResources().getColor(R.color.text_black2));
                                holder.mDownLoadBtn.setText("重新下载");
                                holder.mDownloadFramBtn.setVisibility(View.GONE);
                                break;

                            // A paused download keeps its bar visible at the last stored progress
                            // and offers to continue; onClick restarts it through the start path.
                            case 6:
                                holder.mDownLoadBtn.setText("继续下载");
                                holder.mDownLoadBtn.setTextColor(mContext.getResources().getColor(R.color.text_black2));
                                holder.mDownloadFramBtn.setVisibility(View.GONE);
                                holder.mDownLoadAppProgress.setVisibility(View.VISIBLE);
                                reInitDownload(itemData, holder);
                                break;
                            default:
                                break;
                        }

                        // Every download state routes clicks to this adapter's onClick, which
                        // chooses the action from the state stored on the item.
                        holder.mDownLoadBtn.setOnClickListener(this);
                        break;
                    }

                    case 3: { // 呼叫

                        holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                        holder.mDownLoadBtn.setTag(itemData);
                        holder.mDownLoadBtn.setVisibility(View.VISIBLE);
                        String phoneName = itemData.getAd_phoneName();
                        if (TextUtils.isEmpty(phoneName))
                            phoneName = "";
                        holder.mDownLoadBtn.setText(phoneName);
                        holder.mDownLoadBtn.setOnClickListener(this);
                        break;

                    }

                }

                break;
            }


            case 0:
            default:

                break;

        }

        // 评论数
        int readCountI = itemData.getComments();
        // Counts above 10000 collapse to a "10000+" label, so 10001 shows as 10000+ while exactly
        // 10000 shows as 10000.
        String replyCount;
        if (readCountI > 10000) {
            replyCount = "10000+评论";
        } else {
            replyCount = readCountI + "评论";
        }
        if (holder.tv_replyCount != null) {
            holder.tv_replyCount.setText(replyCount);
        }
        holder.tv_replyCount.setVisibility(View.GONE);

        holder.tv_ReadCount.setVisibility(View.GONE);
        //来源
        String comeFrom = itemData.getComefrom();
        if (TextUtils.isEmpty(comeFrom)) {
            comeFrom = itemData.getSourceName();
            if (TextUtils.isEmpty(comeFrom))
                comeFrom = "";
        }
        holder.tv_Comefrom.setText(comeFrom);

    }

    /**
     * Rebuilds the button from the persisted record for this item's URL. With no record, or no
     * local file on disk, the item is set to state 0. A finished record sets state 1 and saves the
     * file path for the installer. A partial record shows the saved byte range and the continue
     * label but leaves app_state as it was, so a click still goes through the start path.
     */
    private void initDownLoad(NewsItemData itemData, ArticleNoImageViewHolder holder) {
        final String url = itemData.getAd_appurl();

        if (downloadAppDBManager.hasDownloadTask(url)) {
            ApkDownloadInfo info = downloadAppDBManager.getTask(url);
            String apkLocalFile = info.getDownloadLocalFile();
            if (TextUtils.isEmpty(apkLocalFile) || !(new File(apkLocalFile).exists())) {
                holder.mDownLoadAppProgress.setVisibility(View.GONE);
                itemData.setAd_app_state(0);
                holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
            } else if (info.isHasDownlodFinish()) { // 是否下载完成
                itemData.setAd_app_downloadfile(apkLocalFile);
                holder.mDownLoadAppProgress.setVisibility(View.GONE);
                itemData.setAd_app_state(1);
                holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                holder.mDownLoadBtn.setText("立即安装");
            } else {

                if (info != null) {
                    // The bar's max is the record's end point plus one, matching startDownLoad;
                    // for example an end point of 999 and a start point of 500 give max 1000 and
                    // progress 500.
                    holder.mDownLoadAppProgress.setMax(info.getEndPoint() + 1);
                    holder.mDownLoadAppProgress.setProgress(info.getStartPoint());
                } else {
                    holder.mDownLoadAppProgress.setMax(100);
                    holder.mDownLoadAppProgress.setProgress(0);
                }
                holder.mDownLoadBtn.setText("继续下载");
                holder.mDownLoadAppProgress.setVisibility(View.VISIBLE);
                holder.mDownLoadBtn.setTextColor(mContext.getResources().getColor(R.color.text_black2));
                holder.mDownloadFramBtn.setVisibility(View.GONE);

            }
        } else {
            holder.mDownLoadAppProgress.setVisibility(View.GONE);
            itemData.setAd_app_state(0);
            holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
        }
        // Sets the tag chain, button to progress bar to item, that onClick follows for every
        // outcome above.
        holder.mDownLoadAppProgress.setTag(itemData);
        holder.mDownLoadBtn.setTag(holder.mDownLoadAppProgress);
    }

    /**
     * Restores the tag chain and the progress stored on the item, for states where the adapter
     * already tracks progress from download callbacks rather than from the database.
     */
    void reInitDownload(NewsItemData itemData, ArticleNoImageViewHolder holder) {
        holder.mDownLoadAppProgress.setTag(itemData);
        holder.mDownLoadAppProgress.setMax(itemData.downloadMaxProgress);
        holder.mDownLoadAppProgress.setProgress(itemData.downLoadProgress);
        holder.mDownLoadBtn.setTag(holder.mDownLoadAppProgress);
    }

    /**
     * A null show style gives 0. Ads of type 5 or 6 with a non-null, non-zero ad status are moved
     * from show style 2 to view type 5 and from 4 to 6. Everything else uses its show style as is;
     * for example type 5, style 2, status 2 gives 5, while the same item with status 0 gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        int viewtype = 0;

        NewsItemData itemData = mDatas.get(position);
        Integer showType = itemData.getShowStyle();
        Integer ad_status = itemData.getAd_status();
        if (showType != null) {
            int type = itemData.getType();

            // 带操作按钮的广告使用样式5/6的布局
            if ((type == 5 || type == 6)
                    && showType == 2
                    && ad_status != null
                    && ad_status != 0) {

                viewtype = 5;

            } else if ((type == 5 || type == 6)
                    && showType == 4
                    && ad_status != null
                    && ad_status != 0) {

                viewtype = 6;

            } else {
                viewtype = mDatas.get(position).getShowStyle();
            }
        }
        return viewtype;
    }

    /**
     * The view arguments are not used; the row is found through the item attached to the task and
     * the position saved during binding. Max is stored as task max plus one to match initDownLoad,
     * and state 4 makes the next bind show the bar and pause label.
     */
    @Override
    public void startDownLoad(TextView downLoadBtn, ProgressBar dowloadProgressBar,
                              DowloadAppTask task, ApkDownloadInfo info, int max, int progress) {


        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;

        itemData.downloadMaxProgress = task.getMax() + 1;
        itemData.downLoadProgress = task.getCurrentProgress();
        itemData.setAd_app_downloadfile(task.getTaskLoacFileName());

        itemData.setAd_app_state(4);
        // RecyclerView's default handling of a payload still ends in the two-argument
        // onBindViewHolder, so the whole row is rebound from the updated item.
        notifyItemChanged(position, itemData);
    }


    /**
     * Only progress changes here; state stays 4, so each rebind shows the bar moving.
     */
    @Override
    public void downloding(TextView downLoadBtn, ProgressBar dowloadProgressBar,
                           DowloadAppTask task, ApkDownloadInfo info, int progress) {
        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;
        itemData.downLoadProgress = task.getCurrentProgress();
        notifyItemChanged(position, itemData);
    }

    /**
     * Marks the item downloaded (state 1) and refreshes the row, then at once offers to install
     * the APK from the file path recorded in startDownLoad.
     */
    @Override
    public void downloadSuccess(TextView downLoadBtn, ProgressBar dowloadProgressBar,
                                DowloadAppTask task, ApkDownloadInfo info) {


        final NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;
        itemData.downLoadProgress = task.getCurrentProgress();
        itemData.setAd_app_state(1);
        notifyItemChanged(position, itemData);


        // 安装判断
        DialogStyleManager4.showIosAlert(mContext, "本机已经下载此应用是否去安装", "以后再说", "立刻安装",
                true, true,
                new DialogClickedListener() {
                    @Override
                    public void confirmCall() {
                        Uri uriFile = Uri.parse("file://"
                                + itemData.getAd_app_downloadfile());
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(uriFile,
                                "application/vnd.android.package-archive");
                        // A new-task flag is added because the context held here may not be an
                        // Activity.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(install);
                    }

                    @Override
                    public void cancelCall() {

                    }
                }).show();
    }

    /**
     * Logs the reason, shows a failure toast and sets state 5, so the rebound row offers a retry
     * through the start path.
     */
    @Override
    public void downloadFail(TextView downLoadBtn, ProgressBar dowloadProgressBar,
                             DowloadAppTask task, ApkDownloadInfo info, String failReasean) {
        LogUtils.e("下载失败", failReasean);
        ToastUtil.showFailToast(mContext, "下载失败");
        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;
        itemData.downLoadProgress = task.getCurrentProgress();
        itemData.setAd_app_state(5);
        notifyItemChanged(position, itemData);
    }

    /**
     * State 6 makes the next bind show the continue label with the bar left at the last progress.
     */
    @Override
    public void downloadPause(TextView downLoadBtn, ProgressBar dowloadProgressBar,
                              DowloadAppTask task, ApkDownloadInfo info) {

        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;
        itemData.downLoadProgress = task.getCurrentProgress();
        itemData.setAd_app_state(6);
        notifyItemChanged(position, itemData);
    }


    /**
     * A null list counts as empty instead of throwing.
     */
    @Override
    public int getItemCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    /**
     * Only the ad button is handled. A ProgressBar tag means a download ad, whose action depends
     * on app_state; a NewsItemData tag means a phone ad, which opens a confirmation and then the
     * dialer.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ad_down_btn: {

                Object tag = view.getTag();
                if (tag instanceof ProgressBar) {

                    Object barTag = ((ProgressBar) tag).getTag();
                    if (barTag instanceof NewsItemData) {
                        final NewsItemData itemData = (NewsItemData) barTag;
                        int app_state = itemData.getAd_app_state();

                        // States 0, 3, 5 and 6 start or resume a download. The URL must be
                        // non-empty and pass Validator, and a task the manager already holds for
                        // the URL is reused with this adapter and item reattached, so callbacks
                        // reach the current row.
                        switch (app_state) {
                            case 0:
                            case 3:
                            case 5:
                            case 6: {
                                String url = itemData.getAd_appurl();
                                if (TextUtils.isEmpty(url)) {
                                    ToastUtil.showAlteroast(mContext, "下载地址不能为空");
                                    return;
                                }
                                if (!Validator.isUrl(url)) {
                                    ToastUtil.showAlteroast(mContext, "下载地址有误");
                                    return;
                                }
                                if (DowloadAppTaskManager.getManager().hasDownLoadTask(url)) {
                                    DowloadAppTaskManager.getManager().getDownLoadTask(url)
                                            .setDownloadStateListener(this).setmCurrentNew(itemData).startDownLoadTask();
                                    return;
                                }

                                // With no task held for the URL, a new one is created with this
                                // adapter as listener and bound to the item before it starts.
                                DowloadAppTaskManager.getManager()
                                        .newDownloadTask(mContext, url, this)
                                        .setmCurrentNew(itemData).startDownLoadTask();

                                break;
                            }
                            // The path saved by startDownLoad or initDownLoad is turned into a
                            // file URI, and the installer opens only if the user confirms.
                            case 1: {

                                final Uri uriFile = Uri.parse("file://"
                                        + itemData.getAd_app_downloadfile());
                                DialogStyleManager4.showIosAlert(mContext, "本机已经下载此应用是否去安装", "以后再说", "立刻安装",
                                        true, true,
                                        new DialogClickedListener() {
                                            @Override
                                            public void confirmCall() {
                                                Intent install = new Intent(Intent.ACTION_VIEW);
                                                install.setDataAndType(uriFile,
                                                        "application/vnd.android.package-archive");
                                                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                mContext.startActivity(install);
                                            }

                                            @Override
                                            public void cancelCall() {

                                            }
                                        }).show();
                                break;
                            }
                            // Installed apps are launched by the package name stored on the item,
                            // after the user confirms.
                            case 2: {
                                DialogStyleManager4.showIosAlert(mContext, "本机已经安装此应用是否去打开", "取消", "立刻打开",
                                        true, true,
                                        new DialogClickedListener() {
                                            @Override
                                            public void confirmCall() {
                                                String packageName = itemData.getAd_applying();
                                                ChannelUtil.doStartApplicationWithPackageName(mContext, packageName);
                                            }

                                            @Override
                                            public void cancelCall() {

                                            }
                                        }).show();

                                break;
                            }

                            // While downloading, a click pauses the held task, which leads to
                            // downloadPause and state 6. If the manager holds none, a new task is
                            // created and paused at once.
                            case 4: {
                                String url = itemData.getAd_appurl();
                                if (DowloadAppTaskManager.getManager().hasDownLoadTask(url)) {
                                    DowloadAppTaskManager.getManager().getDownLoadTask(url)
                                            .setDownloadStateListener(this).pauseDownloadTask();
                                    return;
                                }
                                DowloadAppTaskManager.getManager()
                                        .newDownloadTask(mContext, url, this)
                                        .pauseDownloadTask();
                                break;
                            }
                            default:
                                break;
                        }


                    }
                    // A download button ends here even when the bar's tag is not an item, so it
                    // never falls into the phone branch.
                    return;

                }
                if (tag instanceof NewsItemData) {


                    // Status 1 and 3 pick different confirm-button texts; any other status leaves
                    // the confirm text empty but still shows the dialog.
                    final String phone = ((NewsItemData) tag).getAd_phonenum();
                    int status = ((NewsItemData) tag).getAd_status();
                    String firstText = "";
                    switch (status) {
                        case 1: // 电话
                            firstText = mContext.getString(R.string.play_phone);

                            break;

                        case 3: // 呼叫

                            firstText = mContext.getString(R.string.play_call);
                            break;

                    }


                    DialogStyleManager4.showIosAlert(mContext, phone, mContext.getString(R.string.cancel),
                            firstText, true, true, new DialogClickedListener() {
                        @Override
                        public void confirmCall() {
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void cancelCall() {

                        }
                    }).show();

                }

                break;

            }

        }
    }


}
