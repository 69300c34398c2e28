/*
 * Extends Result with a String data value and a NewsItemData datainfo payload, both stored and
 * returned unchanged by plain accessors.
 */
package com.valvotra.partynews.model.entity;

public class ADArticalEntity extends Result {
	/**
	 * 是否为广告文章
	 */
	private String data;
	/**
	 * 广告文章内容
	 */
	private NewsItemData datainfo;
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public NewsItemData getDatainfo() {
		return datainfo;
	}
	public void setDatainfo(NewsItemData datainfo) {
		this.datainfo = datainfo;
	}
}
