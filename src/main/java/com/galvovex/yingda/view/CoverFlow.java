package com.galvovex.yingda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The newspaper cover flow: a Gallery of covers, the centred one selected.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

	public CoverFlow(Context context) {
		super(context);
		setSpacing(10);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpacing(10);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSpacing(10);
	}
}
