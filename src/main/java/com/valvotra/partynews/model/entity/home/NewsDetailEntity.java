package com.valvotra.partynews.model.entity.home;

import com.valvotra.partynews.model.entity.Result;

import java.io.Serializable;
import java.util.List;

/**
 * A page of comments: data is the reply code ("SUCCESS"), counts the total number of comments,
 * domain the base for relative image paths, datainfo the comments (or the replies of one).
 */
public class NewsDetailEntity extends Result {
    private String data;
    private int counts;
    private String domain;
    private List<CommentTrees> datainfo;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getCounts() {
        return counts;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public List<CommentTrees> getDatainfo() {
        return datainfo;
    }

    /**
     * A comment with its first replies (subComment, same shape). commentNum is the number of
     * replies. position, isOpen, isOpenTwoLeve and currentPage are kept by the client for the
     * list rows.
     */
    public static class CommentTrees implements Serializable {
        private Long commentId;
        private long userId;
        private String usernickname;
        private String userheadimg;
        private String commenttext;
        /** Creation time in ms. */
        private Long creatime;
        private Boolean isclicklike;
        private int praiseNum;
        private Integer commentNum;
        private List<CommentTrees> subComment;

        public int position;
        public boolean isOpen;
        public boolean isOpenTwoLeve;
        public int currentPage;

        public Long getCommentId() {
            return commentId;
        }

        public void setCommentId(Long commentId) {
            this.commentId = commentId;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUsernickname() {
            return usernickname;
        }

        public void setUsernickname(String usernickname) {
            this.usernickname = usernickname;
        }

        public String getUserheadimg() {
            return userheadimg;
        }

        public void setUserheadimg(String userheadimg) {
            this.userheadimg = userheadimg;
        }

        public String getCommenttext() {
            return commenttext;
        }

        public void setCommenttext(String commenttext) {
            this.commenttext = commenttext;
        }

        public Long getCreatime() {
            return creatime;
        }

        public void setCreatime(Long creatime) {
            this.creatime = creatime;
        }

        public Boolean getIsclicklike() {
            return isclicklike;
        }

        public void setIsclicklike(Boolean isclicklike) {
            this.isclicklike = isclicklike;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public Integer getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(Integer commentNum) {
            this.commentNum = commentNum;
        }

        public List<CommentTrees> getSubComment() {
            return subComment;
        }

        public void setSubComment(List<CommentTrees> subComment) {
            this.subComment = subComment;
        }
    }

    /**
     * A reply in the old comment format (tuname = name of the user replied to), read only by old
     * screens.
     */
    public static class SubComment implements Serializable {
        private long commentid;
        private long pid;
        private long uid;
        private String usernickname;
        private String userheadimg;
        private String commenttext;
        private long creatime;
        private Boolean isclicklike;
        private int clicklikes;
        private String tuname;

        /**
         * A reply of the comment {@code pid} given in the current format, as the old screens read
         * it (no name of the user replied to).
         */
        public static SubComment fromReply(CommentTrees reply, long pid) {
            SubComment sub = new SubComment();
            sub.commentid = reply.getCommentId() == null ? 0 : reply.getCommentId();
            sub.pid = pid;
            sub.uid = reply.getUserId();
            sub.usernickname = reply.getUsernickname();
            sub.userheadimg = reply.getUserheadimg();
            sub.commenttext = reply.getCommenttext();
            sub.creatime = reply.getCreatime() == null ? 0 : reply.getCreatime();
            sub.isclicklike = reply.getIsclicklike();
            sub.clicklikes = reply.getPraiseNum();
            return sub;
        }

        public long getCommentid() {
            return commentid;
        }

        public long getPid() {
            return pid;
        }

        public long getUid() {
            return uid;
        }

        public String getUsernickname() {
            return usernickname;
        }

        public String getUserheadimg() {
            return userheadimg;
        }

        public String getCommenttext() {
            return commenttext;
        }

        public long getCreatime() {
            return creatime;
        }

        public Boolean getIsclicklike() {
            return isclicklike;
        }

        public int getClicklikes() {
            return clicklikes;
        }

        public String getTuname() {
            return tuname;
        }
    }
}
