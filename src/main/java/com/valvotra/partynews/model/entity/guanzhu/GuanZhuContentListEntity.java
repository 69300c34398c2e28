package com.valvotra.partynews.model.entity.guanzhu;

import java.io.Serializable;
import java.util.List;

/**
 * A page of accounts ("headline numbers"): s = success, c = domain for relative paths,
 * d = the accounts.
 */
public class GuanZhuContentListEntity implements Serializable {
    private boolean s;
    private String c;
    private List<GuanZhuContentEntity> d;

    public boolean isS() {
        return s;
    }

    public String getC() {
        return c;
    }

    public List<GuanZhuContentEntity> getD() {
        return d;
    }

    public void setD(List<GuanZhuContentEntity> d) {
        this.d = d;
    }
}
