package com.valvotra.partynews.model.entity.video;

import com.valvotra.partynews.model.entity.NewsItemData;

import java.io.Serializable;
import java.util.List;

/**
 * A page of videos: s = success (null when absent), c = domain for relative paths, d = the items.
 */
public class VideoListEntity implements Serializable {
    private Boolean s;
    private String c;
    private List<NewsItemData> d;

    public Boolean getS() {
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
