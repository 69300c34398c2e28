/*
 * Extends the no-picture article holder for rows showing three pictures. Picture slots 0 to 2 each
 * pair a Fresco SimpleDraweeView with its own overlay ImageView, and the index in the field names
 * matches the index in the layout ids.
 */
package com.valvotra.partynews.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvotra.partynews.R;

public class ArticleThreesquareimageViewHolder extends ArticleNoImageViewHolder {
	public SimpleDraweeView iv_image0Face;
	public SimpleDraweeView iv_image1Face;
	public SimpleDraweeView iv_image2Face;
	public ImageView overlayImage0;
	public ImageView overlayImage1;
	public ImageView overlayImage2;
	public TextView tv_imageCount;  //查看图片数目
	/**
	 * Runs the superclass lookups first, then adds the slot views; image_counts is the same id
	 * that the single-picture holder uses for its count label.
	 */
	public ArticleThreesquareimageViewHolder(View itemView) {
		super(itemView);
		iv_image0Face = (SimpleDraweeView) itemView.findViewById(R.id.item_image_0);
		iv_image1Face = (SimpleDraweeView) itemView.findViewById(R.id.item_image_1);
		iv_image2Face = (SimpleDraweeView) itemView.findViewById(R.id.item_image_2);
		tv_imageCount = (TextView) itemView.findViewById(R.id.image_counts);
		overlayImage0 = (ImageView)itemView.findViewById(R.id.item_image_0_overlay);
		overlayImage1 = (ImageView)itemView.findViewById(R.id.item_image_1_overlay);
		overlayImage2 = (ImageView)itemView.findViewById(R.id.item_image_2_overlay);
	}

}
