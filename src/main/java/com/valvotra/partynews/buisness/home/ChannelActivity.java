package com.valvotra.partynews.buisness.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvotra.partynews.BaseAppActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.model.entity.channel.ChannelEntity;
import com.valvotra.partynews.model.entity.channel.ChannelUtil;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel manager opened by Home's "+" (request 1, extra "toCurrentPosition"). The upper grid is
 * the user's own channels, the lower one the other channels, both the lists of {@link ChannelUtil}
 * (changed in place). A tap on another channel adds it to the end of the own ones. A tap on an own
 * channel opens it, or in edit mode moves it back to the others; the first
 * {@link SharedPreferenceManager#getCanEditNum()} own channels (the server's default channels and
 * 头条号, which Home adds back on every load) stay fixed, and at least one always does.
 * <p>
 * Closing returns result 10 with "position" (the channel to show) and "ownChannel" (the new own
 * list); Home saves that list and rebuilds its tabs.
 */
public class ChannelActivity extends BaseAppActivity {

    public static final int RESULT_CHANNEL = 10;

    private List<ChannelEntity> mOwnChannels;
    private List<ChannelEntity> mOtherChannels;
    private ChannelAdapter mOwnAdapter;
    private ChannelAdapter mOtherAdapter;
    private int mFixedCount;
    private boolean mEditMode;
    /** The channel shown in Home when the screen opened, or the own channel tapped. */
    private ChannelEntity mSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        setTitle("频道管理");
        setTitleRightBtn(getString(R.string.edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditMode = !mEditMode;
                setTitleRightBtn(mEditMode ? "完成" : getString(R.string.edit));
                findViewById(R.id.tv_channel_edit_tip).setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            }
        });

        mOwnChannels = ChannelUtil.getInstance().getOwn_channel();
        mOtherChannels = ChannelUtil.getInstance().getOther_chananer();
        mFixedCount = Math.min(Math.max(SharedPreferenceManager.getCanEditNum(), 1), mOwnChannels.size());
        int current = getIntent().getIntExtra("toCurrentPosition", 0);
        if (current >= 0 && current < mOwnChannels.size()) {
            mSelected = mOwnChannels.get(current);
        }

        mOwnAdapter = new ChannelAdapter(mOwnChannels, true);
        mOtherAdapter = new ChannelAdapter(mOtherChannels, false);
        initGrid(R.id.rv_own_channel, mOwnAdapter);
        initGrid(R.id.rv_other_channel, mOtherAdapter);
    }

    private void initGrid(int id, ChannelAdapter adapter) {
        RecyclerView grid = (RecyclerView) findViewById(id);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        grid.setNestedScrollingEnabled(false);
        grid.setAdapter(adapter);
    }

    private void onOwnChannelClick(int position) {
        if (!mEditMode) {
            mSelected = mOwnChannels.get(position);
            finish();
        } else if (position >= mFixedCount) {
            mOtherChannels.add(0, mOwnChannels.remove(position));
            mOwnAdapter.notifyDataSetChanged();
            mOtherAdapter.notifyDataSetChanged();
        }
    }

    private void onOtherChannelClick(int position) {
        mOwnChannels.add(mOtherChannels.remove(position));
        mOwnAdapter.notifyDataSetChanged();
        mOtherAdapter.notifyDataSetChanged();
    }

    /** Every way out (title back, back key, tapping an own channel) returns the lists to Home. */
    @Override
    public void finish() {
        int position = mSelected == null ? -1 : mOwnChannels.indexOf(mSelected);
        // Home marks the tab it opens; clear the old mark so only one tab shows as chosen.
        for (ChannelEntity channel : mOwnChannels) {
            channel.setIschoose(false);
        }
        // Home needs at least one channel (it opens tab "position"); with none (channels not
        // loaded yet) nothing is returned.
        if (!mOwnChannels.isEmpty()) {
            Intent data = new Intent();
            data.putExtra("position", Math.max(position, 0));
            data.putExtra("ownChannel", new ArrayList<>(mOwnChannels));
            setResult(RESULT_CHANNEL, data);
        }
        super.finish();
    }

    private class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {

        private final List<ChannelEntity> mChannels;
        private final boolean mOwn;

        ChannelAdapter(List<ChannelEntity> channels, boolean own) {
            mChannels = channels;
            mOwn = own;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_channel, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            ChannelEntity channel = mChannels.get(position);
            holder.name.setText(channel.getName());
            // The channel Home shows is red, fixed own channels are grey.
            if (mOwn && channel == mSelected) {
                holder.name.setTextColor(getResources().getColor(R.color.red_day));
            } else if (mOwn && position < mFixedCount) {
                holder.name.setTextColor(getResources().getColor(R.color.text_gray));
            } else {
                holder.name.setTextColor(holder.normalColor);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = holder.getAdapterPosition();
                    if (p == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (mOwn) {
                        onOwnChannelClick(p);
                    } else {
                        onOtherChannelClick(p);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mChannels.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            /** The theme's text colour from the layout. */
            final int normalColor;

            Holder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.tv_channel_name);
                normalColor = name.getCurrentTextColor();
            }
        }
    }
}
