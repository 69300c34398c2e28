/*
 * Shows video channels as a horizontal tab strip above a ViewPager with one VideoShowFragment per
 * channel, and stops all playback on pause or page change. On the first onResume the cached
 * channel JSON, if any, is parsed and shown at once, and loadData then fetches the list from the
 * server. The fetched result passes through parseChannel, which replaces newsClassify and calls
 * initNext to rebuild the pager adapter and reselect the current tab. Tab clicks move the pager,
 * and the pager's onPageSelected callback then updates the tab highlight, so the two stay in step
 * through the listener registered in onCreateView.
 */
package com.valvotra.partynews.buisness.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import colorful.Colorful;

import com.k.net.HttpUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.LinearLayoutManagerWrapper;
import com.valvotra.partynews.adapter.TabTitleRecyclerAdapter;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.guanzhu.SearchGuanZhuActivity;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.channel.ChannelEntity;
import com.valvotra.partynews.model.entity.channel.ChannelListEntity;
import com.valvotra.partynews.utils.ACache;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.widget.ToastUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:视频页面Fragment
 * <p>
 * 使用JCVideoPlayer播放器
 */
public class VideoFragment extends BaseFragment implements ViewPager.OnPageChangeListener {


    /**
     * Static, so the last selected page is kept across instances of this fragment; initNext resets
     * it to 0 when it is beyond the new channel count.
     */
    public static int currentPosition = 0;
    //VideoShowFragment
    private SparseArray<BaseFragment> fragments = new SparseArray<>();

    private View contentLayout;
    private ShimmerTextView mShimmerTextView;
    public ViewPager mViewPager;


    private RecyclerView mTabRecycler;
    private LinearLayoutManagerWrapper mTabLinearLayoutManager;
    private TabTitleRecyclerAdapter mTabTitleAdapter;
    private boolean isHasCache;

    private String CHANNEL_CACHE_NAME;
    private ACache mACache;
    /**
     * Shared with the tab adapter and the pager adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<ChannelEntity> newsClassify = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        contentLayout = view.findViewById(R.id.content_layout);
        mShimmerTextView = (ShimmerTextView) view.findViewById(R.id.shimmer_tv);

        Shimmer shimmer = new Shimmer();
        shimmer.start(mShimmerTextView);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        //栏目RecyclerView Tab
        mTabRecycler = (RecyclerView) view.findViewById(R.id.tab_recyclerview);
        mTabLinearLayoutManager = new LinearLayoutManagerWrapper(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mTabRecycler.setLayoutManager(mTabLinearLayoutManager);
        mTabTitleAdapter = new TabTitleRecyclerAdapter(newsClassify);
        mTabRecycler.setAdapter(mTabTitleAdapter);
        mTabTitleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void itemClick(int position, Object o) {
                initTabColumn(position);
            }
        });
        //搜索
        view.findViewById(R.id.iv_video_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(SearchGuanZhuActivity.class);
            }
        });

        // Without this listener, swiping pages would not update the tab highlight or release
        // playing videos.
        mViewPager.addOnPageChangeListener(this);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mColorful is only created here, so onRefreshTheme must not run before the view exists or
        // setTheme would hit a null field.
        initColorful();

    }

    Colorful mColorful = null;


    private void initColorful() {
        mColorful = new Colorful.Builder(getActivity())
                .backgroundColor(R.id.rl_channel_video, R.attr.channelTabBackground)

                .backgroundDrawable(R.id.iv_video_daohang_yy, R.attr.daohangYYDrawable)

                .create();
    }

    @Override
    public void onRefreshTheme(int theme) {
        super.onRefreshTheme(theme);
        if (newsClassify != null) {
            // Forwards the theme only to child pages already created; positions never visited have
            // no entry in fragments and are skipped.
            for (int i = 0; i < newsClassify.size(); i++) {
                if (fragments.get(i) != null) {
                    fragments.get(i).onRefreshTheme(theme);
                }
            }
        }
        mColorful.setTheme(theme);
        if (mTabTitleAdapter != null) {
            mTabTitleAdapter.notifyDataSetChanged();
        }

    }

    //    加载列表
    private void loadData() {
        // With no cache the content is hidden behind the shimmer text until the response arrives;
        // with a cache the cached channels are already on screen and stay visible during the
        // refresh.
        if (!isHasCache) {

            contentLayout.setVisibility(View.GONE);
            mShimmerTextView.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            mShimmerTextView.setVisibility(View.GONE);
        }

        // Alternating key and value entries, so the array length must stay even.
        String[] param = new String[]{
                "isVideo", "1",
                "orderBy", "sort",
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "p", "1",
                "l", "100",
        };

        getBaseActivity().request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                parseChannel(result);

                // In the cached case nothing is toggled here, because the content layout was
                // already made visible before the request.
                if (!isHasCache) {
                    contentLayout.setVisibility(View.VISIBLE);
                    mShimmerTextView.setVisibility(View.GONE);
                }
            }
        }, 1, UrlUtils.URL_CHANNEL_LIST, param);
    }

    //    解析列表
    @SuppressWarnings("unchecked")
    private void parseChannel(String json) {
        try {
            ChannelListEntity clistbean = JsonParser.parse(json, ChannelListEntity.class);
            // An empty list shows a toast and returns before the cache write, so a previous
            // non-empty cache and the current tabs are kept.
            if (clistbean != null && clistbean.isS()) {
                List<ChannelEntity> datas = clistbean.getD();
                if (datas == null || datas.size() == 0) {
                    ToastUtil.showAlteroast(getContext(), "获取频道列表为空");
                    return;
                }
                //缓存str
                mACache.put(CHANNEL_CACHE_NAME, json);
                // 订阅栏目
                newsClassify.clear();
                newsClassify.addAll(datas);
                initNext();
            } else {
                ToastUtil.showFailToast(getContext(), "获取频道详情失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showFailToast(getContext(), "获取频道详情失败");
        }
    }

    /**
     * Called after every successful parse, including the network refresh that follows a cache hit,
     * so the pager is built twice in that case and its pages are recreated.
     */
    private void initNext() {
        fragments.clear();
        // Example: with currentPosition 5 and a new list of 3 channels, it becomes 0 so
        // newsClassify.get and setCurrentItem stay in range.
        if (currentPosition >= newsClassify.size()) {
            currentPosition = 0;
        }
        VideoFragmentPagerAdapter mAdapetr = new VideoFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapetr);

