/*
 * Mutable record with public fields for a view type, title, news item, selection flag and two
 * positions.
 */
package com.valvotra.partynews.model.entity.my;

import com.valvotra.partynews.model.entity.NewsItemData;

public class ReadHistoryTypeEntity {
    public int viewType;
    public String viewTitle;
    public NewsItemData viewData;
    public boolean isSelected;
    public int position;
    public int parentPosition;
}
