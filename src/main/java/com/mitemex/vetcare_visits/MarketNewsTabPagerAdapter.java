/*
 * Feeds a swipeable tab pager with exactly one page, a newly created ShopNews_frag.
 */
package com.mitemex.vetcare_visits;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MarketNewsTabPagerAdapter extends FragmentStatePagerAdapter {
	public MarketNewsTabPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);

	}

	@Override
	public Fragment getItem(int i) {
		// Only position 0 is used because getCount returns 1; any other index returns null.
		switch (i) {
		case 0:
			return new ShopNews_frag();

		default:
			break;

		}
		return null;
	}

	@Override
	public int getCount() {
		return 1;
	}
}
