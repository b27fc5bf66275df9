/*
 * Serves a caller-supplied list of fragments to a ViewPager by position, with the page count equal
 * to the list size.
 */
package com.rp.xywd.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 页面每次onResume都会用新的Fragment列表重建adapter；
 * FragmentStatePagerAdapter会移除旧adapter的Fragment，新的Fragment因此会重新加载数据。
 */
public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * The list order is the page order; getItem hands back the stored instance at that index.
	 */
	private List<Fragment> fragments;

	public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
