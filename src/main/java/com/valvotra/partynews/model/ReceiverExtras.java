package com.valvotra.partynews.model;

import com.valvotra.partynews.model.entity.NewsItemData;

import java.io.Serializable;

/**
 * Reply of the article-by-id lookup: datainfo is the article.
 */
public class ReceiverExtras implements Serializable {
    private NewsItemData datainfo;

    public NewsItemData getDatainfo() {
        return datainfo;
    }
}
