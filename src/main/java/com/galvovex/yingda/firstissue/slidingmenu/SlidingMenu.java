package com.galvovex.yingda.firstissue.slidingmenu;

/**
 * The sliding menu of BaseSlidingFragmentActivity. The menus themselves slide inside
 * HomeSideShowView by the title bar's buttons; this object keeps the touch mode that the column
 * screens set.
 */
public class SlidingMenu {
	private int touchModeAbove = 0;

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}
}
