/*
 * Serves a list of fragments to a pager: page i is fragmentList.get(i). The list is held by
 * reference, not copied, so it must not be null.
 */
package com.galvovex.yingda.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One pager page for each fragment of the list, in its order.
 */
public class DMXAFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;

	public DMXAFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
