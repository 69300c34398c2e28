package com.valvotra.partynews.buisness.my;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.home.ImageDetail;
import com.valvotra.partynews.utils.ACache;
import com.valvotra.partynews.utils.FileUtil;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import java.util.List;

/**
 * Settings → "cover": shows the start-screen cover the next launch will use, i.e. the splash ad
 * that HomeFragment cached ("start_ad_json_info") and whose face image it downloaded to
 * FileUtil.PROJECT_PATH (flag "ad_media_data_has_downlod"), the same file LaunchActivityAD shows.
 * Without one, a "no cover" note is shown.
 */
public class CoverFragment extends BaseFragment {

    public CoverFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cover, container, false);
        BaseActivity host = getBaseActivity();
        if (host != null) {
            host.setTitle("封面");
        }
        Bitmap cover = loadCover();
        ImageView image = (ImageView) view.findViewById(R.id.iv_cover);
        if (cover != null) {
            image.setImageBitmap(cover);
        } else {
            image.setVisibility(View.GONE);
            view.findViewById(R.id.tv_cover_none).setVisibility(View.VISIBLE);
        }
        return view;
    }

    /** The downloaded face image of the cached splash ad, or null. */
    private Bitmap loadCover() {
        if (!SharedPreferenceManager.getBoolean("ad_media_data_has_downlod", false)) {
            return null;
        }
        Object cached = ACache.get(getActivity()).getAsObject("start_ad_json_info");
        if (!(cached instanceof NewsItemData)) {
            return null;
        }
        NewsItemData ad = (NewsItemData) cached;
        List<ImageDetail> imgs = ad.getB_imgs();
        if (imgs == null || imgs.isEmpty()) {
            imgs = ad.getA_imgs();
        }
        String face = null;
        if (imgs != null) {
            for (ImageDetail img : imgs) {
                if (img != null && img.isImg_isFace()) {
                    face = img.getImg_url();
                }
            }
        }
        int slash = face == null ? -1 : face.lastIndexOf('/');
        if (slash <= 0) {
            return null;
        }
        return BitmapFactory.decodeFile(FileUtil.PROJECT_PATH + face.substring(slash));
    }
}
