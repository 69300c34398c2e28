/*
 * Holds one article as a bean: its text, source and author, timestamps, read counters, and display
 * and push flags. Most accessors return fields as stored. The read totals are formatted for
 * display, and a few nullable Boolean and Integer getters substitute false or 0 for null, while
 * the rest can still return null.
 */
package com.valvotra.partynews.model.entity.home;

import java.io.Serializable;

/**
 * Every field is a primitive, a wrapper or a String, so Java serialization can write an instance
 * whole.
 */
public class Article implements Serializable {

    /**
     * 文章id
     */
    private Long id;
    /**
     * 发布时间
     */
    private long createTime;
    /**
     * 文章标题
     */
    private String title;
    /**
     * 文章内容
     */
    private String content;
    /**
     * Channel the article belongs to; because it is a primitive, it reads 0 when never set.
     */
    private long channelId;
    /**
     * 文章来源
     */
    private String comefrom;

    /**
     * 文章副标题
     */
    private String subtitle;
    /**
     * 点击量
     */
    private long clickReadNum;
    /**
     * Summed with clickReadNum by getReadnum and getPlayNum to give the displayed total.
     */
    private long fetchReadNum;
    private long initReadNum;

    /**
     * Returns the stored wrapper, which is null until setVideo is called, so unboxing it straight
     * into a boolean condition throws NullPointerException.
     */
    public Boolean getVideo() {
        return isVideo;
    }

    public void setVideo(Boolean video) {
        this.isVideo = video;
    }

    private Boolean isVideo;

    /**
     * Adds the three counters and picks a format by size: below 10000 the exact number is shown;
     * otherwise the total is divided by 10000 with integer truncation and marked 万+. For example,
     * 3 + 12000 + 500 = 12503 gives 1万+阅读, and 9999 stays 9999阅读.
     */
    public String getReadnum() {
        long count = clickReadNum+fetchReadNum+initReadNum;
        if(count < 10000) {
            return (count + "阅读");
        }else {
            return(count/10000 + "万+阅读");
        }
    }

    /**
     * Uses the same sum and threshold as getReadnum with a play-count suffix; a total of 25000
     * gives 2万+次播放 because the division drops the remainder.
     */
    public String getPlayNum() {
        long count = clickReadNum+fetchReadNum+initReadNum;
        if(count < 10000) {
            return (count + "次播放");
        }else {
            return(count/10000 + "万+次播放");
        }
    }
    private String pushError;
    private Boolean push;
    /**
     * 无图文章内容
     */
    private String nopicContent;
    /**
     * 作者
     */
    private String hlUser;
    /**
     * 状态
     */
    private Integer status;
    private boolean isRe;
    /**
     * 文章类型
     */
    private Integer type;
    /**
     * 是否评论
     */
    private Boolean commented;
    private Integer subscriptid;
    /**
     * 是否推荐
     */
    private Boolean recommend;
    /**
     * 专题状态
     */
    private boolean zhuanti;
    /**
     * 在线时间
     */
    private long onlineTime;
    private Integer showstyle;
    /**
     * 删除状态
     */
    private Boolean deleted;
    /**
     * 跳转地址
     */
    private String url;
    /**
     * 置顶时间
     */
    private String topTime;

    private String sourcename;
    /**
     * 文章日志
     */
    private long logId;
    private long editid;
    private int open;
    private String adetails;

    /**
     * Nullable account id that stays null, not 0, when absent.
     */
    private Long openAccountId;

    /**
     *
     * 是否纯图文
     */
    private Boolean isonlyimg;
    /**
     * 是否置顶
     */
    private Boolean istop;
    private Boolean ishot;
    private Boolean ishottop;
    private Boolean isrecommendtop;

    public Long getOpenAccountId() {
        return openAccountId;
    }

    public void setOpenAccountId(Long openAccountId) {
        this.openAccountId = openAccountId;
    }

    public long getClickReadNum() {
        return clickReadNum;
    }

    public void setClickReadNum(long clickReadNum) {
        this.clickReadNum = clickReadNum;
    }

    public long getFetchReadNum() {
        return fetchReadNum;
    }

