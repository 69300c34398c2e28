/*
 * Sizes and fills the cover images of a news list row from a NewsItemData. loadImage picks pixel
 * sizes from the item's show style and passes them to fullOneImageData or fullThreeImage. Those
 * pick an image list (b_imgs, else a_imgs, kept to face-flagged images when type is 6), set the
 * duration or count badge, size each image view and its overlay, and send each URL to displyImage.
 * The holder must be an ArticleOneImageViewHolder for the one-image paths and an
 * ArticleThreesquareimageViewHolder for the three-image path, or the casts throw
 * ClassCastException.
 */
package com.valvotra.partynews.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvotra.partynews.R;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.home.ImageDetail;
import com.valvotra.partynews.viewholder.ArticleOneImageViewHolder;
import com.valvotra.partynews.viewholder.ArticleThreesquareimageViewHolder;
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class LoadImageTools {
	/**
	 * Styles 1, 2, 5, 4 and 6 cast the context to Activity to read display metrics, so those
	 * styles need an Activity context. Style 3 only asks UIUtils for the screen width. Any other
	 * show style returns without touching the holder.
	 */
	public static void loadImage(final Context context, NewsItemData itemData,
			BaseViewHolder holder,String mDomain) {
		int type = itemData.getType();
		int showType = itemData.getShowStyle();
		int width = 0;
		int imageWidth = 0;
		int imageHeight = 0;;
		switch (showType) {
		case 1:
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			// The image is the screen width minus 30dp, but the height comes from the full screen
			// width. For a 1080px screen at density 3 that gives width 1080 - 90 = 990 and height
			// 1080*15/29 = 558 after integer division.
			imageWidth = width	- UIUtils.dipToPx(context, 30);
			imageHeight = (width * 15) / 29;
			fullOneImageData(context, type, holder,itemData,mDomain, imageWidth, imageHeight);
			break;
		case 2:
		case 5:
			dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			// Each of three columns gets the screen width minus 36dp, divided by 3, at a 95:63
			// ratio. For 1080px at density 3: (1080 - 108)/3 = 324 wide, and 63*324/95 = 214 high.
			imageWidth = (width - (DensityUtil.dp2px(context, 36))) / 3;
			imageHeight = (63 * imageWidth) / 95;
			fullOneImageData(context, type, holder,itemData,mDomain, imageWidth, imageHeight);
			break;
		case 3:
			width = UIUtils.getScreenWidthPixels(context);
			imageWidth = (width - (DensityUtil.dp2px(context, 36))) / 3;
			imageHeight = (63 * imageWidth) / 95;
			fullThreeImage(context, type, holder,itemData ,mDomain, imageWidth, imageHeight);
			break;
		case 4:
		case 6:
			dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = UIUtils.getScreenWidthPixels(context);
			imageWidth = (width - (DensityUtil.dp2px(context, 36))) / 3;
			// These styles use a square thumbnail of the same column width, e.g. 324x324.
			imageHeight =  imageWidth;
			fullOneImageData(context, type, holder,itemData, mDomain,imageWidth, imageHeight);
			break;
		default:
			break;
		}
	}
	//一张图加载
	public static void fullOneImageData(Context context, int type, BaseViewHolder holder, NewsItemData itemData, String mDomain, int imageWidth, int imageHeight) {
		// b_imgs is preferred, and a_imgs is used only when b_imgs is null or empty. The cast
		// assumes the getters return an ArrayList.
		ArrayList<ImageDetail> sourceImages = (ArrayList<ImageDetail>) itemData.getB_imgs();
		if(sourceImages == null || sourceImages.size() == 0) {
			sourceImages = (ArrayList<ImageDetail>) itemData.getA_imgs();
		}
		ArrayList<ImageDetail> images = null;
		// For type 6, only images flagged by isImg_isFace are kept, in their original order. A
		// null source leaves the list empty, so no URL is found later.
		if(type==6){
			images = new ArrayList<ImageDetail>();
			for(int j=0;sourceImages != null && j<sourceImages.size();j++){
				ImageDetail img = sourceImages.get(j);
				if(img.isImg_isFace()){
					images.add(img);
				}
			}
		}else{
			images = sourceImages;
		}
		switch (type) {
		case 1:// video
			// Negative durations are clamped to 0, and the value is multiplied by 1000 before
			// formatting, e.g. 95 becomes 95000.
			long during = itemData.getVideoTime();
			if (during <= 0) {
				during = 0;
			}
			if (((ArticleOneImageViewHolder) holder).tv_imageCount != null) {
				((ArticleOneImageViewHolder) holder).tv_imageCount.setVisibility(View.VISIBLE);
				DrawableUitls.setCompoundDrawablesWithIntrinsicBounds(((ArticleOneImageViewHolder) holder).tv_imageCount, R.drawable.gz_bofangtubiao, 0, 0, 0);
				((ArticleOneImageViewHolder) holder).tv_imageCount.setCompoundDrawablePadding(5);
				((ArticleOneImageViewHolder) holder).tv_imageCount
						.setText(DateTools.stringForTime((int) during * 1000));
			}
			if (((ArticleOneImageViewHolder) holder).mVideoStartImage != null) {
				((ArticleOneImageViewHolder) holder).mVideoStartImage.setVisibility(View.VISIBLE);
			}
			break;
		case 2:// gallery
			// The gallery count always comes from a_imgs, not from the chosen or filtered list.
			// For example, 12 images shows "12张图".
			ArrayList<ImageDetail> imgs = (ArrayList<ImageDetail>) itemData.getA_imgs();
			int len = 0;
			if (imgs != null) {
				len = imgs.size();
			}
			if (((ArticleOneImageViewHolder) holder).tv_imageCount != null) {
				((ArticleOneImageViewHolder) holder).tv_imageCount.setVisibility(View.VISIBLE);
				((ArticleOneImageViewHolder) holder).tv_imageCount.setText(len + "张图");
			}
			if (((ArticleOneImageViewHolder) holder).mVideoStartImage != null) {
				((ArticleOneImageViewHolder) holder).mVideoStartImage.setVisibility(View.GONE);
			}
			break;
		// Other types hide both the badge and the play icon, so a reused holder does not keep them
		// from an earlier item.
		default:
			if (((ArticleOneImageViewHolder) holder).tv_imageCount != null) {
				((ArticleOneImageViewHolder) holder).tv_imageCount.setVisibility(View.GONE);
			}
			if (((ArticleOneImageViewHolder) holder).mVideoStartImage != null) {
				((ArticleOneImageViewHolder) holder).mVideoStartImage.setVisibility(View.GONE);
			}
			break;
		}
		String imageUrl = null;
		// Video items use their own cover URL. Others use the first chosen image, and imageUrl
		// stays null when there is none, which displyImage shows as an empty image.
		if (type == 1) {
			imageUrl = itemData.getVideoFaceImg();
		}else {
			if (images != null && images.size() > 0) {
				ImageDetail image = images.get(0);
				imageUrl = image.getImg_url();
			}
		}
		// The overlay is given the same size as the face image so it covers it exactly in night
		// mode.
		if(((ArticleOneImageViewHolder) holder).iv_imageFace != null){
			((ArticleOneImageViewHolder) holder).iv_imageFace.getLayoutParams().width = imageWidth;
			((ArticleOneImageViewHolder) holder).iv_imageFace.getLayoutParams().height = imageHeight;
			((ArticleOneImageViewHolder) holder).overlayImage.getLayoutParams().width = imageWidth;
			((ArticleOneImageViewHolder) holder).overlayImage.getLayoutParams().height = imageHeight;
			displyImage(context,imageUrl, ((ArticleOneImageViewHolder) holder).iv_imageFace,((ArticleOneImageViewHolder) holder).overlayImage,mDomain);
		}
	}
	//三张图加载
	public static void fullThreeImage(Context context, int type, BaseViewHolder holder, NewsItemData itemData, String mDomain, int imageWidth, int imageHeight) {
		// The image list is chosen and filtered exactly as in fullOneImageData.
		ArrayList<ImageDetail> sourceImages = (ArrayList<ImageDetail>) itemData.getB_imgs();
		if(sourceImages == null || sourceImages.size() == 0) {
			sourceImages = (ArrayList<ImageDetail>) itemData.getA_imgs();
		}
		ArrayList<ImageDetail> images = null;
		if(type==6){
			images = new ArrayList<ImageDetail>();
			for(int j=0;sourceImages != null && j<sourceImages.size();j++){
				ImageDetail img = sourceImages.get(j);
				if(img.isImg_isFace()){
					images.add(img);
				}
			}
		}else{
			images = sourceImages;
		}
		// Unlike the one-image path, this holder has no play icon to toggle. Only the badge text
		// and visibility change.
		switch (type) {
		case 1:// video
			long during = itemData.getVideoTime();
			if (during <= 0) {
				during = 0;
			}
			if (((ArticleThreesquareimageViewHolder) holder).tv_imageCount != null) {
				((ArticleThreesquareimageViewHolder) holder).tv_imageCount.setVisibility(View.VISIBLE);
				DrawableUitls.setCompoundDrawablesWithIntrinsicBounds(((ArticleThreesquareimageViewHolder) holder).tv_imageCount, R.drawable.gz_bofangtubiao, 0, 0, 0);
				((ArticleThreesquareimageViewHolder) holder).tv_imageCount.setCompoundDrawablePadding(5);
				((ArticleThreesquareimageViewHolder) holder).tv_imageCount.setText(DateTools.stringForTime((int) during * 1000));

			}
			break;
		case 2:// gallery
			ArrayList<ImageDetail> imgs = (ArrayList<ImageDetail>) itemData.getA_imgs();
			int len = 0;
			if (imgs != null) {
				len = imgs.size();
			}
			if (((ArticleThreesquareimageViewHolder) holder).tv_imageCount != null) {
				((ArticleThreesquareimageViewHolder) holder).tv_imageCount.setVisibility(View.VISIBLE);
				((ArticleThreesquareimageViewHolder) holder).tv_imageCount.setText(len + "张图");
			}
			break;
		default:
			if (((ArticleThreesquareimageViewHolder) holder).tv_imageCount != null) {
				((ArticleThreesquareimageViewHolder) holder).tv_imageCount.setVisibility(View.GONE);
			}
			break;
		}
		
		// All three cells are shown only when at least three images exist, and any images after
		// the third are ignored. With fewer than three, all three cells are hidden and nothing is
		// loaded.
		if (images != null && images.size() >= 3) {
			ImageDetail image0 = images.get(0);
			ImageDetail image1 = images.get(1);
			ImageDetail image2 = images.get(2);
			if(((ArticleThreesquareimageViewHolder) holder).iv_image0Face != null){
				((ArticleThreesquareimageViewHolder) holder).iv_image0Face.setVisibility(View.VISIBLE);
				((ArticleThreesquareimageViewHolder) holder).iv_image0Face.getLayoutParams().width = imageWidth;
				((ArticleThreesquareimageViewHolder) holder).overlayImage0.getLayoutParams().width = imageWidth;
				((ArticleThreesquareimageViewHolder) holder).iv_image0Face.getLayoutParams().height = imageHeight;
				((ArticleThreesquareimageViewHolder) holder).overlayImage0.getLayoutParams().height = imageHeight;
			}
			if(((ArticleThreesquareimageViewHolder) holder).iv_image1Face != null){
				((ArticleThreesquareimageViewHolder) holder).iv_image1Face.setVisibility(View.VISIBLE);
				((ArticleThreesquareimageViewHolder) holder).iv_image1Face.getLayoutParams().width = imageWidth;
				((ArticleThreesquareimageViewHolder) holder).overlayImage1.getLayoutParams().width = imageWidth;
				((ArticleThreesquareimageViewHolder) holder).iv_image1Face.getLayoutParams().height = imageHeight;
				((ArticleThreesquareimageViewHolder) holder).overlayImage1.getLayoutParams().height = imageHeight;
			}
			if(((ArticleThreesquareimageViewHolder) holder).iv_image2Face != null){
			((ArticleThreesquareimageViewHolder) holder).iv_image2Face.setVisibility(View.VISIBLE);
			((ArticleThreesquareimageViewHolder) holder).iv_image2Face.getLayoutParams().width = imageWidth;
			((ArticleThreesquareimageViewHolder) holder).overlayImage2.getLayoutParams().width = imageWidth;
			((ArticleThreesquareimageViewHolder) holder).iv_image2Face.getLayoutParams().height = imageHeight;
			((ArticleThreesquareimageViewHolder) holder).overlayImage2.getLayoutParams().height = imageHeight;
			}
			String imageUrl0 = image0.getImg_url();
			String imageUrl1 = image1.getImg_url();
			String imageUrl2 = image2.getImg_url();
			if(((ArticleThreesquareimageViewHolder) holder).iv_image0Face != null){
				displyImage(context,imageUrl0,
						((ArticleThreesquareimageViewHolder) holder).iv_image0Face,
						((ArticleThreesquareimageViewHolder) holder).overlayImage0, mDomain);
			}
			if(((ArticleThreesquareimageViewHolder) holder).iv_image1Face != null){
				displyImage(context,imageUrl1,
						((ArticleThreesquareimageViewHolder) holder).iv_image1Face,
						((ArticleThreesquareimageViewHolder) holder).overlayImage1,mDomain);
			}
			if(((ArticleThreesquareimageViewHolder) holder).iv_image2Face != null){
				displyImage(context,imageUrl2,
						((ArticleThreesquareimageViewHolder) holder).iv_image2Face,
						((ArticleThreesquareimageViewHolder) holder).overlayImage2, mDomain);
			}
		} else {
			// The cells are set to GONE here, and the branch above sets them back to VISIBLE, so a
			// reused holder ends up right either way.
			if(((ArticleThreesquareimageViewHolder) holder).iv_image0Face != null){
				((ArticleThreesquareimageViewHolder) holder).iv_image0Face.setVisibility(View.GONE);
			}
			if(((ArticleThreesquareimageViewHolder) holder).iv_image1Face != null){
				((ArticleThreesquareimageViewHolder) holder).iv_image1Face.setVisibility(View.GONE);
			}
			if(((ArticleThreesquareimageViewHolder) holder).iv_image2Face != null){
				((ArticleThreesquareimageViewHolder) holder).iv_image2Face.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 显示图片
	 */
	public static void displyImage(Context context,String imageUrl, SimpleDraweeView face, ImageView overlayImage,String domain) {
		// An empty or null URL loads an empty URI, which clears any image left in a reused view.
		if (TextUtils.isEmpty(imageUrl)) {
			face.setImageURI(Uri.parse(""));
		} else {
			// URLs that Validator.isIPAddr does not match are joined to the domain by
			// UrlUtils.getMergedURL. Matching ones are used unchanged.
			if (!Validator.isIPAddr(imageUrl)) {
				imageUrl = UrlUtils.getMergedURL(domain, imageUrl);
			}
			// When the Wi-Fi-only picture setting is on and the device is not on Wi-Fi, an empty
			// URI is loaded instead of the real one.
			if (SharedPreferenceManager.getShowPicInWiFi()) {
				if (NetUtil.isWiFi(context)) {
					face.setImageURI(Uri.parse(imageUrl));
				} else {
					face.setImageURI(Uri.parse(""));

				}
			} else {
				face.setImageURI(Uri.parse(imageUrl));
			}
		}
		// The overlay is shown only in night mode. This runs for every call, including empty URLs,
		// so its visibility always follows the current setting.
		if (SharedPreferenceManager.getNightMode()) {
			overlayImage.setVisibility(View.VISIBLE);
		} else {
			overlayImage.setVisibility(View.GONE);
		}
	}
}
