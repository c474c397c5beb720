package com.galvovex.yingda.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the scrolling column grid (pages of six buttons).
 */
public class NewsViewPagerSimple extends ViewPager {
	public NewsViewPagerSimple(Context context) {
		super(context);
	}

	public NewsViewPagerSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
