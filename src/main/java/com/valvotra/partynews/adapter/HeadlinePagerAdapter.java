/*
 * Provides the pages of an account's home ViewPager, with one HeadLinePagerFragment per tab title.
 * Each page receives a 1-based index, the account number, the entity and the channel id.
 * FragmentPagerAdapter reuses fragments it has already created, so an entity swapped in through
 * setHeadLineNumber reaches only pages created afterwards.
 */
package com.valvotra.partynews.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvotra.partynews.buisness.guanzhu.HeadLinePagerFragment;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;

/**
 * 头条号点击主页的时候 ViewPager的Adapter类
 */

public class HeadlinePagerAdapter extends FragmentPagerAdapter {
	private String[] tabTitles;
	private long headline_number;
	private GuanZhuContentEntity mEntity;
	private Long mChannelId;

	public HeadlinePagerAdapter(FragmentManager fm,Context context,String[] titles,long headline_number,GuanZhuContentEntity entity,Long channelId) {
		super(fm);
		tabTitles=titles;
		this.headline_number=headline_number;
		this.mEntity=entity;
		this.mChannelId =channelId;
	}

	@Override
	public Fragment getItem(int position) {
		// The page index is position + 1, so the first tab gets 1.
		return HeadLinePagerFragment.newInstance(position+1,headline_number,mEntity,mChannelId);
	}

	@Override
	public int getCount() {
		return tabTitles.length;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}

	/**
	 * Replaces only the entity given to newly created fragments; headline_number stays as set in
	 * the constructor.
	 */
	public void setHeadLineNumber(GuanZhuContentEntity headline_number){
		this.mEntity=headline_number;
	}
}
