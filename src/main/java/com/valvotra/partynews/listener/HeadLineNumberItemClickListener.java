/*
 * Opens the detail screen for a followed-account entry, passing the entity, its list position and
 * an optional channel and domain. Results come back under ACTION_ATTENTION_DETAIL, the same code
 * ArticalItemClickListener uses for account items.
 */
package com.valvotra.partynews.listener;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valvotra.partynews.buisness.guanzhu.GuanzhuDetailsScollActivity;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;

/**
 * 关注列表item 点击监听
 */

public class HeadLineNumberItemClickListener implements OnItemClickListener<GuanZhuContentEntity> {
    public static final int ACTION_ATTENTION_DETAIL = 4099;
    private Long channelid;
    private String domain;
    private Activity activity;

    public HeadLineNumberItemClickListener(Activity activity) {
        this.activity = activity;
    }

    public void setChannelid(Long channelid) {
        this.channelid = channelid;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * The entity must be non-null whenever no channel id is set, since its markid is then read.
     */
    @Override
    public void itemClick(int position, GuanZhuContentEntity entity) {
        Intent intent = new Intent(activity, GuanzhuDetailsScollActivity.class);
        intent.putExtra("guanzhucontententity", entity);
        // The fallback is kept in a local, so each click uses its own entity's markid.
        Long channelid = this.channelid;
        if (channelid == null) {
            channelid = entity.getMarkid();
        }
        // If neither the listener nor the entity has a channel, the extra is left out rather than
        // set to null.
        if (channelid != null) {
            intent.putExtra("channelid", channelid);
        }
        // An empty or null domain is likewise omitted.
        if (!TextUtils.isEmpty(domain))
            intent.putExtra("domain", domain);
        intent.putExtra("currentPosition", position);
        activity.startActivityForResult(intent, ACTION_ATTENTION_DETAIL);
    }
}
