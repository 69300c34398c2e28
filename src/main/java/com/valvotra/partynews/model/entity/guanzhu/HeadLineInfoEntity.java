package com.valvotra.partynews.model.entity.guanzhu;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the account lookup: s = success, d = the account (a one-element list).
 */
public class HeadLineInfoEntity implements Serializable {
    private boolean s;
    private List<GuanZhuContentEntity> d;

    public boolean isS() {
        return s;
    }

    public List<GuanZhuContentEntity> getD() {
        return d;
    }

    public void setD(List<GuanZhuContentEntity> d) {
        this.d = d;
    }
}
