/*
 * Extends the no-picture article holder for rows with one picture: it adds the main Fresco image,
 * an avatar image, a play icon, a picture-count label and an overlay image. The superclass
 * constructor runs first, so the shared text and download views are resolved as well.
 */
package com.valvotra.partynews.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvotra.partynews.R;

public class ArticleOneImageViewHolder extends ArticleNoImageViewHolder {
	public SimpleDraweeView iv_imageFace;
	public ImageView mVideoStartImage;
	public TextView tv_imageCount;
	public SimpleDraweeView iv_headImageFace;
	public ImageView overlayImage;

	public ArticleOneImageViewHolder(View itemView) {
		super(itemView);
		iv_imageFace = (SimpleDraweeView) itemView.findViewById(R.id.image);
		mVideoStartImage =(ImageView) itemView.findViewById(R.id.start);
		tv_imageCount = (TextView) itemView.findViewById(R.id.image_counts);
		iv_headImageFace = (SimpleDraweeView)itemView.findViewById(R.id.iv_avatar);
		overlayImage = (ImageView)itemView.findViewById(R.id.overlay_image);
	}
}
