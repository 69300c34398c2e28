/*
 * Binds a list of NewsItemData entries, articles and ads, to list rows and runs the in-row ad
 * actions: dialing a phone number, or downloading, installing and opening an advertised app.
 * getItemViewType picks a style number, onCreateContentView inflates the matching layout, and
 * onCompatCreateViewHolder wraps it in one of three holder classes. bindCustomViewHolder then
 * fills the shared fields through initBaseView. Download state lives on each NewsItemData:
 * ad_app_state, the progress fields and the last bound position. The adapter listens to the
 * download tasks, updates those fields and calls notifyItemChanged, so the next bind redraws the
 * row from them; button clicks come back to onClick through the view tags set while binding.
 */
package com.valvotra.partynews.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.DMCommonAdapter;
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
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

import java.io.File;

/**
 * Acts as the click listener for every ad button and as the DownloadStateListener for every task
 * it starts, so all ad clicks and download events come back to this one instance.
 */
public class CollectionArticalRecycleViewAdapter extends DMCommonAdapter<NewsItemData, BaseViewHolder> implements View.OnClickListener, DowloadAppTask.DownloadStateListener {

    /**
     * Passed to LoadImageTools on every bind; it stays null until setDomain is called.
     */
    private String mDomain;
    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private OnItemClickListener itemClickedListener;
    /**
     * Looks up saved download records by URL; it must be set before binding an ad in app state 0
     * whose app is not installed, because initDownLoad calls it without a null check.
     */
    private DownloadAppDBManager downloadAppDBManager;

