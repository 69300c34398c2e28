/*
 * Shows one gallery image in a SimpleDraweeView, loaded from the "url" argument that newInstance
 * stores, scaled with FIT_CENTER. The callback is a plain field set by the caller after creation
 * and read only on a tap. It can therefore be null, for example after the system recreates the
 * fragment, and then taps do nothing.
 */
package com.valvotra.partynews.buisness.duotumode.xin;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;

/**
 * One page of the image gallery: the image at the "url" argument, scaled to fit. A tap on the page
 * goes to the gallery's {@link ClickViewInterface} (which shows or hides its bars).
 */
public class ImageDetailFragment extends BaseFragment {

    private static final String ARG_URL = "url";

    private ClickViewInterface mCallback;

    /**
     * The URL goes into the arguments so it survives the fragment being recreated.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(ClickViewInterface callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_detail, container, false);
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.image_detail);
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        // A missing argument becomes an empty URI instead of a null string.
        image.setImageURI(Uri.parse(url == null ? "" : url));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.clickView();
                }
            }
        });
        return view;
    }
}
