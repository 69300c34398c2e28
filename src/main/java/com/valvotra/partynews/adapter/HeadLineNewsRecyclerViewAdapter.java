/*
 * Binds news rows whose layout depends on the item. getItemViewType maps each NewsItemData to a
 * style code, and onCreateViewHolder inflates the matching layout and holder. bindCustomViewHolder
 * then applies night-mode colours and the click listener, fills title, time and counters through
 * initBaseView, and hands images to LoadImageTools. Title colours come from the theme of the
 * context given through setmChildeContext, so that context has to be set before rows are bound.
 */
package com.valvotra.partynews.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvotra.partynews.R;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.utils.DateTools;
import com.valvotra.partynews.utils.LoadImageTools;
import com.valvotra.partynews.utils.NetUtil;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.viewholder.ArticleNoImageViewHolder;
import com.valvotra.partynews.viewholder.ArticleOneImageViewHolder;
import com.valvotra.partynews.viewholder.ArticleThreesquareimageViewHolder;
import com.zly.www.easyrecyclerview.adapter.CommonAdapter;
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

public class HeadLineNewsRecyclerViewAdapter extends CommonAdapter<NewsItemData, BaseViewHolder> {
    /**
     * Context whose theme resolves the title colour attribute; displyImage also uses it for the
     * Wi-Fi check.
     */
    private Context mChildeContext;

    public void setmChildeContext(Context childeContext) {
        mChildeContext = childeContext;
    }

    private OnItemClickListener mItemClickedListener;

    public void setItemClickedListener(OnItemClickListener itemClickedListener) {
        mItemClickedListener = itemClickedListener;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // With a footer set, the last position gets the reserved type 233333 and no item is read
        // for it.
        if(getFooter() != null && getItemCount()-1 == position){
            type = 233333;
        }else {
            NewsItemData itemData = getItem(position);
            type = itemData.getType();
            int showStyle = getItem(position).getShowStyle();
            // showStyle 1, or type 1 or 2, gives style 2; otherwise showStyle is the view type.
            // E.g. type 0 with showStyle 3 gives 3, and type 1 with showStyle 4 gives 2.
            if (showStyle == 1 || type == 1 || type == 2) {
                type = 2;
            } else {
                type = showStyle;
            }

        }
        return type;
    }

