package com.valvotra.partynews.model.entity.home;

import java.io.Serializable;

/**
 * Reply of the special-topic lookup: datainfo is the topic header, domain the base for its image.
 */
public class SpecialEntity implements Serializable {
    private String domain;
    private SpecialDetail datainfo;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public SpecialDetail getDatainfo() {
        return datainfo;
    }

    /**
     * Header of a special topic: introduction text and image path.
     */
    public static class SpecialDetail implements Serializable {
        private String details;
        private String specialimg;

        public String getDetails() {
            return details;
        }

        public String getSpecialimg() {
            return specialimg;
        }

    }
}
