/*
 * Serializable holder that groups one heading text with a list of news items, read and written
 * through plain accessors.
 */
package com.valvotra.partynews.model.entity.my;

import com.valvotra.partynews.model.entity.NewsItemData;

import java.io.Serializable;
import java.util.ArrayList;

public class ReadHistoryEveryDayEntity implements Serializable{
    private String head_text;
    private ArrayList<NewsItemData>datainfo;

    public String getHead_text() {
        return head_text;
    }

    public void setHead_text(String head_text) {
        this.head_text = head_text;
    }

    public ArrayList<NewsItemData> getDatainfo() {
        return datainfo;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getDatainfo.
     */
    public void setDatainfo(ArrayList<NewsItemData> datainfo) {
        this.datainfo = datainfo;
    }
}
