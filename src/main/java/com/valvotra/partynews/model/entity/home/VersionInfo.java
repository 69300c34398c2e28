package com.valvotra.partynews.model.entity.home;

import java.io.Serializable;

/**
 * The version file: status 0 = valid, result = the newest version.
 */
public class VersionInfo implements Serializable {
    private int status;
    private Data result;

    public int getStatus() {
        return status;
    }

    public Data getResult() {
        return result;
    }

    public void setResult(Data result) {
        this.result = result;
    }

    /**
     * The newest version: code (versionCode; the file may give a number or a numeric string,
     * Gson reads both into a String), isForce ("true"/"false"), the APK urls and the change text.
     */
    public static class Data implements Serializable {
        private String code;
        private String isForce;
        private String url;
        private String url_360;
        private String content;

        public String getCode() {
            return code;
        }

        public String getIsForce() {
            return isForce;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl_360() {
            return url_360;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
