package com.galvovex.yingda.firstissue.slidingmenu;

/**
 * The sliding menu of BaseSlidingFragmentActivity. The menus themselves slide inside
 * HomeSideShowView; this object only keeps the touch mode that the column screens set.
 */
public class SlidingMenu {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	private int touchModeAbove = TOUCHMODE_MARGIN;

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}
}
