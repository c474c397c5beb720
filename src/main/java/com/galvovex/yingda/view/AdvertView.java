package com.galvovex.yingda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The advert strip a local service screen may hold; no line of the app fills it.
 */
public class AdvertView extends LinearLayout {

	public AdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
