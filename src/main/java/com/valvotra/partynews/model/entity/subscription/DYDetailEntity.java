package com.valvotra.partynews.model.entity.subscription;

import java.io.Serializable;
import java.util.List;

/**
 * Articles of one subscription: d in the current reply (s envelope), datainfo in the old one
 * (read only by the old subscription screens).
 */
public class DYDetailEntity implements Serializable {
    private List<DYDetail> d;
    private List<DYDetail> datainfo;

    public List<DYDetail> getD() {
        return d;
    }

    public void setD(List<DYDetail> d) {
        this.d = d;
    }

    public List<DYDetail> getDatainfo() {
        return datainfo;
    }

    /**
     * One subscription article; put into Bundles under "DYDetail".
     */
    public static class DYDetail implements Serializable {
        private long id;
        private String title;
        /** Publication time as sent by the server. */
        private String publishTime;
        private String author;
        private List<String> imgs;
        private DYArticle article;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getAuthor() {
            return author;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public DYArticle getArticle() {
            return article;
        }

    }

    /**
     * The article behind a subscription entry; contentFile is its page path.
     */
    public static class DYArticle implements Serializable {
        private long id;
        private String title;
        private String contentFile;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContentFile() {
            return contentFile;
        }

    }
}
