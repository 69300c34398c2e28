/*
 * Serializable subscription record that extends Result. It adds a name, image path, official text,
 * deleted and subscribed flags, an image number and two long identifiers, each reached through a
 * plain getter and setter.
 */
package com.valvotra.partynews.model.entity.subscription;

import com.valvotra.partynews.model.entity.Result;

import java.io.Serializable;

public class mainSubscription extends Result implements Serializable {

    private String subscriptname;
    /**
     * The flags and subscimg are boxed types, so they stay null until set, and unboxing a null one
     * into a primitive throws NullPointerException.
     */
    private Boolean deleted;
    private String imgpath;
    private String official;
    private Boolean issubscript;
    private Integer subscimg;
    /**
     * Unlike the boxed fields, id and usid are primitive longs, so an unset value reads as 0.
     */
    private long id;
    private long usid;

    public String getSubscriptname() {
        return subscriptname;
    }

    public void setSubscriptname(String subscriptname) {
        this.subscriptname = subscriptname;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getOfficial() {
        return official;
    }

    public void setOfficial(String official) {
        this.official = official;
    }

    public Boolean getIssubscript() {
        return issubscript;
    }

    public void setIssubscript(Boolean issubscript) {
        this.issubscript = issubscript;
    }

    public Integer getSubscimg() {
        return subscimg;
    }

    public void setSubscimg(Integer subscimg) {
        this.subscimg = subscimg;
    }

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
}
