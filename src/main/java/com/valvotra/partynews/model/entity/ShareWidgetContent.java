/*
 * Public-field holder for one share icon: its id, resource name and selected flag.
 */
package com.valvotra.partynews.model.entity;

public class ShareWidgetContent
{
	/**
	 * id
	 */
    public int icon_id;
    /**
     * 资源名
     */
    public String icon_name;
    /**
     * 是否选择
     */
    public boolean isSelected;
}
