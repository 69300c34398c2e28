/*
 * Turns a tap on a news list item into the screen for that item's type, passing the item and
 * context as intent extras, and then marks the item read. Items carrying special info or weather
 * info are ignored and are not marked read. Every other item is handled this way, including one
 * whose type or ad_skip matches no case: its id is written to the read-news table through
 * BaseApplication.dbManager and its row is redrawn. A channel id set on the listener overrides the
 * item's markid for types 0 to 3.
 */
package com.valvotra.partynews.listener;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.buisness.ADAritcalActivity;
import com.valvotra.partynews.buisness.ADVideoActivity;
import com.valvotra.partynews.buisness.ADWebActivity;
import com.valvotra.partynews.buisness.duotumode.xin.ImagePagerActivity;
import com.valvotra.partynews.buisness.guanzhu.GuanzhuDetailsScollActivity;
import com.valvotra.partynews.buisness.home.NewsDetailActivity02;
import com.valvotra.partynews.buisness.home.SpecialActivity;
import com.valvotra.partynews.buisness.video.VideoDetailsActivity;
import com.valvotra.partynews.model.entity.NewsItemData;

/**
 * 集成了文章 视频等信息列表详情
 */

public class ArticalItemClickListener implements OnItemClickListener<NewsItemData> {

    private Activity activity;
    private RecyclerView.Adapter adapter;
    /**
     * When null, types 0 to 3 fall back to the item's markid, while the ad branches pass it as it
     * is, possibly null.
     */
    private Long channelid;
    private String domain;
    /**
     * Sent as "from_headline" for types 0 to 3 only.
     */
    private boolean  isComeFromHeadLine;

    public void setChannelid(Long channelid) {
        this.channelid = channelid;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * The adapter is used only to refresh the tapped row after marking it read.
     */
    public ArticalItemClickListener(Activity activity, RecyclerView.Adapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void setComeFromHeadLine(boolean comeFromHeadLine) {
        isComeFromHeadLine = comeFromHeadLine;
    }

    @Override
    public void itemClick(int position, NewsItemData data) {
        if (data == null) return;
        if(data.getmSpecialInfo()!=null){
            return;
        }

        if(data.getWeatherInfo()!=null){
            return;
        }

        // Each type opens with its own request code: 0 article, 1 video, 2 images, 4 special, 4099
        // account. Ads use 5 for web, 0 for article and 6 for video, so an ad article's result
        // returns under the same code as a normal article's.
        switch (data.getType()) {
            case 0:
                //原生文章
                Intent detailintent = new Intent(activity, NewsDetailActivity02.class);
                detailintent.putExtra("news", data);
                detailintent.putExtra("domain", domain);
                detailintent.putExtra("position", position);
                // E.g. with no channel set and markid 7 the extra is 7; once setChannelid(3) is
                // called, every such item gets 3.
                detailintent.putExtra("channelid", channelid == null ? data.getMarkid() : channelid);
                detailintent.putExtra("open",data.getOpen());
                detailintent.putExtra("from_headline", isComeFromHeadLine);

                activity.startActivityForResult(detailintent, 0);
                break;
            case 1:
                Intent video = new Intent(activity, VideoDetailsActivity.class);
                video.putExtra("video", data);
                video.putExtra("position", position);
                video.putExtra("channelid",channelid == null ? data.getMarkid() : channelid);
                video.putExtra("domain", domain);
                video.putExtra("open",data.getOpen());
                video.putExtra("from_headline", isComeFromHeadLine);
                activity.startActivityForResult(video, 1);
                break;
            case 2:
                Intent image = new Intent(activity, ImagePagerActivity.class);
                image.putExtra("images", data);
                image.putExtra("channelid", channelid == null ? data.getMarkid() : channelid);
                image.putExtra("domain", domain);
                image.putExtra("position", position);
                image.putExtra("from_headline", isComeFromHeadLine);
                activity.startActivityForResult(image, 2);
                break;
            case 3:
                Intent specialIntent = new Intent(activity, SpecialActivity.class);
                specialIntent.putExtra("channelid", channelid == null ? data.getMarkid() : channelid);
                specialIntent.putExtra("specialid", data.getSpecialid());
                specialIntent.putExtra("position", position);
                specialIntent.putExtra("title", data.getTitle());
                specialIntent.putExtra("domain", domain);
                specialIntent.putExtra("from_headline", isComeFromHeadLine);
                activity.startActivityForResult(specialIntent, 4);
                break;

            // A type 4 item opens only the account screen.
            case 4:
                Intent guanzhu = new Intent(activity, GuanzhuDetailsScollActivity.class);
                guanzhu.putExtra("position", position);
                guanzhu.putExtra("guanzhucontententity", data.getOpenAccount());
                // The channel comes from the account's markid here, ignoring the one set on the
                // listener, and getOpenAccount must be non-null for this type.
                guanzhu.putExtra("channelid", data.getOpenAccount().getMarkid());
                guanzhu.putExtra("currentPosition", position);
                // Reuses the account list's request code, so results from both lists arrive under
                // 4099.
                activity.startActivityForResult(guanzhu, HeadLineNumberItemClickListener.ACTION_ATTENTION_DETAIL);
                break;

            case 5:
            case 6:
                // ad_skip picks the landing: 1 is a web page titled with the item title, 2 an
                // in-app article, 3 a video; any other value opens nothing.
                switch (data.getAd_skip()){
                    case 1:
                        String title = data.getTitle();
                        Intent intent = new Intent(activity, ADWebActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("ad", data);
                        activity.startActivityForResult(intent,5);
                        break;

                    case 2:
                        Intent ADdetail = new Intent(activity, ADAritcalActivity.class);
                        ADdetail.putExtra("news", data);
                        ADdetail.putExtra("domain", domain);
                        ADdetail.putExtra("channelid", channelid);
                        ADdetail.putExtra("open",data.getOpen());

                        activity.startActivityForResult(ADdetail, 0);
                        break;

                    case 3:
                        Intent adVideoIntent = new Intent(activity, ADVideoActivity.class);
                        adVideoIntent.putExtra("ad", data);
                        adVideoIntent.putExtra("channelid", channelid);
                        adVideoIntent.putExtra("domain", domain);
                        activity.startActivityForResult(adVideoIntent, 6);
                        break;
                }

                break;

        }
        // Runs after the screen was started and only once per item object, so repeat taps on the
        // same object add no rows; notifyItemChanged lets the adapter redraw the row as read.
        if (!data.isRead) {
            data.isRead = true;
            BaseApplication.dbManager.addNewsId(data.getId());
            adapter.notifyItemChanged(position);
        }
    }
}