    private String domain;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public ArticleNoImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ArticleNoImageViewHolder holder = null;
        switch (viewType) {
            // Codes without their own case, such as 0, use the style 0 layout.
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_style_0_layout, parent, false);
                holder = new ArticleNoImageViewHolder(view);
                break;
            case 2:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_style_2_layout, parent, false);
                holder = new ArticleOneImageViewHolder(view2);
                break;
            case 3:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_style_3_layout, parent, false);
                holder = new ArticleThreesquareimageViewHolder(view3);
                break;
            case 1:
                holder = null;
                break;
            case 4:
                View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_style_4_layout, parent, false);
                holder = new ArticleOneImageViewHolder(view4);
                break;
        }
        return holder;
    }


    @Override
    public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindCustomViewHolder(BaseViewHolder holder, final NewsItemData itemData, final int position) {
        if (SharedPreferenceManager.getNightMode()) {
            holder.itemView.setBackgroundResource(R.color.bg_gray_dark);
            holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_fenge_night);
        } else {
            holder.itemView.setBackgroundResource(R.color.bg_white);
            holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_graydeep);
        }
        holder.itemView.setTag(itemData);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickedListener!=null)
                mItemClickedListener.itemClick(position,itemData);
            }
        });
        // The cast relies on the holder type produced by onCreateViewHolder.
        initBaseView(itemData, (ArticleNoImageViewHolder) holder);
        LoadImageTools.loadImage(getContext(), itemData, holder, domain);
    }

    /**
     * An empty address gives an empty Uri, and relative paths are joined with the domain. When the
     * Wi-Fi-only picture setting is on and the device is not on Wi-Fi, an empty Uri is set instead
     * of the address. The night overlay is then shown or hidden.
     */
    private void displyImage(String imageUrl0, SimpleDraweeView face, ImageView overlayImage, String domain) {
        //拼接完整的网络链接
        if (TextUtils.isEmpty(imageUrl0)) {
            face.setImageURI(Uri.parse(""));
        } else {
            if (!Validator.isIPAddr(imageUrl0)) {
                imageUrl0 = UrlUtils.getMergedURL(domain, imageUrl0);
            }
            if (SharedPreferenceManager.getShowPicInWiFi()) {
                if (NetUtil.isWiFi(mChildeContext)) {
                    face.setImageURI(Uri.parse(imageUrl0));
                } else {
                    face.setImageURI(Uri.parse(""));
                }
            } else {
                face.setImageURI(Uri.parse(imageUrl0));
            }
        }

        //图片显示和夜间模式对应的控制--夜间模式
        if (SharedPreferenceManager.getNightMode()) {
            overlayImage.setVisibility(View.VISIBLE);
        } else {
            overlayImage.setVisibility(View.GONE);
        }
    }

    private void initBaseView(NewsItemData itemData, ArticleNoImageViewHolder holder) {
        String title = itemData.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        holder.tv_Title.setText(Html.fromHtml(title));
        //根据是否已经阅读和日夜间模式更改不同的颜色
        if (itemData.isRead) {
            if (SharedPreferenceManager.getNightMode()) {
                holder.tv_Title.setTextColor(getContext().getResources().getColor(R.color.text_gray4));
            } else {
                holder.tv_Title.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            }
        } else {
            // 贯穿式切换白天模式和夜间模式
            TypedArray a = null;
            if (SharedPreferenceManager.getNightMode()) {
                a = mChildeContext.getTheme().obtainStyledAttributes(R.style.AppNight, new int[]{R.attr.textColorMy});
            } else {
                a = mChildeContext.getTheme().obtainStyledAttributes(R.style.AppLight, new int[]{R.attr.textColorMy});
            }
            // Reads textColorMy from the AppNight or AppLight style as a colour resource id,
            // recycles the TypedArray once the id is taken, and then loads the id as a
            // ColorStateList.
            int attributeResourceId = a.getResourceId(0, 0);
            a.recycle();
            ColorStateList cs = holder.tv_Title.getResources().getColorStateList(attributeResourceId);
            holder.tv_Title.setTextColor(cs);
        }

        //    设置对应的字体大小
        int textsize = (int) SharedPreferenceManager.getTextSize(2);
        switch (textsize) {
            case 4:
                holder.tv_Title.setTextSize(21);
                break;
            case 3:
                holder.tv_Title.setTextSize(19);
                break;
            case 2:
                holder.tv_Title.setTextSize(17);
                break;
            case 1:
                holder.tv_Title.setTextSize(15);
                break;
        }


        // A missing online time shows "刚刚"; present values are formatted by DateTools.
        Long createTime = itemData.getOnlineTime();
        String time = null;
        if (createTime != null) {
            time = DateTools.getPublishTime(createTime);
        } else {
            time = "刚刚";
        }
        // The time and counter views are null-checked, so layouts without them still bind.
        if (holder.tv_Time!=null){
            holder.tv_Time.setText(time);
        }

        // The tag icon is hidden for every row in this list.
        holder.iv_tag.setVisibility(View.GONE);

        //设置评论数量
        int readCountI = itemData.getComments();
        String replyCount = "";
        // Counts above 10000 are capped for display, e.g. 25000 shows "10000+评论", while exactly
        // 10000 shows "10000评论".
        if (readCountI > 10000) {
            replyCount = 10000 + "+评论";
        } else {
            replyCount = readCountI + "评论";
        }
        if (holder.tv_replyCount!=null){
            holder.tv_replyCount.setText(replyCount);
        }
        //设置阅读数量
        String readCount = itemData.getReadCount("");
        // An empty read count falls back to "0阅读".
        if (TextUtils.isEmpty(readCount)) {
            readCount = "0阅读";
        }
        if (holder.tv_ReadCount!=null){
            holder.tv_ReadCount.setText(readCount);
        }

    }


}
