/*
 * A horizontal row for a list's end: a small progress wheel, hidden until setProgressVisibility
 * shows it, then the text from setTextView.
 */
package com.galvovex.yingda.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "more" row at the bottom of a list: a small progress wheel and a text.
 */
public class FooterView extends LinearLayout {
	private ProgressBar progressBar;
	private TextView textView;

	public FooterView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		// 10 dp in pixels, used around the row and between the wheel and the text.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		addView(progressBar);
		textView = new TextView(context);
		textView.setPadding(pad, 0, 0, 0);
		addView(textView);
	}

	public void setTextView(String text) {
		textView.setText(text);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setProgressVisibility(int visibility) {
		progressBar.setVisibility(visibility);
	}
}
