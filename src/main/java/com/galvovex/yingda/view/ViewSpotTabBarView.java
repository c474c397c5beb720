package com.galvovex.yingda.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab bar of the image library's sub-columns; its pager keeps it in step through selectItem.
 */
public class ViewSpotTabBarView extends TabBarView {

	public ViewSpotTabBarView(Context context) {
		super(context);
	}

	public ViewSpotTabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
