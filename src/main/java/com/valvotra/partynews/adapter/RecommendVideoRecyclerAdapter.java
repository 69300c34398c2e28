/*
 * Binds news items into the rows of a swipe-menu RecyclerView, all with the single-image layout
 * and view type 2. onCreateContentView inflates the row and onCompatCreateViewHolder wraps it in
 * an ArticleOneImageViewHolder. onBindViewHolder then fills the row: it applies the night or day
 * colours, wires the row click, hands the text fields to initBaseView, then sizes the image from
 * the screen width and leaves loading to LoadImageTools. The item list is the caller's own
 * ArrayList, kept by reference, and night mode and title size are read from
 * SharedPreferenceManager on every bind, so changes to any of them show when rows are rebound.
 */
package com.valvotra.partynews.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.valvotra.partynews.R;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.utils.DateTools;
import com.valvotra.partynews.utils.DensityUtil;
import com.valvotra.partynews.utils.LoadImageTools;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.viewholder.ArticleOneImageViewHolder;

import java.util.ArrayList;

public class RecommendVideoRecyclerAdapter extends SwipeMenuAdapter<ArticleOneImageViewHolder> {
    /**
     * Every row reports the same type 2, so onCreateContentView can ignore viewType and any row
     * can be recycled for any position; this matches the show style 2 stamped on each item in
     * onBindViewHolder.
     */
    @Override
    public int getItemViewType(int i) {
        return 2;
    }

    private ArrayList<NewsItemData> mDatas;
    private OnItemClickListener mItemClickedListener;
    private Context mContext;
    /**
     * Base address passed to LoadImageTools with each item; it stays null until setDomain is
     * called.
     */
    private String mDomain;

    public void setmItemClickedListener(OnItemClickListener mItemClickedListener) {
        this.mItemClickedListener = mItemClickedListener;
    }

