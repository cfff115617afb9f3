/*
 * Supplies a view pager with four tab fragments, a new instance per request: positions 0 to 3 give
 * Markting_frag, Ordering_frag, Collecting_frag and ShopNews_frag, and getCount keeps the pager
 * from asking beyond 3.
 */
package com.mitemex.vetcare_visits;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
	public TabPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);

	}

	@Override
	public Fragment getItem(int i) {
		switch (i) {
		case 0:
			return new Markting_frag();
		case 1:
			return new Ordering_frag();
		case 2:
			return new Collecting_frag();
		case 3:
			return new ShopNews_frag();

		default:
			break;
		}
		return null;
	}

	@Override
	public int getCount() {
		return 4;
	}
}
