/*
 * Binds a feed of video news items to rows that hold an embedded video player, the publishing
 * account's avatar and name, play and comment counts, and a share button. Video, cover and avatar
 * paths are resolved against the domain from setDomain, so the domain must be set before rows are
 * bound for those paths to resolve. The adapter passes itself to each player as the play-state
 * listener and forwards those events through VideoOpertionClickListener. Row taps go to
 * itemClickedListener and share taps to the ClickShare callback. Avatar or name taps open the
 * account detail screen, using the position kept in the view tag.
 */
package com.valvotra.partynews.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.guanzhu.GuanzhuDetailsScollActivity;
import com.valvotra.partynews.listener.ClickShare;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.zly.www.easyrecyclerview.adapter.CommonAdapter;
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.OnVideoPlayStateListener;

public class VideoRecyclerAdapter extends CommonAdapter<NewsItemData, VideoRecyclerAdapter.VideoRecyclerViewHolder> implements View.OnClickListener,OnVideoPlayStateListener{
    /**
     * Base address that relative media paths are merged onto with UrlUtils.getMergedURL.
     */
    private String domain;
    /**
     * When non-empty it is handed to the player as an extra setUp argument; when empty, the
     * shorter setUp is used.
     */
    private String mFilterText;
    private ClickShare callback;
    private OnItemClickListener itemClickedListener;
    public void setDomain(String domain){
        this.domain = domain;
    }
    public void setCallback(ClickShare callback) {
        this.callback = callback;
    }

    public void setFilterText(String value) {
        mFilterText = value;
    }

    public void setItemClickedListener(OnItemClickListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot gets type 233333 when a footer is present; every other slot uses the
        // item's show style, or 0 when that is null. Example: with a footer and 11 slots, position
        // 10 returns 233333 and position 3 returns item 3's show style.
        return getFooter()!=null&&getItemCount()-1==position?233333:getData().get(position).getShowStyle()!=null?getData().get(position).getShowStyle():0;
    }