    /**
     * Keeps the given list itself rather than a copy, so edits the caller makes are what
     * getItemCount and onBindViewHolder read next; the caller still has to notify the adapter.
     */
    public RecommendVideoRecyclerAdapter(Context context, ArrayList<NewsItemData> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }



    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_style_2_layout, parent, false);
        return view;
    }

    @Override
    public ArticleOneImageViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ArticleOneImageViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(ArticleOneImageViewHolder holder, final int position) {
        // The click listener below captures this position and item, so a click reports them as
        // they were at bind time, even if the list shifts later without a rebind.
        final NewsItemData itemData = mDatas.get(position);
        // Both branches set the background and the divider, because a recycled row may still carry
        // the colours of the other mode.
        if (SharedPreferenceManager.getNightMode()) {
            holder.itemView.setBackgroundResource(R.color.bg_gray_dark);
            holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_fenge_night);
        } else {
            holder.itemView.setBackgroundResource(R.color.bg_white);
            holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_graydeep);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickedListener != null) {
                    mItemClickedListener.itemClick(position, itemData);
                }
            }
        });
        initBaseView(itemData, holder);
        // Marks the item as shown in style 2, matching the fixed view type.
        itemData.setShowStyle(2);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Three images fit across the screen after 36dp of margins, with height at a 95:63 ratio;
        // e.g. a 1080px wide screen at density 3 gives (1080 - 108) / 3 = 324px wide and 324 * 63
        // / 95 = 214px high, integer division dropping the fraction.
        int minWidth = (dm.widthPixels - DensityUtil.dp2px(mContext, 36)) / 3;
        int imageWidth = minWidth;
        int imageHeight = (imageWidth * 63) / 95;
        LoadImageTools.fullOneImageData(mContext, itemData.getType(), holder, itemData, mDomain, imageWidth, imageHeight);
    }

    /**
     * Fills the title, time, tag, comment count, read count and source of one row; each of these
     * falls back to a fixed value when the item's data is null or empty, so a recycled row gets
     * all of them rewritten.
     */
    private void initBaseView(NewsItemData itemData, ArticleOneImageViewHolder holder) {
        String title = itemData.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        holder.tv_Title.setText(title);

        // Read items get a fixed grey for the current mode; unread items take the colour that the
        // theme attribute textColorMy has in the AppNight or AppLight style.
        if (itemData.isRead) {
            if (SharedPreferenceManager.getNightMode()) {
                holder.tv_Title.setTextColor(mContext.getResources().getColor(R.color.text_gray4));
            } else {
                holder.tv_Title.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            }
        } else {
            TypedArray a = null;
            if (SharedPreferenceManager.getNightMode()) {
                a = mContext.getTheme().obtainStyledAttributes(R.style.AppNight, new int[]{R.attr.textColorMy});
            } else {
                a = mContext.getTheme().obtainStyledAttributes(R.style.AppLight, new int[]{R.attr.textColorMy});
            }
            // The attribute is first resolved to a colour resource id, and the TypedArray is
            // recycled once that id is read, before the colour list is loaded from it.
            int attributeResourceId = a.getResourceId(0, 0);
            a.recycle();
            ColorStateList cs = holder.tv_Title.getResources().getColorStateList(attributeResourceId);
            holder.tv_Title.setTextColor(cs);
        }

        // Set Text size
        int textsize = (int) SharedPreferenceManager.getTextSize(2.0F);
        // getTextSize is given 2.0F as its default and its result is cast to int, dropping any
        // fraction; levels 1 to 4 map to 15, 17, 19 and 21 sp in steps of 2, and any other level
        // leaves the current size unchanged.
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
        String time = null;
        // A null online time shows a fixed label instead of a formatted publish time.
        if (createTime != null) {
            time = DateTools.getPublishTime(createTime);
        } else {
            time = "刚刚";
        }
        if (null != holder.tv_Time) {
            holder.tv_Time.setText(time);
        }

        Boolean isTop = itemData.getIstop();
        Boolean isHot = itemData.getIshot();
        // Missing flags count as false so the tag switch below can unbox them without a null
        // check.
        if (isHot == null) {
            isHot = false;
        }

        if (isTop == null) {
            isTop = false;
        }

        // Types 3, 5 and 6 show a fixed tag image. Other types hide
        // the tag when neither hot nor top. When an item is both, the top image wins because it is
        // set last.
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
                    if (!isHot && !isTop) {
                        holder.iv_tag.setVisibility(View.GONE);
                    } else {
                        holder.iv_tag.setVisibility(View.VISIBLE);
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

        // Set reply count
        String replyCount;
        int readCountI = itemData.getComments();
        // Counts above 10000 are capped in the label: 12000 shows the 10000+ label, while exactly
        // 10000 still shows the plain number.
        if (readCountI > 10000) {
            replyCount = "10000+评论";
        } else {
            replyCount = readCountI + "评论";
        }
        if (null != holder.tv_replyCount) {
            holder.tv_replyCount.setText(replyCount);
        }

        // Type 1 shows play count, other types show read count
        String readCount;
        // Only type 1 passes a label to getReadCount; each branch falls back to a zero count text
        // of its own when the result is empty.
        if (type == 1) {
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
        if (null != holder.tv_ReadCount) {
            holder.tv_ReadCount.setText(readCount);
        }

        // The source label falls back in order: source name, then comefrom, then the open
        // account's name when that account exists, then a fixed default.
        String comeFrom = itemData.getSourceName();
        if (TextUtils.isEmpty(comeFrom)) {
            if (TextUtils.isEmpty(comeFrom)) {
                comeFrom = itemData.getComefrom();
            }
            if (TextUtils.isEmpty(comeFrom)) {
                if (null != itemData.getOpenAccount()) {

                    comeFrom = itemData.getOpenAccount().getName();
                }
            }
            if (TextUtils.isEmpty(comeFrom)) {
                comeFrom = "党媒头条";
            }
        }

        holder.tv_Comefrom.setText(comeFrom);
    }

    @Override
    public int getItemCount() {
        // Sized by the shared list with no cap, so the count changes as soon as the caller edits
        // that list.
        return mDatas.size();
    }

}
