package com.galvovex.yingda.activity;

import android.view.View;

import com.galvovex.yingda.firstissue.HomeMainView;

/**
 * Shows or hides the loading progress of the title bar while a column loads.
 */
public class AndroidReader {
	public static void progressBarDisplay(boolean show, String title) {
		if (HomeMainView.titleProgressView != null) {
			HomeMainView.titleProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if (HomeMainView.titleText != null && title != null) {
			HomeMainView.titleText.setText(title);
		}
	}
}
