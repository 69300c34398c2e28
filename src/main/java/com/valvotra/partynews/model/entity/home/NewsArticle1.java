/*
 * Wraps one page of news results: two NewsEntity lists plus counts, a refresh count, a domain
 * string and a raw data string, with a toString that prints every field.
 */
package com.valvotra.partynews.model.entity.home;

import com.valvotra.partynews.model.entity.Result;

import java.util.ArrayList;
import java.util.List;

public class NewsArticle1 extends Result {
    private int counts;
    private String data;
    /**
     * Both lists start empty, so getDatainfo and getDatainfo2 return null only after a setter has
     * been given null.
     */
    private List<NewsEntity> datainfo = new ArrayList<>();
    private List<NewsEntity> datainfo2 = new ArrayList<>();
    private String domain;
    private int refreshcounts;

    /**
     * Explicit no-argument constructor; it adds no setup beyond the field initializers above.
     */
    public NewsArticle1() {

    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<NewsEntity> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<NewsEntity> datainfo) {
        this.datainfo = datainfo;
    }

    public List<NewsEntity> getDatainfo2() {
        return datainfo2;
    }

    public void setDatainfo2(List<NewsEntity> datainfo2) {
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

    /**
     * Prints the two lists through List.toString, so the output includes each NewsEntity's own
     * toString; the label reads NewsArticle.
     */
    @Override
    public String toString() {
        return "NewsArticle{" +
                "counts=" + counts +
                ", data='" + data + '\'' +
                ", datainfo=" + datainfo +
                ", datainfo2=" + datainfo2 +
                ", domain='" + domain + '\'' +
                ", refreshcounts=" + refreshcounts +
                '}';
    }
}
