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

    public boolean isImg_isFace() {
        return img_isFace;
    }

    public String getImg_description() {
        return img_description;
    }
}
