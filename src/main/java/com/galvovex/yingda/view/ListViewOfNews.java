package com.galvovex.yingda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that tells its listener once each time its last row comes into view.
 */
public class ListViewOfNews extends ListView implements AbsListView.OnScrollListener {

	public interface OnListViewGetBottomListener {
		void onGetBottom();
	}

	private OnListViewGetBottomListener bottomListener;
	/** Item count at the last call, so that one bottom is reported once. */
	private int lastBottomCount = -1;

	public ListViewOfNews(Context context) {
		this(context, null);
	}

	public ListViewOfNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnGetBottomListener(OnListViewGetBottomListener listener) {
		this.bottomListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (bottomListener != null && visibleItemCount > 0 && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != lastBottomCount) {
			lastBottomCount = totalItemCount;
			bottomListener.onGetBottom();
		}
	}
}
