package com.galvovex.yingda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The newspaper cover flow: a Gallery of covers, the centred one selected.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpacing(10);
	}
}
