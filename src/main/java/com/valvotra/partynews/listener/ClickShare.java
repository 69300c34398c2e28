package com.valvotra.partynews.listener;

import com.valvotra.partynews.model.entity.NewsItemData;

/**
 * Called when share is tapped on a news item.
 */
public interface ClickShare {
    /**
     * 点击分享回调
     * @param newsItemData
     * @param channelid
     */
    void clickShare(NewsItemData newsItemData, int channelid);
}
