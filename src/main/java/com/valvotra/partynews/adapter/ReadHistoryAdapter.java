/*
 * Binds a reading-history list in which group title rows (view type -1003) are mixed with article
 * rows, and each article row wraps a NewsItemData in its viewData. Binding picks a layout and
 * holder by view type. It styles article rows for night mode, read state and text size, and shows
 * a delete icon whose taps go to the group or child listener when deletion is on. Ad articles of
 * type 5 or 6 get a button that either offers to dial a phone number or drives an app download,
 * with this adapter as the DowloadAppTask listener. Download callbacks write progress and an app
 * state code into the NewsItemData, then call notifyItemChanged at the position recorded during
 * binding, so the next bind redraws the button from that state.
 */
package com.valvotra.partynews.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.valvotra.partynews.model.entity.my.ReadHistoryTypeEntity;
import com.valvotra.partynews.utils.ChannelUtil;
import com.valvotra.partynews.utils.DateTools;
import com.valvotra.partynews.utils.DowloadAppTask;
import com.valvotra.partynews.utils.DowloadAppTaskManager;
import com.valvotra.partynews.utils.FullSpanUtil;
import com.valvotra.partynews.utils.LoadImageTools;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.viewholder.ArticleNoImageViewHolder;
import com.valvotra.partynews.viewholder.ArticleOneImageViewHolder;
import com.valvotra.partynews.viewholder.ArticleThreesquareimageViewHolder;
import com.valvotra.partynews.viewholder.HistoryTitleViewHolder;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.DialogStyleManager4;
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

import java.io.File;

/**
 * Acts as its own click listener for the ad button and as the download state listener, so one
 * instance both starts a task and receives its progress. App state codes set in this class: 0 no
 * finished download found, 1 downloaded and ready to install, 2 installed, 4 downloading, 5
 * failed, 6 paused; 3 is accepted by onClick but never set here.
 */
public class ReadHistoryAdapter extends DMCommonAdapter<ReadHistoryTypeEntity, BaseViewHolder> implements View.OnClickListener, DowloadAppTask.DownloadStateListener {

    /**
     * Receives taps on both title and article rows; when it is null, taps are ignored.
     */
    private OnItemClickListener itemClickedListener;
    /**
     * Must be set before an ad with status 2 and app state 0 is bound and found not installed,
     * because initDownLoad reads it without a null check.
     */
    private DownloadAppDBManager downloadAppDBManager;

    /**
     * Domain handed to LoadImageTools on every article bind.
     */
    private String mDomain;
    /**
     * Told which title row's delete icon was tapped; null means the tap is ignored.
     */
    private DelectedGroupListener mDelectedGroupListener;
    /**
     * Told which article row's delete icon was tapped, together with that row's parentPosition.
     */
    private DelectedChiledListener mDelectedChildListener;

    public void setmDelectedChildListener(DelectedChiledListener mDelectedChildListener) {
        this.mDelectedChildListener = mDelectedChildListener;
    }

    public void setmDelectedGroupListener(DelectedGroupListener mDelectedGroupListener) {
        this.mDelectedGroupListener = mDelectedGroupListener;
    }

