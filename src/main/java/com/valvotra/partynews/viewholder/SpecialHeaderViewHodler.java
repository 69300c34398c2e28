/*
 * Caches the title, Fresco image and overlay image of a special header row. The image and
 * overlay_image ids are the same ones the single-picture article holder looks up, so both layouts
 * can share them.
 */
package com.valvotra.partynews.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvotra.partynews.R;
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

public class SpecialHeaderViewHodler extends BaseViewHolder{

    public SimpleDraweeView specialImage;
    public TextView specialText;
    public ImageView overlayImage;
    public SpecialHeaderViewHodler(View itemView) {
        super(itemView);
        specialText = (TextView)itemView.findViewById(R.id.special_title);
        specialImage = (SimpleDraweeView) itemView.findViewById(R.id.image);
        overlayImage = (ImageView)itemView.findViewById(R.id.overlay_image);
    }
}
