package com.mimelio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of fragments.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private FragmentManager fm;
	private List<Fragment> fragments;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// FragmentPagerAdapter finds a page's fragment again by the tag "android:switcher:<pager
		// id>:<position>". When a screen builds a new adapter with new fragments for the same
		// pager (OnLineStudyActivity does on every onResume), the old fragment under that tag is
		// removed first, so the new one is shown instead of the stale one.
		String tag = "android:switcher:" + container.getId() + ":" + position;
		Fragment old = fm.findFragmentByTag(tag);
		if (old != null && old != fragments.get(position)) {
			fm.beginTransaction().remove(old).commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
		return super.instantiateItem(container, position);
	}
}