    public void setItemClickedListener(OnItemClickListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    public void setDownloadAppDBManager(DownloadAppDBManager downloadAppDBManager) {
        this.downloadAppDBManager = downloadAppDBManager;
    }

    @Override
    public int getItemViewType(int position) {
        //FootView
        if (getFooter() != null && getItemCount() - 1 == position)
            return 233333;
        // This starting value is always replaced by one of the branches below.
        int showType = 5;
        NewsItemData itemData = getData().get(position);
        Integer style = itemData.getShowStyle();
        Integer ad_status=itemData.getAd_status();
        // Example: an ad of type 5 with style 2 and ad_status 1 maps to 6; the same item with
        // ad_status 0 or null keeps style 2; any item with a null style maps to 0.
        if (style != null){
            //广告type
            int type = itemData.getType();
            if ((type == 5 || type == 6) && style == 2 && ad_status!=null && ad_status!=0){//如果是横版高亮广告
                showType = 6;
            }else if ((type == 5 || type == 6) && style == 4 && ad_status!=null && ad_status!=0){//如果是无图高亮广告
                showType = 6;
            }else{//其他样式
                showType =  getData().get(position).getShowStyle();
            }
        } else {
            showType = 0;
        }
        return showType;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View rootview;
        switch (viewType) {
            case 1:
                rootview = inflateView(R.layout.first_pager_style_1_layout, parent);
                break;
            case 2:
                rootview = inflateView(R.layout.first_pager_style_2_layout, parent);
                break;
            case 3:
                rootview = inflateView(R.layout.first_pager_style_3_layout, parent);
                break;
            case 4:
                rootview = inflateView(R.layout.first_pager_style_4_layout, parent);
                break;
            case 5:
                rootview = inflateView(R.layout.first_pager_style_5_layout, parent);
                break;
            case 6:
                rootview = inflateView(R.layout.first_pager_style_6_layout, parent);
                break;
            default:
                rootview = inflateView(R.layout.first_pager_style_0_layout, parent);
                break;
        }
        return rootview;
    }

    @Override
    public BaseViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                holder = new ArticleOneImageViewHolder(realContentView);
                break;
            case 3:
                holder = new ArticleThreesquareimageViewHolder(realContentView);
                break;
            default:
                holder = new ArticleNoImageViewHolder(realContentView);
                break;
        }
        return holder;
    }

    @Override
    public void bindCustomViewHolder(final BaseViewHolder holder, final NewsItemData itemData, final int position) {
        // A null item is skipped, so the recycled view keeps whatever it showed before.
        if (itemData != null) {
            // Stores the bound position on the item; the download callbacks read it back to find
            // which row to refresh, so it is only as current as the latest bind.
            itemData.position = position;
            // Background and divider colours are set on every bind because a recycled view may
            // last have shown the other mode.
            if (SharedPreferenceManager.getNightMode()) {
                holder.itemView.setBackgroundResource(R.color.bg_gray_dark);
                holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_fenge_night);
            } else {
                holder.itemView.setBackgroundResource(R.color.bg_white);
                holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_graydeep);
            }
            holder.itemView.setTag(itemData);
            // The listener captures this bind's position and item; the next bind of the view
            // replaces it with fresh values.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickedListener != null) {
                        itemClickedListener.itemClick(position, itemData);
                    }
                }
            });
            //初始化公共的
            initBaseView(itemData, (ArticleNoImageViewHolder) holder);
            // Images load after the text fields, using the domain given to setDomain.
            LoadImageTools.loadImage(getContext(), itemData, holder, mDomain);
        }
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    /**
     * Fills the fields every holder shares: title, time, badge, ad button, comment and read
     * counts, and source. The checks on optional views let layouts leave some of them out.
     */
    private void initBaseView(final NewsItemData itemData, final ArticleNoImageViewHolder holder) {
        String title = itemData.getTitle();
        // An empty or null title becomes an empty string before it is parsed as HTML.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        holder.tv_Title.setText(Html.fromHtml(title));
        // Read items use a fixed gray; unread items take the textColorMy attribute from the
        // AppNight or AppLight style.
        if (itemData.isRead) {//如果已经读过 就显示文字灰色
            if (SharedPreferenceManager.getNightMode()) {
                holder.tv_Title.setTextColor(getContext().getResources().getColor(R.color.text_gray4));
            } else {
                holder.tv_Title.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            }
        } else {
            TypedArray a;
            if (SharedPreferenceManager.getNightMode()) {
                a = getContext().getTheme().obtainStyledAttributes(R.style.AppNight, new int[]{R.attr.textColorMy});
            } else {
                a = getContext().getTheme().obtainStyledAttributes(R.style.AppLight, new int[]{R.attr.textColorMy});
            }
            // Resolves the attribute to a colour resource id (0 if it is missing), then recycles
            // the TypedArray as soon as it has been read.
            int attributeResourceId = a.getResourceId(0, 0);
            a.recycle();
            ColorStateList cs = holder.tv_Title.getResources().getColorStateList(attributeResourceId);
            holder.tv_Title.setTextColor(cs);
        }
        //加载字号
        int textsize=(int) SharedPreferenceManager.getTextSize(2);
        switch (textsize) {
            case 1:
                holder.tv_Title.setTextSize(15);
                break;
            case 2:
                holder.tv_Title.setTextSize(17);
                break;
            case 3:
                holder.tv_Title.setTextSize(19);
                break;
            case 4:
                holder.tv_Title.setTextSize(21);
                break;
            default:
                break;
        }
        Long createTime = itemData.getOnlineTime();
        String time;
        // An item with no online time shows the fixed "just now" label instead of a formatted
        // time.
        if (createTime != null) {
            time = DateTools.getPublishTime(createTime);
        } else {
            time = "刚刚";
        }
        if (holder.tv_Time!=null){
            holder.tv_Time.setText(time);
        }
        Boolean isTop = itemData.getIstop();
        Boolean isHot = itemData.getIshot();
        // The badge starts hidden on every bind; only the cases below can show it again.
        holder.iv_tag.setVisibility(View.GONE);
        if (isHot == null) {
            isHot = false;
        }
        if (isTop == null) {
            isTop = false;
        }
        // Type 3 gets the topic badge and types 5 and 6 the ad badge. Other types show a hot or
        // top badge; when both flags are true, the top image wins because it is set last.
        int type = itemData.getType();
        switch (type) {
            case 3:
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
                    holder.iv_tag.setVisibility(View.VISIBLE);
                    if (!(isHot || isTop)) {
                        holder.iv_tag.setVisibility(View.GONE);
                    } else {
                        if (isHot) {
                            holder.iv_tag.setImageResource(R.drawable.home_re);
                        }
                        if (isTop) {
                            holder.iv_tag.setImageResource(R.drawable.home_zhiding);
                        }
                    }
                }
                break;
        }

        // All ad controls are hidden first, so a recycled row that last showed an ad does not keep
        // its button or progress bar.
        if (holder.mDownLoadBtn!=null){
            holder.mDownLoadBtn.setVisibility(View.GONE);
        }
        if (holder.mDownloadFramBtn!=null) {
            holder.mDownloadFramBtn.setVisibility(View.GONE);
        }
        if (holder.mDownLoadAppProgress!=null) {
            holder.mDownLoadAppProgress.setVisibility(View.GONE);
        }
        // Only ad types 5 and 6 reach the ad buttons. ad_status 1 and 3 are phone ads and 2 is an
        // app download; any other status leaves the controls hidden.
        switch (type) {
            case 5://广告
            case 6:
                int ad_status = itemData.getAd_status();
                switch (ad_status) {

                    case 1://拨打电话
                        // Phone branches tag the button with the item itself, and onClick uses
                        // that to tell them apart from download buttons, which are tagged with the
                        // progress bar.
                        holder.mDownLoadBtn.setTag(itemData);
                        holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                        holder.mDownLoadBtn.setVisibility(View.VISIBLE);
                        String phoneName = itemData.getAd_phoneName();
                        if (TextUtils.isEmpty(phoneName)) {
                            phoneName = "";
                        }
                        holder.mDownLoadBtn.setText(phoneName);
                        holder.mDownLoadBtn.setOnClickListener(this);
                        break;
                    case 2://下载App

                        holder.mDownLoadBtn.setVisibility(View.VISIBLE);
                        holder.mDownLoadBtn.setText(getContext().getResources().getString(R.string.download_app));
                        holder.mDownloadFramBtn.setVisibility(View.VISIBLE);

                        // App states used here: 0 not downloaded, 1 downloaded, 2 installed, 4
                        // downloading, 5 failed, 6 paused. Any other value keeps the generic
                        // download label.
                        String appPackageName = itemData.getAd_applying();
                        int app_state = itemData.getAd_app_state();
                        switch (app_state) {
                            case 0://广告app未下载 本机上未安装
                                // The install check answers through a callback. If the app is
                                // installed, the item moves to state 2 so later binds skip the
                                // check; if not, initDownLoad restores any saved download.
                                ChannelUtil.isAppInstalled(appPackageName, new CheckedInstallCallBack() {
                                    @Override
                                    public void callBack(boolean b) {
                                        if (b) {
                                            itemData.setAd_app_state(2);
                                            holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                                            holder.mDownLoadBtn.setText("立即打开");
                                            holder.mDownLoadAppProgress.setTag(itemData);
                                            holder.mDownLoadBtn.setTag(holder.mDownLoadAppProgress);
                                        } else {//没有安装
                                            initDownLoad(itemData, holder);

                                        }
                                    }
                                });

                                break;
                            case 1://广告app下载完成
                                // Re-links the tags and restores the stored progress before the
                                // label is set, so the install click can find the item.
                                reInitDownload(itemData, holder);
                                holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_blue));
                                holder.mDownLoadAppProgress.setVisibility(View.GONE);
                                holder.mDownloadFramBtn.setVisibility(View.VISIBLE);

                                holder.mDownLoadBtn.setText("立即安装");
                                break;
                            case 2://本机上已经安装了此广告app
                                reInitDownload(itemData, holder);
                                holder.mDownLoadAppProgress.setVisibility(View.GONE);
                                holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                                holder.mDownLoadBtn.setText("立即打开");
                                break;
                            case 4://app正在下载中
                                // While a download runs, the label offers to pause it, and the
                                // progress bar shows the values the download callbacks stored on
                                // the item.
                                holder.mDownLoadBtn.setText("暂停下载");
                                holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_black2));
                                holder.mDownloadFramBtn.setVisibility(View.GONE);
                                reInitDownload(itemData, holder);
                                holder.mDownLoadAppProgress.setVisibility(View.VISIBLE);
                                holder.mDownLoadAppProgress.setMax(itemData.downloadMaxProgress);
                                holder.mDownLoadAppProgress.setProgress(itemData.downLoadProgress);
                                break;
                            case 5://app下载失败
                                reInitDownload(itemData, holder);
                                holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_black2));
                                holder.mDownLoadBtn.setText("重新下载");
                                holder.mDownloadFramBtn.setVisibility(View.GONE);
                                break;
                            case 6://app下载暂停
                                holder.mDownLoadBtn.setText("继续下载");
                                holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_black2));
                                holder.mDownloadFramBtn.setVisibility(View.GONE);
                                holder.mDownLoadAppProgress.setVisibility(View.VISIBLE);
                                reInitDownload(itemData, holder);
                                break;
                        }

                        // The listener is attached whatever the state, so onClick decides what the
                        // click does.
                        holder.mDownLoadBtn.setOnClickListener(this);

                        break;
                    case 3://拨打电话
                        holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                        holder.mDownLoadBtn.setTag(itemData);
                        holder.mDownLoadBtn.setVisibility(View.VISIBLE);
                        String phoneName2 = itemData.getAd_phoneName();
                        if (TextUtils.isEmpty(phoneName2)) {
                            phoneName2 = "";
                        }
                        holder.mDownLoadBtn.setText(phoneName2);
                        holder.mDownLoadBtn.setOnClickListener(this);
                        break;
                }
                break;
        }
        // Example: 10000 comments shows "10000" with the comment suffix, and 10001 shows the
        // capped "10000+" text.
        int readCountI = itemData.getComments();
        String replyCount;
        if (readCountI > 10000) {
            replyCount = "10000+评论";
        } else {
            replyCount = readCountI + ("评论");
        }
        if (holder.tv_replyCount!=null){
            holder.tv_replyCount.setText(replyCount);
        }

        String readCount;
        // Type 1 items ask for a count with the play suffix and others with an empty suffix; an
        // empty result falls back to a zero play or zero read label.
        if (itemData.getType() == 1) {
            readCount = itemData.getReadCount("播放");
            if (TextUtils.isEmpty(readCount)) {
                readCount = "0播放";
            }
        } else {
            readCount = itemData.getReadCount("");
            if (TextUtils.isEmpty(readCount)) {
                readCount = "0阅读";
            }
        }
        if (holder.tv_ReadCount!=null) {
            holder.tv_ReadCount.setText(readCount);
        }
        // The source falls back in order: source name, comefrom, the open account's name, then a
        // fixed default name.
        String comeFrom = itemData.getSourceName();
        if (TextUtils.isEmpty(comeFrom)) {
            if (TextUtils.isEmpty(comeFrom)) {
                comeFrom = itemData.getComefrom();
            }

            if (TextUtils.isEmpty(comeFrom) && itemData.getOpenAccount() != null) {
                comeFrom = itemData.getOpenAccount().getName();
            }

            if (TextUtils.isEmpty(comeFrom)) {
                comeFrom = "党媒头条";
            }
        }
        holder.tv_Comefrom.setText(comeFrom);
    }

    private void initDownLoad(final NewsItemData itemData, ArticleNoImageViewHolder holder) {
        //设置状态，并获取下载的任务
        String url = itemData.getAd_appurl();
        // Download records are keyed by the ad's download URL.
        if (downloadAppDBManager.hasDownloadTask(url)) {
            ApkDownloadInfo info = downloadAppDBManager.getTask(url);
            String apkLocalFile = info.getDownloadLocalFile();
            // A record counts only if its local file still exists; otherwise the row falls back to
            // state 0, as if nothing had been downloaded.
            if (!TextUtils.isEmpty(apkLocalFile) && new File(apkLocalFile).exists()) {
                if (info.isHasDownlodFinish()) {//下载成功了 文件还存在
                    itemData.setAd_app_downloadfile(apkLocalFile);
                    holder.mDownLoadAppProgress.setVisibility(View.GONE);
                    itemData.setAd_app_state(1);
                    holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                    holder.mDownLoadBtn.setText("立即安装");
                } else {//下载暂停了
                    //初始化进度条
                    if (info != null) {
                        // The bar's max is the record's end point plus one and its progress is the
                        // start point; for example, end point 999 and start point 250 give max
                        // 1000 and progress 250.
                        holder.mDownLoadAppProgress.setMax(info.getEndPoint() + 1);
                        holder.mDownLoadAppProgress.setProgress(info.getStartPoint());
                    } else {
                        holder.mDownLoadAppProgress.setMax(100);
                        holder.mDownLoadAppProgress.setProgress(0);
                    }
                    // The item's state is not changed here, so it stays at 0 when this is reached
                    // from the install check. A click then takes onClick's start branch, which
                    // resumes the task if the manager still holds one for this URL.
                    holder.mDownLoadBtn.setText("继续下载");
                    holder.mDownLoadAppProgress.setVisibility(View.VISIBLE);
                    holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_black2));
                    holder.mDownloadFramBtn.setVisibility(View.GONE);

                }
            } else {//下载文件不存在
                holder.mDownLoadAppProgress.setVisibility(View.GONE);
                itemData.setAd_app_state(0);
                holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
            }
        } else {//没有下载过
            holder.mDownLoadAppProgress.setVisibility(View.GONE);
            itemData.setAd_app_state(0);
            holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
        }

        // Wires button to bar to item; onClick follows this chain to find the item to act on.
        holder.mDownLoadAppProgress.setTag(itemData);
        holder.mDownLoadBtn.setTag(holder.mDownLoadAppProgress);
    }


    /**
     * Copies the progress stored on the item into a possibly recycled bar and re-links the button,
     * bar and item tags, so a click on the rebound row acts on the right item.
     */
    void reInitDownload(final NewsItemData itemData, ArticleNoImageViewHolder holder) {
        holder.mDownLoadAppProgress.setTag(itemData);
        holder.mDownLoadAppProgress.setMax(itemData.downloadMaxProgress);
        holder.mDownLoadAppProgress.setProgress(itemData.downLoadProgress);
        holder.mDownLoadBtn.setTag(holder.mDownLoadAppProgress);
    }

    @Override
    public void startDownLoad(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo mCurrentInfo, int max, int progress) {
        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;
        // The max is the task's max plus one, matching the end-point-plus-one rule in
        // initDownLoad. For example, a task max of 4999 gives 5000.
        itemData.downloadMaxProgress = task.getMax() + 1;
        itemData.downLoadProgress = task.getCurrentProgress();//进度
        itemData.setAd_app_downloadfile(task.getTaskLoacFileName());
        itemData.setAd_app_state(4);
        notifyItemChanged(position, itemData);
    }

    @Override
    public void downloding(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo mCurrentInfo, int currentProgess) {
        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;
        itemData.downLoadProgress = task.getCurrentProgress();//进度
        notifyItemChanged(position, itemData);

    }

    @Override
    public void downloadSuccess(TextView downLoadBtn, ProgressBar dowloadProgressBar, final DowloadAppTask task, ApkDownloadInfo mCurrentInfo) {
        final NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;
        itemData.downLoadProgress = task.getCurrentProgress();//进度
        itemData.setAd_app_state(1);
        notifyItemChanged(position, itemData);
        DialogStyleManager4.showIosAlert(getContext(), "本机已经下载此应用是否去安装", "以后再说", "立刻安装", true, true, new DialogClickedListener() {
            @Override
            public void confirmCall() {

                // Builds a file URI from the stored download path with the APK MIME type.
                // FLAG_ACTIVITY_NEW_TASK lets the launch work when getContext() is not an
                // Activity.
                Uri uriFile = Uri.parse("file://" + itemData.getAd_app_downloadfile());
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uriFile, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(install);
            }

            @Override
            public void cancelCall() {

            }
        }).show();
    }

    @Override
    public void downloadFail(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo mCurrentInfo, String error) {

        LogUtils.e("下载失败", error);
        ToastUtil.showFailToast(getContext(), "下载失败");
        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;
        itemData.downLoadProgress = task.getCurrentProgress();//进度
        itemData.setAd_app_state(5);
        notifyItemChanged(position, itemData);
    }

    @Override
    public void downloadPause(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo mCurrentInfo) {
        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;
        itemData.downLoadProgress = task.getCurrentProgress();//进度
        itemData.setAd_app_state(6);
        notifyItemChanged(position, itemData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_down_btn:
                Object tag = v.getTag();
                if (tag instanceof ProgressBar) {
                    Object barTag = ((ProgressBar) tag).getTag();
                    if (barTag instanceof NewsItemData) {
                        final NewsItemData itemData = (NewsItemData) barTag;
                        int app_state = itemData.getAd_app_state();
                        // States 0, 3, 5 and 6 all start or resume a download.
                        switch (app_state) {
                            case 0:
                            case 3:
                            case 5:
                            case 6:
                                String url = itemData.getAd_appurl();
                                // An empty or invalid URL stops here with a toast, before any task
                                // is created.
                                if (TextUtils.isEmpty(url)) {//下载地址为空
                                    ToastUtil.showAlteroast(getContext(), "下载地址不能为空");
                                    return;
                                }
                                if (!Validator.isUrl(url)) {
                                    ToastUtil.showAlteroast(getContext(), "下载地址有误");
                                    return;
                                }
                                // A task that already exists for this URL is reused and pointed
                                // back at this adapter and item, so its progress lands in the row
                                // that now shows the item.
                                if (DowloadAppTaskManager.getManager().hasDownLoadTask(url)) {//继续或重新开始下载
                                    DowloadAppTaskManager.getManager().getDownLoadTask(url)
                                            .setDownloadStateListener(this).setmCurrentNew(itemData).startDownLoadTask();
                                } else {//开始下载
                                    DowloadAppTaskManager.getManager().newDownloadTask(getContext(), url, this)
                                            .setmCurrentNew(itemData).startDownLoadTask();
                                }
                                break;
                            // A finished download asks for confirmation before opening the
                            // installer on the stored file.
                            case 1:
                                final Uri uriFile = Uri.parse("file://" + itemData.getAd_app_downloadfile());

                                DialogStyleManager4.showIosAlert(getContext(), "本机已经下载此应用是否去安装", "以后再说", "立刻安装", true, true, new DialogClickedListener() {
                                    @Override
                                    public void confirmCall() {

                                        Intent install = new Intent(Intent.ACTION_VIEW);
                                        install.setDataAndType(uriFile, "application/vnd.android.package-archive");
                                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getContext().startActivity(install);
                                    }

                                    @Override
                                    public void cancelCall() {

                                    }
                                }).show();
                                break;
                            // An installed app asks for confirmation, then launches by the package
                            // name stored on the item.
                            case 2:
                                DialogStyleManager4.showIosAlert(getContext(), "本机已经安装此应用是否去打开", "取消", "立刻打开", true, true, new DialogClickedListener() {
                                    @Override
                                    public void confirmCall() {
                                        String packageName = itemData.getAd_applying();
                                        ChannelUtil.doStartApplicationWithPackageName(getContext(), packageName);

                                    }

                                    @Override
                                    public void cancelCall() {

                                    }
                                }).show();
                                break;
                            // While downloading, a click pauses the task; if the manager has no
                            // task for the URL, a new one is created and paused at once.
                            case 4:
                                url = itemData.getAd_appurl();
                                if (DowloadAppTaskManager.getManager().hasDownLoadTask(url)) {//暂停下载
                                    DowloadAppTaskManager.getManager().getDownLoadTask(url)
                                            .setDownloadStateListener(this).pauseDownloadTask();
                                } else {
                                    DowloadAppTaskManager.getManager().newDownloadTask(getContext(), url, this)
                                            .pauseDownloadTask();
                                }
                                break;
                        }

                    }
                } else if (tag instanceof NewsItemData) {
                    // Status 1 and status 3 use different confirm labels; any other status leaves
                    // the confirm label empty.
                    final String phone = ((NewsItemData) tag).getAd_phonenum();
                    int status = ((NewsItemData) tag).getAd_status();
                    String firstText = "";
                    switch (status) {
                        case 1:
                            firstText = getContext().getString(R.string.play_phone);
                            break;
                        case 3:
                            firstText = getContext().getString(R.string.play_call);
                            break;

                    }
                    DialogStyleManager4.showIosAlert(getContext(), phone, getContext().getString(R.string.cancel), firstText, true, true, new DialogClickedListener() {

                        @Override
                        public void confirmCall() {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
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
