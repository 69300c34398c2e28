package com.valvotra.partynews.model.entity;

import java.util.List;

/**
 * A page of news items: data is the reply code ("SUCCESS"), datainfo the items, datainfo2 the
 * pinned items (first = top, rest = hot), domain the base for relative paths. Lists stay null
 * when the reply lacks them.
 */
public class NewsArticle extends Result {
    private String data;
    private List<NewsItemData> datainfo;
    private List<NewsItemData> datainfo2;
    private String domain;
    private int refreshcounts;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<NewsItemData> getDatainfo() {
        return datainfo;
    }

    public List<NewsItemData> getDatainfo2() {
        return datainfo2;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getRefreshcounts() {
        return refreshcounts;
    }
}