        initTabColumn(currentPosition);//初始化tab布局
    }

    public class VideoFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;

        public VideoFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        // 获取每个Fragment
        @Override
        public Fragment getItem(int position) {
            VideoShowFragment fragment;
            // Reuses a page already built for this position; otherwise creates one with the
            // channel name, id and position as arguments.
            if (fragments.get(position) == null) {
                Bundle data = new Bundle();
                data.putString("name", newsClassify.get(position).getName());

                data.putLong("channelid", newsClassify.get(position).getId());
                data.putInt("position", position);

                fragment = new VideoShowFragment();
                fragment.setArguments(data);
                fragments.append(position, fragment);
            } else {
                fragment = (VideoShowFragment) fragments.get(position);
            }
            return fragment;
        }

        // 获取总的Fragment数量
        @Override
        public int getCount() {
            return newsClassify.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as removed whenever the data
            // set changes, so pages are always re-fetched through getItem.
            return PagerAdapter.POSITION_NONE;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            return obj;
        }
    }

    private void initTabColumn(int currentPosition) {
        // Only marks the target tab; clearing the other marks is left to selectTab, which runs
        // when setCurrentItem triggers onPageSelected.
        newsClassify.get(currentPosition).setIschoose(true);
        mTabTitleAdapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setCurrentItem(currentPosition);//定位到当前fragment
    }


    private void selectTab(int tab_postion) {
        // Scrolls the tab strip so the selected title is visible, then clears every flag before
        // setting the single chosen one.
        mTabRecycler.scrollToPosition(tab_postion);

        for (int i = 0; i < newsClassify.size(); i++) {
            newsClassify.get(i).setIschoose(false);
        }
        newsClassify.get(tab_postion).setIschoose(true);
        mTabTitleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mACache is null only on the first resume of this instance, so the cache read and network
        // load happen once, not on every return to the fragment.
        if (mACache == null) {
            CHANNEL_CACHE_NAME = "channel_video_tag_cache";
            mACache = ACache.get(getActivity());
            String channelJson = mACache.getAsString(CHANNEL_CACHE_NAME);
            if (TextUtils.isEmpty(channelJson)) {
                isHasCache = false;

                loadData();
            } else {
                // The cache is parsed first so tabs appear immediately; isHasCache is set before
                // loadData so the loading view is skipped.
                parseChannel(channelJson);
                isHasCache = true;
                loadData();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player so video does not keep playing while this fragment is not in the
        // foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    public void stopVideo() {
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * 跳转到选定页面
     */
    @Override
    public void onPageSelected(int position) {

        // Stored in the static field so a later rebuild in initNext reopens this channel; playback
        // of the previous page is released before the tab highlight moves.
        currentPosition = position;

        JCVideoPlayer.releaseAllVideos();

        selectTab(position);
    }

}
