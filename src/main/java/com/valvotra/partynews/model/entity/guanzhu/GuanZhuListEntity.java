package com.valvotra.partynews.model.entity.guanzhu;

import com.valvotra.partynews.model.entity.NewsItemData;

import java.io.Serializable;
import java.util.List;

/**
 * A page of an account's feed: s = success, c = domain for relative paths, d = the items.
 */
public class GuanZhuListEntity implements Serializable {
    private boolean s;
    private String c;
    private List<NewsItemData> d;

    public boolean isS() {
        return s;
    }

    public String getC() {
        return c;
    }

    public List<NewsItemData> getD() {
        return d;
    }

    public void setD(List<NewsItemData> d) {
        this.d = d;
    }
}
