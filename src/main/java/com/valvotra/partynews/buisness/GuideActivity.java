/*
 * Shows a swipeable intro of fixed drawables and closes when the last page is tapped. The length
 * of imageIdList sets the adapter's page count, and that count also sizes the circle indicator.
 * The pager's page-selected events keep the indicator on the current page. Each page fragment gets
 * its position through its arguments and uses it to pick its image.
 */
package com.valvotra.partynews.buisness;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.widget.indicatior.XCircleIndicator;

public class GuideActivity extends BaseActivity {

    /**
     * The array's length is the page count, and its last entry is the page that shows the closing
     * tap target.
     */
    private final static int[] imageIdList = new int[]{
            R.drawable.guidepage_01,
            R.drawable.guidepage_02,
            R.drawable.guidepage_03,
            R.drawable.guidepage_04,
    };
    ViewPager vp;
    XCircleIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        vp = (ViewPager) findViewById(R.id.guidePager);
        indicator = (XCircleIndicator) findViewById(R.id.xCircleIndicator);
        GuideAdapter ga = new GuideAdapter(getSupportFragmentManager());
        vp.setAdapter(ga);
        // The indicator is sized from the adapter count, so the number of dots always matches the
        // number of pages.
        indicator.initData(ga.getCount());
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Builds a new GuideFragmentItem for each position; FragmentPagerAdapter keeps fragments it
     * has already created and reuses them.
     */
    public static class GuideAdapter extends FragmentPagerAdapter {
        public GuideAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            GuideFragmentItem fgi = GuideFragmentItem.newInstance(position);
            return fgi;

        }

        @Override
        public int getCount() {
            return imageIdList.length;

        }

    }

    public static class GuideFragmentItem extends Fragment {

        /**
         * The index is stored in the arguments bundle, which Android restores when it recreates
         * the fragment, so the page keeps its image.
         */
        public static GuideFragmentItem newInstance(int index) {

            GuideFragmentItem guideFragmentItem = new GuideFragmentItem();
            Bundle bun = new Bundle();
            bun.putInt("index", index);
            guideFragmentItem.setArguments(bun);
            return guideFragmentItem;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The index must lie between 0 and the array length minus one, because it is used
            // directly as an array index.
            int index = getArguments().getInt("index");
            View view = inflater.inflate(R.layout.fragment_guide_item1, null);
            ImageView iv = (ImageView) view.findViewById(R.id.ad_image);
            iv.setImageResource(imageIdList[index]);
            // Only the last page shows tv_ty and gets a click listener on the whole view, and that
            // listener finishes the host only when it is a GuideActivity.
            if (index == imageIdList.length - 1) {
                view.findViewById(R.id.tv_ty).setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity mActivity = getActivity();
                        if (mActivity instanceof GuideActivity) {
                            mActivity.finish();

                        }
                    }
                });
            }
            return view;
        }
    }
}
