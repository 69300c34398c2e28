package com.valvotra.partynews.model;

import java.io.Serializable;

/**
 * State of one ad-app download: the APK url, the local file it goes to, whether it finished,
 * and the progress (startPoint = bytes done, endPoint = last byte).
 */
public class ApkDownloadInfo implements Serializable {
    private String downloadUrl;
    private String downloadLocalFile;
    private boolean hasDownlodFinish;
    private int startPoint;
    private int endPoint;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadLocalFile() {
        return downloadLocalFile;
    }

    public void setDownloadLocalFile(String downloadLocalFile) {
        this.downloadLocalFile = downloadLocalFile;
    }

    public boolean isHasDownlodFinish() {
        return hasDownlodFinish;
    }

    public void setHasDownlodFinish(boolean hasDownlodFinish) {
        this.hasDownlodFinish = hasDownlodFinish;
    }

    public int getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
    }

    public int getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(int endPoint) {
        this.endPoint = endPoint;
    }
}
