/*
 * Carries a flag s, a number t and a list d of SearchKeyEnity items. d starts as an empty list, so
 * getD returns null only after setD(null).
 */
package com.valvotra.partynews.model.entity.guanzhu;

import com.valvotra.partynews.model.entity.Result;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyListEntity extends Result {
    private boolean s;
    private int t;
    private List<SearchKeyEnity> d=new ArrayList<>();

    public boolean isS() {
        return s;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public List<SearchKeyEnity> getD() {
        return d;
    }

    public void setD(List<SearchKeyEnity> d) {
        this.d = d;
    }

}