    public void setFetchReadNum(long fetchReadNum) {
        this.fetchReadNum = fetchReadNum;
    }

    public long getInitReadNum() {
        return initReadNum;
    }

    public void setInitReadNum(long initReadNum) {
        this.initReadNum = initReadNum;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getAdetails() {
        return adetails;
    }

    public void setAdetails(String adetails) {
        this.adetails = adetails;
    }

    public long getEditid() {
        return editid;
    }

    public void setEditid(long editid) {
        this.editid = editid;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public boolean isZhuanti() {
        return zhuanti;
    }

    public void setZhuanti(boolean zhuanti) {
        this.zhuanti = zhuanti;
    }

    /**
     * getIshot, getIshottop and getIsrecommendtop return the raw wrapper and may be null.
     */
    public Boolean getIshot() {
        return ishot;
    }

    public void setIshot(Boolean ishot) {
        this.ishot = ishot;
    }

    public Boolean getIshottop() {
        return ishottop;
    }

    public void setIshottop(Boolean ishottop) {
        this.ishottop = ishottop;
    }

    public Boolean getIsrecommendtop() {
        return isrecommendtop;
    }

    public void setIsrecommendtop(Boolean isrecommendtop) {
        this.isrecommendtop = isrecommendtop;
    }

    /**
     * May return null, as may getPushError when no push error has been recorded.
     */
    public Boolean getPush() {
        return push;
    }

    public void setPush(Boolean push) {
        this.push = push;
    }

    public String getPushError() {
        return pushError;
    }

    public void setPushError(String pushError) {
        this.pushError = pushError;
    }

    public String getSourcename() {
        return sourcename;
    }

    public void setSourcename(String sourcename) {
        this.sourcename = sourcename;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    /**
     * Unlike getDeleted, this returns null when the flag was never set.
     */
    public Boolean getCommented() {
        return commented;
    }

    public void setCommented(Boolean commented) {
        this.commented = commented;
    }

    public String getContent() {
        return content;
    }

    /**
     * content and nopicContent are stored separately; nothing here derives one from the other.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getNopicContent() {
        return nopicContent;
    }

    public void setNopicContent(String nopicContent) {
        this.nopicContent = nopicContent;
    }

    /**
     * createTime and onlineTime are plain long values that default to 0; no unit is fixed for them
     * in this class.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Substitutes false for null, so the result can be unboxed without a NullPointerException;
     * getIsonlyimg, getIstop and getRecommend follow the same rule.
     */
    public Boolean getDeleted() {
        return deleted == null ? false : deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getHlUser() {
        return hlUser;
    }

    public void setHlUser(String hlUser) {
        this.hlUser = hlUser;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getIsonlyimg() {
        return isonlyimg == null ? false : isonlyimg;
    }

    public void setIsonlyimg(Boolean isonlyimg) {
        this.isonlyimg = isonlyimg;
    }

    public Boolean getIstop() {
        return istop == null ? false : istop;
    }

    public void setIstop(Boolean istop) {
        this.istop = istop;
    }

    public Boolean getRecommend() {
        return recommend == null ? false : recommend;
    }

    public void setRecommend(Boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * Substitutes 0 for a missing style, so callers get a number even when the field was never
     * set.
     */
    public Integer getShowstyle() {
        return showstyle == null ? 0 : showstyle;
    }

    public void setShowstyle(Integer showstyle) {
        this.showstyle = showstyle;
    }

    public String getComefrom() {
        return comefrom;
    }

    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }

    /**
     * status, subscriptid and type come back as nullable Integer wrappers with no default applied.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSubscriptid() {
        return subscriptid;
    }

    public void setSubscriptid(Integer subscriptid) {
        this.subscriptid = subscriptid;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * topTime is kept as a String, unlike the long timestamps, so no numeric parsing happens here.
     */
    public String getTopTime() {
        return topTime;
    }

    public void setTopTime(String topTime) {
        this.topTime = topTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Backed by the primitive isRe, so it reads false until setRe(true) is called.
     */
    public boolean isRe() {
        return isRe;
    }

    public void setRe(boolean re) {
        isRe = re;
    }
}
