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

    public void setDatainfo(List<NewsItemData> datainfo) {
        this.datainfo = datainfo;
    }

    public List<NewsItemData> getDatainfo2() {
        return datainfo2;
    }

    public void setDatainfo2(List<NewsItemData> datainfo2) {
        this.datainfo2 = datainfo2;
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

    public void setRefreshcounts(int refreshcounts) {
        this.refreshcounts = refreshcounts;
    }
}
