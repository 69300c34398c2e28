/*
 * Binds news entries into rows of a list view, showing either a special-topic banner or an article
 * layout for each entry, and for articles one of four picture styles. Callers hand in the entries,
 * the image domain and the night flag through setters, and each later getView call reads them.
 * getView reuses recycled rows through a ViewHolder kept in the view tag, and clears every badge
 * before setting the ones that apply. It loads pictures asynchronously through the shared
 * ImageLoader, and a Wi-Fi-only preference turns those loads into empty-URI loads. The
 * section-index methods map section numbers to starting positions through mPositions and
 * mSections.
 */
package com.valvotra.partynews.buisness.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvotra.partynews.utils.NetUtil;
import com.valvotra.partynews.R;
import com.valvotra.partynews.model.entity.home.NewsEntity;
import com.valvotra.partynews.utils.DateTools;
import com.valvotra.partynews.utils.DensityUtil;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as list adapter, section indexer and scroll listener at once; the scroll callbacks are
 * empty, so only the adapter and indexer roles affect what is shown.
 */
public class NewsAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {

    private Context mContext;
    private ArrayList<NewsEntity> newsList;
    LayoutInflater inflater = null;
    /**
     * Prefix that UrlUtils.getMergedURL combines with every image path; until setDomain is called
     * the empty string is passed.
     */
    private String domain = "";
    /**
     * Built once in the constructor and shared by every image load, so an empty or failing URI
     * shows icon_nodata in place of a picture.
     */
    DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Overwritten by each article row during getView, so it holds only the URLs of the row last
     * bound.
     */
    private List<String> imgUrlList;
    /**
     * Starting list position of each section, read by index; getSectionForPosition binary-searches
     * it, so it has to be sorted in ascending order.
     */
    private List<Integer> mPositions;
    private List<String> mSections;

    private boolean isNight;

    private boolean showTop;//显示置顶

