/*
 * Holds share data: link, text, title, image URL and image flag.
 */
package com.valvotra.partynews.window;

public class ShareBean {
	public String shareUrl;
	public String contentText;
	public String title;
	public String imageUrl;
	public Boolean hasImage;
}
