package com.galvovex.yingda.firstissue.slidingmenu;

import android.support.v4.app.FragmentActivity;

/**
 * A FragmentActivity with a sliding menu; the column fragments set its touch mode.
 */
public class BaseSlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu = new SlidingMenu();

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}