    public NewsAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.icon_nodata)
                .showImageOnFail(R.drawable.icon_nodata)
                .build();
        imageLoader = ImageLoader.getInstance();
    }


    /**
     * Affects only rows bound afterwards; rows already on screen keep their old image URLs until
     * they are redrawn.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Read only when an article title is coloured, so a change shows once the list redraws its
     * rows.
     */
    public void setNightMode(boolean isNight) {
        this.isNight = isNight;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    /**
     * Keeps the caller's list itself and does not notify the list view, so the caller must call
     * notifyDataSetChanged after setting or changing the list.
     */
    public void setNewsList(ArrayList<NewsEntity> newsList) {
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows before setNewsList is
        // called.
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public NewsEntity getItem(int position) {
        // Returns null for a null or empty list, but an index outside a non-empty list still
        // throws IndexOutOfBoundsException.
        return newsList == null || newsList.size() == 0 ? null : newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever entries are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Kept outside the try so the catch block can still hide the content of the row and return
        // it.
        View view = convertView;
        try {
            final ViewHolder mHolder;
            // A new row is inflated and its child views are looked up once; recycled rows take the
            // cached holder from the tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                view = inflater.inflate(R.layout.activity_news_item, null);
                mHolder = new ViewHolder();

                mHolder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);

                mHolder.article_layout = (LinearLayout) view.findViewById(R.id.article_layout);

                mHolder.ll_zhuanti = (LinearLayout) view.findViewById(R.id.ll_zhuanti);
                mHolder.iv_zhuanti_head = (ImageView) view.findViewById(R.id.iv_zhuanti_head);
                mHolder.tv_zhuanti_head = (TextView) view.findViewById(R.id.tv_zhuanti_head);

                mHolder.info_layout1 = (LinearLayout) view.findViewById(R.id.info_layout1);
                mHolder.info_layout = (LinearLayout) view.findViewById(R.id.info_layout);
                mHolder.ll_norithpic = (LinearLayout) view
                        .findViewById(R.id.ll_norithpic);
                mHolder.item_title = (TextView) view.findViewById(R.id.item_title);
                mHolder.list_item_local = (TextView) view
                        .findViewById(R.id.list_item_local);

                mHolder.item_source = (TextView) view.findViewById(R.id.item_source);
                mHolder.comment_count = (TextView) view.findViewById(R.id.comment_count);
                mHolder.publish_time = (TextView) view.findViewById(R.id.publish_time);

                mHolder.item_source1 = (TextView) view.findViewById(R.id.item_source1);
                mHolder.comment_count1 = (TextView) view.findViewById(R.id.comment_count1);
                mHolder.publish_time1 = (TextView) view.findViewById(R.id.publish_time1);

                mHolder.large_image = (ImageView) view.findViewById(R.id.large_image);
                mHolder.right_image = (ImageView) view.findViewById(R.id.right_image);
                mHolder.item_image_layout = (LinearLayout) view.findViewById(R.id.item_image_layout);
                mHolder.item_image_0 = (ImageView) view.findViewById(R.id.item_image_0);
                mHolder.item_image_1 = (ImageView) view.findViewById(R.id.item_image_1);
                mHolder.item_image_2 = (ImageView) view.findViewById(R.id.item_image_2);
                mHolder.iv_status = (ImageView) view.findViewById(R.id.iv_status);
                mHolder.iv_status1 = (ImageView) view.findViewById(R.id.iv_status1);
                mHolder.iv_status2 = (ImageView) view.findViewById(R.id.iv_status2);
                mHolder.iv_status3 = (ImageView) view.findViewById(R.id.iv_status3);

                mHolder.iv_re1 = (ImageView) view.findViewById(R.id.iv_re1);
                mHolder.iv_re2 = (ImageView) view.findViewById(R.id.iv_re2);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            // For an empty list this is null and the next line throws; the catch block then
            // handles it.
            NewsEntity news = getItem(position);

            // Special-topic entries show only the banner image and its text, and hide the whole
            // article layout.
            if (news.isZhuanti()) {
                mHolder.ll_zhuanti.setVisibility(View.VISIBLE);
                mHolder.article_layout.setVisibility(View.GONE);

                imageLoader.displayImage(UrlUtils.getMergedURL(domain, news.getSpecialimg()), mHolder.iv_zhuanti_head, options);
                mHolder.tv_zhuanti_head.setText(news.getDetails());
            } else {
                mHolder.ll_zhuanti.setVisibility(View.GONE);
                mHolder.article_layout.setVisibility(View.VISIBLE);

                NewsEntity.Article article = news.getArticle();
                mHolder.item_title.setText(article.getTitle());
                mHolder.item_source.setText(article.getSourcename());

                int commonts = news.getCommonts();
                // The cast requires mContext to be an Activity; any other context throws
                // ClassCastException, which the catch turns into an empty row.
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                // Each of the three thumbnails gets a third of the screen width after the reserved
                // margin is taken off, with a 190:126 aspect ratio; for example, on a 1080 px
                // screen with a 108 px margin, each is 324 px wide and 324*126/190 = 214 px high.
                int minWidth = (width - DensityUtil.dp2px(mContext, 36)) / 3;
                int minHeight = minWidth * 126 / 190;
                mHolder.item_image_0.setLayoutParams(new LinearLayout.LayoutParams(minWidth, minHeight));
                mHolder.item_image_1.setLayoutParams(new LinearLayout.LayoutParams(minWidth, minHeight));
                mHolder.item_image_2.setLayoutParams(new LinearLayout.LayoutParams(minWidth, minHeight));
                // The right-hand thumbnail uses the same size, but its existing layout params are
                // changed in place instead of being replaced.
                mHolder.right_image.getLayoutParams().height = minHeight;
                mHolder.right_image.getLayoutParams().width = minWidth;
                // The large image spans the full width at a 580:300 ratio, so 1080 px gives
                // 1080*300/580 = 558 px of height.
                mHolder.large_image.setLayoutParams(new LinearLayout.LayoutParams(width, (width * 300) / 580));
                mHolder.comment_count.setText(commonts + "评论");
                // Both info rows get the source, the comment count and, below, the time; only one
                // of them is made visible later, depending on the picture style.
                mHolder.item_source1.setText(article.getSourcename());
                mHolder.comment_count1.setText(commonts + "评论");
                // The stored level 1 to 4 maps to 14, 16, 18 or 20 sp, and 2.0 is the default; any
                // other stored value leaves the title at whatever size the recycled row already
                // had.
                float textsize = SharedPreferenceManager.getTextSize(2.0f);
                if (textsize == 1.0f) {
                    mHolder.item_title.setTextSize(14);
                } else if (textsize == 2.0) {
                    mHolder.item_title.setTextSize(16);
                } else if (textsize == 3.0) {
                    mHolder.item_title.setTextSize(18);
                } else if (textsize == 4.0) {
                    mHolder.item_title.setTextSize(20);
                }
                String time = "";
                // A non-positive online time leaves both time fields blank, and this also clears
                // any text left from a recycled row.
                if (article.getOnlineTime() > 0) {
                    time = DateTools.getPublishTime(article.getOnlineTime());
                }
                mHolder.publish_time.setText(time);
                mHolder.publish_time1.setText(time);
                // 文章图片URL
                imgUrlList = news.getA_imgs();

                // All badges are hidden first because recycled rows keep the visibility from their
                // previous entry, and the checks below turn on at most one group.
                mHolder.iv_status.setVisibility(View.GONE);
                mHolder.iv_status1.setVisibility(View.GONE);
                mHolder.iv_status2.setVisibility(View.GONE);
                mHolder.iv_status3.setVisibility(View.GONE);

                mHolder.iv_re1.setVisibility(View.GONE);
                mHolder.iv_re2.setVisibility(View.GONE);

                // 文章类型分类
                if (article.isZhuanti()) {
                    // 1、专题
                    mHolder.iv_status2.setVisibility(View.VISIBLE);
                    mHolder.iv_status3.setVisibility(View.VISIBLE);
                    mHolder.iv_status2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_zhuanti));
                    mHolder.iv_status3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_zhuanti));
                } else if (article.getIstop() == true) {
                    // 2、置顶
                    mHolder.iv_status.setVisibility(View.VISIBLE);
                    mHolder.iv_status1.setVisibility(View.VISIBLE);
                    mHolder.iv_status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_zhiding));
                    mHolder.iv_status1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_zhiding));
                } else if (article.isRe()) {
                    //文章热度
                    mHolder.iv_re1.setVisibility(View.VISIBLE);
                    mHolder.iv_re2.setVisibility(View.VISIBLE);
                }

                // 文章类型分类
                if (article.isZhuanti()) {
                    // 1、专题
                    mHolder.iv_status2.setVisibility(View.VISIBLE);
                    mHolder.iv_status3.setVisibility(View.VISIBLE);
                    mHolder.iv_status2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_zhuanti));
                    mHolder.iv_status3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_zhuanti));
                } else {
                    mHolder.iv_status2.setVisibility(View.GONE);
                    mHolder.iv_status3.setVisibility(View.GONE);
                }

                // The picture styles below show exactly one of the image areas; a style value
                // other than 0 to 3 leaves their visibility as the recycled row had it.
                mHolder.comment_count.setVisibility(View.VISIBLE);
                // (0=不显示配图,1=大图,2=左图右文,3=三图模式)
                if (article.getShowstyle() == 0) {
                    // 0=不显示配图
                    mHolder.ll_norithpic.setVisibility(View.VISIBLE);

                    mHolder.right_image.setVisibility(View.GONE);
                    mHolder.large_image.setVisibility(View.GONE);
                    mHolder.item_image_layout.setVisibility(View.GONE);

                } else if (article.getShowstyle() == 1) {
                    // 1=大图
                    mHolder.ll_norithpic.setVisibility(View.VISIBLE);
                    mHolder.item_image_layout.setVisibility(View.GONE);
                    mHolder.large_image.setVisibility(View.VISIBLE);
                    mHolder.right_image.setVisibility(View.GONE);
                    // With no URLs no image load is issued; with at least one, only the first URL
                    // is used.
                    if (imgUrlList.size() > 0) {
                        // When the Wi-Fi-only preference is on and the device is not on Wi-Fi, an
                        // empty URI is loaded, so the image view shows the icon_nodata placeholder
                        // and nothing is downloaded.
                        if (SharedPreferenceManager.getShowPicInWiFi()) {
                            //非WI-FI网络时候不加载
                            if (NetUtil.isWiFi(mContext)) {
                                imageLoader.displayImage(UrlUtils.getMergedURL(domain, TextUtils.isEmpty(imgUrlList.get(0)) ? "" : imgUrlList.get(0))
                                        , mHolder.large_image, options);
                            } else {
                                imageLoader.displayImage("", mHolder.large_image, options);
                            }
                        } else {
                            imageLoader.displayImage(UrlUtils.getMergedURL(domain, TextUtils.isEmpty(imgUrlList.get(0)) ? "" : imgUrlList.get(0))
                                    , mHolder.large_image, options);
                        }

                    }


                } else if (article.getShowstyle() == 2) {

                    // 2=左图右文
                    mHolder.ll_norithpic.setVisibility(View.GONE);
                    mHolder.item_image_layout.setVisibility(View.GONE);
                    mHolder.large_image.setVisibility(View.GONE);
                    mHolder.right_image.setVisibility(View.VISIBLE);
                    if (imgUrlList.size() > 0) {
                        if (SharedPreferenceManager.getShowPicInWiFi()) {
                            //非WI-FI网络时候不加载
                            if (NetUtil.isWiFi(mContext)) {
                                imageLoader.displayImage(UrlUtils.getMergedURL(domain, TextUtils.isEmpty(imgUrlList.get(0)) ? "" : imgUrlList.get(0))
                                        , mHolder.right_image, options);
                            } else {
                                imageLoader.displayImage("", mHolder.right_image, options);
                            }
                        } else {
                            imageLoader.displayImage(UrlUtils.getMergedURL(domain, TextUtils.isEmpty(imgUrlList.get(0)) ? "" : imgUrlList.get(0))
                                    , mHolder.right_image, options);
                        }
                    }

                } else if (article.getShowstyle() == 3) {
                    // 3=三图模式
                    mHolder.ll_norithpic.setVisibility(View.VISIBLE);
                    mHolder.right_image.setVisibility(View.GONE);
                    mHolder.large_image.setVisibility(View.GONE);
                    mHolder.item_image_layout.setVisibility(View.VISIBLE);
                    // Three URLs are required; with fewer, none of the three thumbnails is loaded,
                    // even when one or two URLs are present.
                    if (imgUrlList.size() >= 3) {
                        if (SharedPreferenceManager.getShowPicInWiFi()) {
                            //非WI-FI网络时候不加载
                            if (NetUtil.isWiFi(mContext)) {
                                imageLoader.displayImage(UrlUtils.getMergedURL(domain, TextUtils.isEmpty(imgUrlList.get(0)) ? "" : imgUrlList.get(0))
                                        , mHolder.item_image_0, options);
                                imageLoader.displayImage(UrlUtils.getMergedURL(domain, TextUtils.isEmpty(imgUrlList.get(1)) ? "" : imgUrlList.get(1))
                                        , mHolder.item_image_1, options);
                                imageLoader.displayImage(UrlUtils.getMergedURL(domain, TextUtils.isEmpty(imgUrlList.get(2)) ? "" : imgUrlList.get(2))
                                        , mHolder.item_image_2, options);
                            } else {
                                imageLoader.displayImage("", mHolder.item_image_0, options);
                                imageLoader.displayImage("", mHolder.item_image_1, options);
                                imageLoader.displayImage("", mHolder.item_image_2, options);
                            }
                        } else {
                            imageLoader.displayImage(UrlUtils.getMergedURL(domain, TextUtils.isEmpty(imgUrlList.get(0)) ? "" : imgUrlList.get(0))
                                    , mHolder.item_image_0, options);
                            imageLoader.displayImage(UrlUtils.getMergedURL(domain, TextUtils.isEmpty(imgUrlList.get(1)) ? "" : imgUrlList.get(1))
                                    , mHolder.item_image_1, options);
                            imageLoader.displayImage(UrlUtils.getMergedURL(domain, TextUtils.isEmpty(imgUrlList.get(2)) ? "" : imgUrlList.get(2))
                                    , mHolder.item_image_2, options);
                        }

                    }


                }


                // The left-image-right-text style uses the second info row, and all other styles
                // use the first; both rows were filled earlier, so switching between them needs no
                // other binding.
                if (article.getShowstyle() == 2) {
                    mHolder.info_layout1.setVisibility(View.VISIBLE);
                    mHolder.info_layout.setVisibility(View.GONE);
                } else {
                    mHolder.info_layout1.setVisibility(View.GONE);
                    mHolder.info_layout.setVisibility(View.VISIBLE);
                }

                // Read entries get a fixed gray chosen by night mode, while unread ones take the
                // textColorMy colour from the matching theme style.
                if (newsList.get(position).isRead) {
                    if (isNight) {
                        mHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.text_gray4));
                    } else {
                        mHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                    }
                } else {
                    //从主题中找标题文字颜色
                    TypedArray a = null;
                    if (isNight) {
                        // The attribute is read straight from the AppNight or AppLight style
                        // resource, so the colour follows isNight and not the Activity's current
                        // theme.
                        a = mContext.getTheme().obtainStyledAttributes(R.style.AppNight, new int[]{R.attr.textColorMy});

                    } else {
                        a = mContext.getTheme().obtainStyledAttributes(R.style.AppLight, new int[]{R.attr.textColorMy});
                    }
                    // getResourceId returns 0 when the style lacks the attribute, and looking up
                    // colour 0 then throws, which the catch handles. The TypedArray is recycled
                    // right after the id is read because it must not be used after recycle.
                    int attributeResourceId = a.getResourceId(0, 0);
                    a.recycle();
                    ColorStateList cs = mHolder.item_title.getResources().getColorStateList(attributeResourceId);
                    mHolder.item_title.setTextColor(cs);
                }
            }

        } catch (Exception e) {
            // If the failure happened before setTag on a new row, the tag is still null and
            // nothing is hidden.
            e.printStackTrace();
            // A row that could not be fully bound shows no content rather than stale content.
            if (view != null && view.getTag() instanceof ViewHolder) {
                ViewHolder failedHolder = (ViewHolder) view.getTag();
                failedHolder.ll_zhuanti.setVisibility(View.GONE);
                failedHolder.article_layout.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Caches every child view of one row layout, and is stored as the row's tag so recycled rows
     * skip the lookups.
     */
    static class ViewHolder {

        LinearLayout item_layout;
        LinearLayout ll_norithpic;
        LinearLayout ll_zhuanti;
        ImageView iv_zhuanti_head;
        TextView tv_zhuanti_head;
        LinearLayout article_layout;
        LinearLayout info_layout;
        LinearLayout info_layout1;
        TextView list_item_local;
        /**
         * Fields ending in 1 belong to the second info row, which is shown only for the
         * left-image-right-text style.
         */
        TextView item_title, item_source, comment_count, publish_time, item_source1,
                comment_count1, publish_time1;
        ImageView large_image, right_image;
        LinearLayout item_image_layout;
        ImageView item_image_0, item_image_1, item_image_2;
        /**
         * iv_status and iv_status1 carry the pinned badge, iv_status2 and iv_status3 the topic
         * badge, and iv_re1 and iv_re2 the hot marker, so the same badge can appear in either info
         * row.
         */
        ImageView iv_status;
        ImageView iv_status1;
        ImageView iv_status2;
        ImageView iv_status3;
        ImageView iv_re1;
        ImageView iv_re2;

    }

    /**
     * Both scroll callbacks are empty, so registering the adapter as a scroll listener changes
     * nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public Object[] getSections() {
        // Returns the section labels in the same order as mPositions, so the section number the
        // list uses picks out the label at that index.
        return mSections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Section numbers outside mPositions give -1 and do not throw.
        if (section < 0 || section >= mPositions.size()) {
            return -1;
        }
        return mPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions outside the current list give -1 before any search is done.
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // Binary search finds the last section that starts at or before the position. An exact hit
        // returns its index; otherwise the result -(insertion point)-1 becomes insertion point
        // minus 1. For example, with starts [0, 5, 9] and position 7, the search returns -3, and
        // -(-3)-2 = 1 is the section starting at 5.
        int index = Arrays.binarySearch(mPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }
}
