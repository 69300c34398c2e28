/*
 * Serializable subscription-account record extending Result. It holds a name, detail text, a
 * count, an image path, an official flag and two ids, each through a plain getter and setter. Only
 * getIssubscript changes a value on the way out.
 */
package com.valvotra.partynews.model.entity;

import java.io.Serializable;

public class DYNewsEntity extends Result implements Serializable {
    /**
     * 订阅号名称
     */
    private String sdetail;
    /**
     * 订阅号数量
     */
    private int subscripts;
    /**
     * 订阅名称
     */
    private String subscriptname;
    /**
     * 是否删除
     */
    private boolean deleted;
    /**
     * 个人资料图片
     */
    private String imgpath;
    /**
     * 是否为官方媒体
     */
    private int official;
    /**是否订阅?
     *
     */
    private Boolean issubscript;
    // 编号 （获取信息列表用）
    private long id;
    // 媒体号编号
    private long usid;
    /**
     * 图片编号
     */
    private int subscimg;

    public String getSdetail() {
        return sdetail;
    }

    public void setSdetail(String sdetail) {
        this.sdetail = sdetail;
    }

    public int getSubscripts() {
        return subscripts;
    }

    public void setSubscripts(int subscripts) {
        this.subscripts = subscripts;
    }

    public String getSubscriptname() {
        return subscriptname;
    }

    public void setSubscriptname(String subscriptname) {
        this.subscriptname = subscriptname;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    /**
     * Kept as an int rather than a boolean, and nothing in this class limits it to 0 or 1.
     */
    public int getOfficial() {
        return official;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    public Boolean getIssubscript() {

        // A never-set or null issubscript reads as false, so callers always get a non-null Boolean
        // even though the setter accepts null.
        return issubscript == null ? false : issubscript;
    }

    public void setIssubscript(Boolean issubscript) {
        this.issubscript = issubscript;
    }

    /**
     * id and usid are separate primitive longs, so each reads as 0 until it is set.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUsid() {
        return usid;
    }

    public void setUsid(long usid) {
        this.usid = usid;
    }

    public int getSubscimg() {
        return subscimg;
    }

    public void setSubscimg(int subscimg) {
        this.subscimg = subscimg;
    }
}
