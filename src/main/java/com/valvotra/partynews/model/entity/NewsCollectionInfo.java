/*
 * Row of the xUtils table "collection": an @Id key plus a news id and a news_info string, each
 * stored in a column of the same name.
 */
package com.valvotra.partynews.model.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 收藏信息
 */
@Table(name = "collection")
public class NewsCollectionInfo {
    @Id
    private int id;
    /**
     * Only news_id and news_info have accessors in this class; id is mapped through its annotation
     * alone.
     */
    @Column(column = "news_id")
    private long news_id;
    @Column(column = "news_info")
    private String news_info;

    public String getNews_info() {
        return news_info;
    }

    public void setNews_info(String news_info) {
        this.news_info = news_info;
    }

    public long getNews_id() {
        return news_id;
    }

    public void setNews_id(long news_id) {
        this.news_id = news_id;
    }
}