    /**
     * Hands FullSpanUtil the title-row view type -1003; the same value is passed when each holder
     * attaches, and both must match the type used for title entities.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, -1003);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        FullSpanUtil.onViewAttachedToWindow(holder, this, -1003);
    }

    public void setDownloadAppDBManager(DownloadAppDBManager downloadAppDBManager) {
        this.downloadAppDBManager = downloadAppDBManager;
    }

    public void setmDomain(String mDomain) {
        this.mDomain = mDomain;
    }

    public void setItemClickedListener(OnItemClickListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    @Override
    public int getItemViewType(int position) {
        // When a footer exists it takes the last position, so that position gets the reserved type
        // 233333 and is never looked up in getData(). For example, with 10 entities plus a footer,
        // getItemCount() is 11 and position 10 is the footer.
        if (getFooter() != null && getItemCount() - 1 == position) {
            return 233333;
        } else {
            // Every other position uses the viewType stored on the entity, so the data list must
            // line up with adapter positions.
            return getData().get(position).viewType;
        }
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Types 1 to 6 each have their own layout and -1003 is the history title row; any other
        // value, 0 included, falls back to the style 0 layout.
        switch (viewType) {
            case 1:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_candelected_style_1_layout, parent, false);
            case 2:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_candelected_style_2_layout, parent, false);
            case 3:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_candelected_style_3_layout, parent, false);
            case 4:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_candelected_style_4_layout, parent, false);
            case 5:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_candelected_style_5_layout, parent, false);
            case 6:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_candelected_style_6_layout, parent, false);
            case -1003:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.read_history_item_layout, parent, false);
            default:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_candelected_style_0_layout, parent, false);

        }
    }

    @Override
    public BaseViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        BaseViewHolder holder;
        // Layouts 1, 2, 4, 5 and 6 share the one-image holder and only 3 gets the three-image
        // holder. bindCustomViewHolder later casts every non-title holder to
        // ArticleNoImageViewHolder, so each class chosen here must be usable as that type.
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
            case -1003:
                holder = new HistoryTitleViewHolder(realContentView);
                break;
            default:
                holder = new ArticleNoImageViewHolder(realContentView);
                break;
        }
        return holder;
    }

    @Override
    public void bindCustomViewHolder(BaseViewHolder holder, final ReadHistoryTypeEntity itemData, final int position) {
        // A null entry returns early, so the recycled view keeps whatever it last showed.
        if (itemData == null) {
            return;
        }
        // The bound position is stored on the entity and, for articles, on its NewsItemData as
        // well; download callbacks read the latter to know which row to refresh.
        itemData.position = position;
        if (itemData.viewType != -1003) {
            // Both branches recolor divider_line, so every article layout must contain that id.
            if (SharedPreferenceManager.getNightMode()) {
                holder.itemView.setBackgroundResource(R.color.bg_gray_dark);
                holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_fenge_night);
            } else {
                holder.itemView.setBackgroundResource(R.color.bg_white);
                holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_graydeep);
            }
            holder.itemView.setTag(itemData);
            // The listener captures position at bind time; if rows move without a rebind, the tap
            // reports the earlier index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickedListener != null) {
                        itemClickedListener.itemClick(position, itemData);
                    }
                }
            });
            itemData.viewData.position = position;
            // Shared text, badge and ad-button setup; the cast depends on the holders made in
            // onCompatCreateViewHolder.
            initBaseView(itemData.viewData, (ArticleNoImageViewHolder) holder);
            LoadImageTools.loadImage(getContext(), itemData.viewData, holder, mDomain);

            // Delete mode is one adapter-wide flag read here on each bind, so rows already on
            // screen change only when they are bound again.
            if (canDelected){
                ((ArticleNoImageViewHolder) holder).mDelectedImage.setVisibility(View.VISIBLE);
            }else{
                ((ArticleNoImageViewHolder) holder).mDelectedImage.setVisibility(View.GONE);
            }
            // Selection is read from the entity on every bind. The tap only reports indices, so
            // the caller must flip isSelected and refresh the row for the icon to change.
            boolean isSelected = itemData.isSelected;
            ((ArticleNoImageViewHolder) holder).mDelectedImage.setSelected(isSelected);
            ((ArticleNoImageViewHolder) holder).mDelectedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelectedChildListener!=null){
                        mDelectedChildListener.onDelectedChilde(itemData.parentPosition,position);
                    }
                }
            });
        } else {
            // Title rows get the same whole-row tap handling as articles.
            holder.itemView.setTag(itemData);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickedListener != null) {
                        itemClickedListener.itemClick(position, itemData);
                    }
                }
            });
            String title = itemData.viewTitle;
            if (TextUtils.isEmpty(title)) {

            }
            ((HistoryTitleViewHolder) holder).tv_Title.setText(title);
            // Title rows follow the same delete-icon visibility rule as article rows.
            if (canDelected){
                ((HistoryTitleViewHolder) holder).mDelectedImage.setVisibility(View.VISIBLE);
            }else{
                ((HistoryTitleViewHolder) holder).mDelectedImage.setVisibility(View.GONE);
            }
            boolean isSelected = itemData.isSelected;
            ((HistoryTitleViewHolder) holder).mDelectedImage.setSelected(isSelected);
            ((HistoryTitleViewHolder) holder).mDelectedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Title rows report only their own position; the listener decides how that
                    // affects the rows under it.
                    if (mDelectedGroupListener !=null){
                        mDelectedGroupListener.onDelectedGroup(position);
                    }
                }
            });
        }
    }


    /**
     * Fills the shared article views and configures the ad button. Each view it touches is set or
     * reset on every call, because the same holder can be reused for a plain article after an ad.
     */
    private void initBaseView(NewsItemData itemData, final ArticleNoImageViewHolder holder) {
        String title = itemData.getTitle();
        // A null title becomes empty so Html.fromHtml always gets a string; any markup in titles
        // is rendered rather than shown as text.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        holder.tv_Title.setText(Html.fromHtml(title));
        // Read articles use fixed gray colors. Unread ones take textColorMy from the light or
        // night style, resolved to a ColorStateList so state-dependent colors apply.
        if (itemData.isRead) {
            if (SharedPreferenceManager.getNightMode()) {
                holder.tv_Title.setTextColor(getContext().getResources().getColor(R.color.text_gray4));
            } else {
                holder.tv_Title.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            }
        } else {
            TypedArray a = null;
            if (SharedPreferenceManager.getNightMode()) {
                a = getContext().getTheme().obtainStyledAttributes(R.style.AppNight,
                        new int[]{R.attr.textColorMy});
            } else {
                a = getContext().getTheme().obtainStyledAttributes(R.style.AppLight,
                        new int[]{R.attr.textColorMy});
            }
            //获取在主题中定义的资源id
            int attributeResourceId = a.getResourceId(0, 0);
            // The TypedArray is recycled as soon as the resource id has been read, as required for
            // obtained styled attributes.
            a.recycle();
            ColorStateList cs = holder.tv_Title.getResources().getColorStateList(attributeResourceId);
            holder.tv_Title.setTextColor(cs);
        }
        // The stored size level, fetched with argument 2, is cast to int and mapped to sp: 1→15,
        // 2→17, 3→19, 4→21, each step adding 2. Any other level leaves the size the view already
        // had.
        int textsize = (int) SharedPreferenceManager.getTextSize(2);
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
        String time = "";
        // A missing online time shows a fixed placeholder instead of a formatted publish time.
        Long createTime = itemData.getOnlineTime();
        if (createTime != null) {
            time = DateTools.getPublishTime(createTime);
        } else {
            time = "刚刚";
        }
        if (holder.tv_Time != null) {
            holder.tv_Time.setText(time);
        }
        Boolean isTop = itemData.getIstop();
        Boolean isHot = itemData.getIshot();
        holder.iv_tag.setVisibility(View.GONE);
        // Null hot or top flags count as false.
        isHot = isHot == null ? false : isHot;
        isTop = isTop == null ? false : isTop;
        int type = itemData.getType();
        // Types 5 and 6 always show the ad badge and type 3 the topic badge, whatever the flags
        // say. Other types show a badge only if hot or top is set, and when both are set the top
        // image wins because it is applied last.
        switch (type) {
            case 5:
            case 6:
                holder.iv_tag.setVisibility(View.VISIBLE);
                holder.iv_tag.setImageResource(R.drawable.sy_guanggao);//sy_guanggao
                break;
            case 3:
                holder.iv_tag.setVisibility(View.VISIBLE);
                holder.iv_tag.setImageResource(R.drawable.home_zhuanti);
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
        // The three download views are hidden first, so a recycled holder that showed an ad does
        // not keep its button on a plain article.
        if (holder.mDownLoadBtn != null) {
            holder.mDownLoadBtn.setVisibility(View.GONE);
        }
        if (holder.mDownloadFramBtn != null) {
            holder.mDownloadFramBtn.setVisibility(View.GONE);
        }
        if (holder.mDownLoadAppProgress != null) {
            holder.mDownLoadAppProgress.setVisibility(View.GONE);
        }
        // Only ad types 5 and 6 get a button, and ad status picks its kind: 1 and 3 are phone ads,
        // 2 is an app download. Any other status leaves all three views hidden.
        switch (type) {
            case 6:
            case 5:
                int ad_status = itemData.getAd_status();
                String phoneName = "";
                switch (ad_status) {
                    // Phone ads tag the button with the NewsItemData itself; onClick uses the
                    // tag's type to tell a phone ad from a download ad.
                    case 1:
                        holder.mDownLoadBtn.setTag(itemData);
                        holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                        holder.mDownLoadBtn.setVisibility(View.VISIBLE);
                        phoneName = itemData.getAd_phoneName();
                        if (TextUtils.isEmpty(phoneName)) {
                            phoneName = "";
                        }
                        holder.mDownLoadBtn.setText(phoneName);
                        holder.mDownLoadBtn.setOnClickListener(this);
                        break;
                    // Status 3 differs from 1 only in the confirm text that onClick chooses for
                    // the dialog.
                    case 3:
                        holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                        holder.mDownLoadBtn.setTag(itemData);
                        holder.mDownLoadBtn.setVisibility(View.VISIBLE);
                        phoneName = itemData.getAd_phoneName();
                        if (TextUtils.isEmpty(phoneName)) {
                            phoneName = "";
                        }
                        holder.mDownLoadBtn.setText(phoneName);
                        holder.mDownLoadBtn.setOnClickListener(this);
                        break;
                    // Download ads start with the generic download label, which each app state
                    // below may overwrite.
                    case 2:
                        holder.mDownLoadBtn.setVisibility(View.VISIBLE);
                        holder.mDownLoadBtn.setText(getContext().getResources().getString(R.string.download_app));
                        holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                        // getAd_applying supplies the package name used for the install check and
                        // later to launch the app.
                        final String appPackageName = itemData.getAd_applying();
                        int app_state = itemData.getAd_app_state();
                        switch (app_state) {
                            // State 0 checks asynchronously whether the package is installed. If
                            // it is, the item moves to state 2 and the button reads as open. If
                            // not, initDownLoad consults the download database. Both paths set the
                            // button tag to the ProgressBar and the bar's tag to the item.
                            case 0:
                                ChannelUtil.isAppInstalled(appPackageName, new CheckedInstallCallBack() {
                                    @Override
                                    public void callBack(boolean b) {
                                        if (b) {
                                            itemData.setAd_app_state(2);
                                            holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                                            holder.mDownLoadBtn.setText("立即打开");
                                            holder.mDownLoadAppProgress.setTag(itemData);
                                            holder.mDownLoadBtn.setTag(holder.mDownLoadAppProgress);
                                        } else {
                                            initDownLoad(itemData, holder);
                                        }
                                    }
                                });
                                break;
                            // Failed downloads restore the saved progress and offer a retry; the
                            // frame button is hidden so only the text button shows.
                            case 5:
                                reInitDownload(itemData, holder);
                                holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_black2));
                                holder.mDownLoadBtn.setText("重新下载");
                                holder.mDownloadFramBtn.setVisibility(View.GONE);
                                break;
                            // While downloading, the bar shows the max and progress stored by
                            // startDownLoad and downloding, and the label offers a pause.
                            case 4:
                                holder.mDownLoadBtn.setText("暂停下载");
                                holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_black2));
                                holder.mDownloadFramBtn.setVisibility(View.GONE);
                                reInitDownload(itemData, holder);
                                holder.mDownLoadAppProgress.setVisibility(View.VISIBLE);
                                holder.mDownLoadAppProgress.setMax(itemData.downloadMaxProgress);
                                holder.mDownLoadAppProgress.setProgress(itemData.downLoadProgress);

                                break;
                            // Paused downloads keep the bar visible with the saved values and
                            // offer to continue.
                            case 6:
                                holder.mDownLoadBtn.setText("继续下载");
                                holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_black2));
                                holder.mDownloadFramBtn.setVisibility(View.GONE);
                                holder.mDownLoadAppProgress.setVisibility(View.VISIBLE);
                                reInitDownload(itemData, holder);
                                break;
                            // Installed apps hide the progress and offer to open.
                            case 2:
                                reInitDownload(itemData, holder);
                                holder.mDownLoadAppProgress.setVisibility(View.GONE);
                                holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                                holder.mDownLoadBtn.setText("立即打开");
                                break;
                            // Downloaded apps hide the progress and show a blue install label.
                            case 1:
                                reInitDownload(itemData, holder);
                                holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_blue));
                                holder.mDownLoadAppProgress.setVisibility(View.GONE);
                                holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                                holder.mDownLoadBtn.setText("立即安装");
                                break;
                            default:
                                break;
                        }
                        // Download ads send taps to onClick, where the state read from the tagged
                        // item picks the action.
                        holder.mDownLoadBtn.setOnClickListener(this);
                        break;
                }

                break;
        }
        // Counts above 10000 are capped: 10001 shows 10000+, while exactly 10000 still shows the
        // plain number.
        int readCountI = itemData.getComments();
        String replyCount;
        if (readCountI > 10000) {
            replyCount = "10000+评论";
        } else {
            replyCount = readCountI + "评论";
        }
        if (holder.tv_replyCount != null) {
            holder.tv_replyCount.setText(replyCount);
        }
        String readCount = "";
        // Type 1 passes a play-count suffix to getReadCount and other types pass an empty one. An
        // empty result falls back to a zero count with the matching wording.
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
        if (holder.tv_ReadCount != null) {
            holder.tv_ReadCount.setText(readCount);
        }
        // The source falls back in order: source name, comefrom, open account name, then a fixed
        // default. A non-empty source name skips all the fallbacks.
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


    /**
     * Called when the app is not installed and looks up a stored task by the ad URL. A finished
     * download whose file still exists moves the item to state 1 with an install label. An
     * unfinished one with its file present shows the saved range as progress and a continue label,
     * leaving the state unchanged. No task, or a missing file, resets the state to 0 with the
     * frame button visible.
     */
    private void initDownLoad(NewsItemData itemData, ArticleNoImageViewHolder holder) {

        String url = itemData.getAd_appurl();
        if (downloadAppDBManager.hasDownloadTask(url)) {
            ApkDownloadInfo info = downloadAppDBManager.getTask(url);
            String apkLocalFile = info.getDownloadLocalFile();
            if (!TextUtils.isEmpty(apkLocalFile) && new File(apkLocalFile).exists()) {
                if (info.isHasDownlodFinish()) {
                    itemData.setAd_app_downloadfile(apkLocalFile);
                    holder.mDownLoadAppProgress.setVisibility(View.GONE);
                    itemData.setAd_app_state(1);
                    holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                    holder.mDownLoadBtn.setText("立即安装");
                } else {
                    if (info != null) {
                        // The max is endPoint + 1, matching the +1 in startDownLoad; with endPoint
                        // 999 and startPoint 250 the bar reads 250 of 1000.
                        holder.mDownLoadAppProgress.setMax(info.getEndPoint() + 1);
                        holder.mDownLoadAppProgress.setProgress(info.getStartPoint());
                    } else {
                        holder.mDownLoadAppProgress.setMax(100);
                        holder.mDownLoadAppProgress.setProgress(0);
                    }
                    holder.mDownLoadBtn.setText("继续下载");
                    holder.mDownLoadAppProgress.setVisibility(View.VISIBLE);
                    holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_black2));
                    holder.mDownloadFramBtn.setVisibility(View.GONE);
                }
            } else {
                holder.mDownLoadAppProgress.setVisibility(View.GONE);
                itemData.setAd_app_state(0);
                holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mDownLoadAppProgress.setVisibility(View.GONE);
            itemData.setAd_app_state(0);
            holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
        }
        // The tag chain button → ProgressBar → item is set in every outcome, so onClick can always
        // reach the item.
        holder.mDownLoadAppProgress.setTag(itemData);
        holder.mDownLoadBtn.setTag(holder.mDownLoadAppProgress);
    }

    /**
     * Restores the bar from the progress fields the download callbacks wrote into the item and
     * rebuilds the same tag chain as initDownLoad, without reading the download database.
     */
    void reInitDownload(NewsItemData itemData, ArticleNoImageViewHolder holder) {
        holder.mDownLoadAppProgress.setTag(itemData);
        holder.mDownLoadAppProgress.setMax(itemData.downloadMaxProgress);
        holder.mDownLoadAppProgress.setProgress(itemData.downLoadProgress);
        holder.mDownLoadBtn.setTag(holder.mDownLoadAppProgress);
    }


    /**
     * Each callback finds its row through the item the task was started with and the position
     * stored on it at bind time. It updates the item's fields and asks for a rebind with the item
     * as payload, and initBaseView then draws the button from the new state.
     */
    @Override
    public void startDownLoad(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info, int max, int progress) {
        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;
        // The task max plus one becomes the bar max, so a task max of 999 gives 1000, the same
        // scale initDownLoad uses.
        itemData.downloadMaxProgress = task.getMax() + 1;
        itemData.downLoadProgress = task.getCurrentProgress();
        // Saves the local file path that the install intent later reads.
        itemData.setAd_app_downloadfile(task.getTaskLoacFileName());
        itemData.setAd_app_state(4);
        notifyItemChanged(position, itemData);
    }

    /**
     * Only the progress changes here; the state stays 4 from startDownLoad.
     */
    @Override
    public void downloding(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info, int progress) {
        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;
        itemData.downLoadProgress = task.getCurrentProgress();
        notifyItemChanged(position, itemData);
    }

    @Override
    public void downloadSuccess(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info) {
        final NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;
        itemData.downLoadProgress = task.getCurrentProgress();
        // State 1 means a later tap on the button offers installation again if this dialog is
        // dismissed.
        itemData.setAd_app_state(1);
        notifyItemChanged(position, itemData);
        DialogStyleManager4.showIosAlert(getContext(), "本机已经下载此应用是否去安装", "以后再说", "立刻安装", true, true, new DialogClickedListener() {
            @Override
            public void confirmCall() {
                // Installs from the file path saved on the item, using the APK MIME type.
                // FLAG_ACTIVITY_NEW_TASK is needed when the adapter's context is not an Activity.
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

    /**
     * Logs the reason, shows a toast, keeps the progress reached and sets state 5, so the row
     * offers a retry on its next bind.
     */
    @Override
    public void downloadFail(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info, String failReasean) {
        LogUtils.e("下载失败", failReasean);
        ToastUtil.showFailToast(getContext(), "下载失败");
        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;
        itemData.downLoadProgress = task.getCurrentProgress();
        itemData.setAd_app_state(5);
        notifyItemChanged(position, itemData);

    }

    /**
     * State 6 makes the next tap resume through the same task lookup as a fresh start.
     */
    @Override
    public void downloadPause(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info) {
        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;
        itemData.downLoadProgress = task.getCurrentProgress();
        itemData.setAd_app_state(6);
        notifyItemChanged(position, itemData);
    }

    /**
     * Only the ad button is handled. Its tag tells which kind of ad was bound: a ProgressBar means
     * a download ad, a NewsItemData means a phone ad.
     */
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
                        // States 0, 3, 5 and 6 start or resume the download, 1 offers
                        // installation, 2 offers to open the app and 4 pauses; any other state
                        // does nothing.
                        switch (app_state) {
                            case 3:
                            case 6:
                            case 0:
                            case 5:
                                // An empty or malformed URL stops here with an alert, and no task
                                // is created.
                                String url = itemData.getAd_appurl();
                                if (TextUtils.isEmpty(url)) {
                                    ToastUtil.showAlteroast(getContext(), "下载地址不能为空");
                                    return;
                                }
                                if (!Validator.isUrl(url)) {
                                    ToastUtil.showAlteroast(getContext(), "下载地址有误");
                                    return;
                                }
                                // A task already registered for the URL is reused and pointed at
                                // this adapter and item, so its callbacks reach the current
                                // binding rather than whichever row started it. Otherwise a new
                                // task is created with this adapter as listener.
                                if (DowloadAppTaskManager.getManager().hasDownLoadTask(url)) {
                                    DowloadAppTaskManager.getManager().getDownLoadTask(url).setDownloadStateListener(this).setmCurrentNew(itemData).startDownLoadTask();
                                } else {
                                    DowloadAppTaskManager.getManager().newDownloadTask(getContext(), url, this).setmCurrentNew(itemData).startDownLoadTask();
                                }
                                break;
                            case 1:
                                // Uses the file path saved on the item by startDownLoad or
                                // initDownLoad.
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
                            case 2:
                                // Confirming launches the installed app by the package name from
                                // getAd_applying.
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
                            // Pauses the task for this URL; the downloadPause callback then sets
                            // state 6.
                            case 4:
                                String url2 = itemData.getAd_appurl();
                                if (DowloadAppTaskManager.getManager().hasDownLoadTask(url2)) {
                                    DowloadAppTaskManager.getManager().getDownLoadTask(url2).setDownloadStateListener(this).pauseDownloadTask();
                                } else {
                                    DowloadAppTaskManager.getManager().newDownloadTask(getContext(), url2, this).pauseDownloadTask();
                                }
                                break;
                        }
                    }
                } else if (tag instanceof NewsItemData) {
                    final String phone = ((NewsItemData) tag).getAd_phonenum();
                    String firstText = "";
                    // Status 1 and 3 choose different confirm texts; any other status leaves the
                    // confirm text empty.
                    int status = ((NewsItemData) tag).getAd_status();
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
                            // place the call; the new-task flag is added for the same reason as on
                            // the install intent.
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

    /**
     * Read on every bind; changing it through setCanDelected does not refresh rows already on
     * screen.
     */
    private boolean canDelected;
    public void setCanDelected(boolean delected) {
        canDelected = delected;
    }

   /**
    * Receives the adapter position of a title row whose delete icon was tapped.
    */
   public interface DelectedGroupListener{
       void onDelectedGroup(int position);
   }
    /**
     * Receives the tapped article's parentPosition and its own adapter position.
     */
    public interface DelectedChiledListener{
        void onDelectedChilde(int parentPotion ,int childPosition);
    }


}
