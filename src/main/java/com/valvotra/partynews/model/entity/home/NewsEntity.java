package com.valvotra.partynews.model.entity.home;

import java.io.Serializable;
import java.util.List;

/**
 * A news row of the old list format: the article plus its images, comment count and special-topic
 * data. A new instance already holds an empty article, so callers may fill it through
 * getArticle(). isRead, checked and colloID are kept by the client.
 */
public class NewsEntity implements Serializable {
    private Article article = new Article();
    private List<String> a_imgs;
    private Integer commonts;
    private boolean zhuanti;
    private String specialimg;
    private String details;
    /** Collection id, used to cancel a collection. */
    private long colloID;
    private boolean checked;
    public boolean isRead;

    public Article getArticle() {
        return article;
    }

    public List<String> getA_imgs() {
        return a_imgs;
    }

    public Integer getCommonts() {
        return commonts;
    }

    public boolean isZhuanti() {
        return zhuanti;
    }

    public String getSpecialimg() {
        return specialimg;
    }

    public String getDetails() {
        return details;
    }

    public long getColloID() {
        return colloID;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * The article of a row: the top-level {@link com.valvotra.partynews.model.entity.home.Article}
     * plus source and specialid (the special topic a zhuanti row opens).
     */
    public static class Article extends com.valvotra.partynews.model.entity.home.Article {
        private String source;
        private long specialid;

        public String getSource() {
            return source;
        }

        public long getSpecialid() {
            return specialid;
        }

    }
}
