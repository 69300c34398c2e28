package com.valvotra.partynews.model.entity.home;

import java.io.Serializable;

/**
 * One image of an item: img_url (may be relative to the reply's domain), img_isFace (the cover
 * or splash image) and img_description.
 */
public class ImageDetail implements Serializable {
    private String img_url;
    private boolean img_isFace;
    private String img_description;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public boolean isImg_isFace() {
        return img_isFace;
    }

    public void setImg_isFace(boolean img_isFace) {
        this.img_isFace = img_isFace;
    }

    public String getImg_description() {
        return img_description;
    }

    public void setImg_description(String img_description) {
        this.img_description = img_description;
    }
}