    @Override
    public VideoRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        return new VideoRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false));
    }

    @Override
    public void bindCustomViewHolder(final VideoRecyclerViewHolder holder, final NewsItemData newsItemData, final int position) {
        // The item is read from getData() by position, while the row click below passes the
        // newsItemData argument; the position is also written into the item.
        final NewsItemData news = getData().get(position);
        String videoUrl = "";
        if (news != null) {
            if (SharedPreferenceManager.getNightMode()){
                holder.itemView.setBackgroundResource(R.color.bg_gray_dark);
            }else{
                holder.itemView.setBackgroundResource(R.color.bg_white);
            }
            news.position=position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickedListener!=null){
                        itemClickedListener.itemClick(position,newsItemData);
                    }
                }
            });
            String title = news.getTitle();
            title = TextUtils.isEmpty(title) ? "" : title;
            String content = news.getVideoUrl();
            // An empty video path falls back to domain, and a relative path is merged with domain,
            // e.g. getMergedURL(domain, "v/a.mp4"). A path that Validator.isIPAddr accepts is used
            // as-is.
            if(TextUtils.isEmpty(content)){
                videoUrl = domain;
            }else{
                if (!Validator.isIPAddr(content)) {
                    content = news.getVideoUrl();
                    if(TextUtils.isEmpty(content)){
                        videoUrl = domain;
                    }else{
                        if (!Validator.isIPAddr(content)) {
                            videoUrl = UrlUtils.getMergedURL(domain, content);
                        }
                    }
                } else {
                    videoUrl = content;
                }
            }
            // The cover follows the same rule as the video path: empty stays empty, an address
            // Validator.isIPAddr accepts stays as it is, and anything else is merged with domain.
            // Example: "img/c.jpg" becomes getMergedURL(domain, "img/c.jpg").
            String videoCoverUrl = news.getVideoFaceImg();
            videoCoverUrl = TextUtils.isEmpty(videoCoverUrl) ? "" :
                    Validator.isIPAddr(videoCoverUrl) ? videoCoverUrl : UrlUtils.getMergedURL(domain, videoCoverUrl);
            if (TextUtils.isEmpty(mFilterText)) {
                // Passing this and the position lets the player report play-state changes back
                // through videoPlayStateListener together with the row's position.
                holder.mVideoView.setUp(this,position, videoCoverUrl, videoUrl, 0, title);
            } else {
                holder.mVideoView.setUp(this,position, videoCoverUrl, videoUrl, 0, title, mFilterText);
            }
            // Retry replays by simulating a tap on the player's start button, so it goes through
            // the same start path.
            holder.mVideoView.getmVideoRetry().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.mVideoView.startButton.performClick();
                }
            });
            int during = news.getVideoTime();
            // The duration goes to the player; the separate total-time label is hidden further
            // down.
            holder.mVideoView.setDuring(during);
            GuanZhuContentEntity headlineNum = news.getOpenAccount();
            // Without an account the avatar and name are cleared, so a recycled row does not keep
            // the previous item's account.
            if (headlineNum != null) {
                String iconUrl = headlineNum.getAccountImgPath();
                iconUrl = TextUtils.isEmpty(iconUrl) ? "" :
                        Validator.isIPAddr(iconUrl) ? iconUrl : UrlUtils.getMergedURL(domain, iconUrl);
                holder.iv_avatar.setImageURI(Uri.parse(iconUrl));
                holder.tv_name.setText(headlineNum.getName());
            } else {
                holder.iv_avatar.setImageURI((Uri) null);
                holder.tv_name.setText("");
            }
            // The play-count text is built by getReadCount with the suffix passed in.
            holder.tv_play_num.setText(news.getReadCount("次播放"));
            holder.tv_comment_num.setText(news.getComments()+"");
            holder.tv_video_total_time.setVisibility(View.GONE);
            // Both the row share icon and the player's share control call the ClickShare callback
            // with the same item and position. The callback is invoked directly, so setCallback
            // must come before any share tap.
            holder.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.clickShare(news,position);
                }
            });
            holder.mVideoView.getmVideoShare().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.clickShare(news,position);
                }
            });
            // The position tag lets the shared onClick below find which item's account was tapped.
            holder.tv_name.setTag(position);
            holder.iv_avatar.setTag(position);
            holder.tv_name.setOnClickListener(this);
            holder.iv_avatar.setOnClickListener(this);
            }
    }

    public VideoOpertionClickListener videoOpertionClickListener;
    /*
        * 操作数据回调接口
        * */
    public interface VideoOpertionClickListener {
        void optionItem(int position, boolean isSync, JCVideoPlayer mVideoView);
    }
    public void setVideoOpertionClickListener(VideoOpertionClickListener videoOpertionClickListener) {
        this.videoOpertionClickListener = videoOpertionClickListener;
    }

    /**
     * Each play-state change from a player is forwarded with isSync set to true; the isPlay value
     * is not passed on.
     */
    @Override
    public void videoPlayStateListener(int postion, boolean isPlay, JCVideoPlayer mVideoView) {
        if (videoOpertionClickListener!=null){
            videoOpertionClickListener.optionItem(postion,true,mVideoView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_name:
            case R.id.iv_avatar:
                // The tag is the position stored during bind. getContext() must be an Activity for
                // the cast below, and the account page is opened with request code 0; it returns
                // the position with the follow state.
                int position = (Integer) view.getTag();
                NewsItemData newsEntity = getData().get(position);
                if (newsEntity != null) {
                    GuanZhuContentEntity headLine = newsEntity.getOpenAccount();
                    Intent intent = new Intent(getContext(), GuanzhuDetailsScollActivity.class);
                    //将头条数据传递到第二个Activity中
                    intent.putExtra("guanzhucontententity", headLine);
                    intent.putExtra("position", position);
                    ((Activity)getContext()).startActivityForResult(intent, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the row's views, looked up once from video_list_item so that binding does not search
     * the layout again.
     */
    public class VideoRecyclerViewHolder extends BaseViewHolder {
        public JCVideoPlayerStandard mVideoView;
        public TextView tv_video_total_time;
        public SimpleDraweeView iv_avatar;
        public TextView tv_name;
        public ImageView iv_share;
        public TextView tv_comment_num;
        public TextView tv_play_num;

        public VideoRecyclerViewHolder(View itemView) {
            super(itemView);
            mVideoView = (JCVideoPlayerStandard) itemView.findViewById(R.id.video);
            tv_video_total_time = (TextView) itemView.findViewById(R.id.tv_video_total_time);
            iv_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_share = (ImageView) itemView.findViewById(R.id.iv_share);
            tv_comment_num = (TextView) itemView.findViewById(R.id.tv_comment_num);
            tv_play_num = (TextView) itemView.findViewById(R.id.tv_play_num);
        }
    }
}
