package com.galvovex.yingda.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.yingda.activity.BaseActivity;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.firstissue.HomeSideShowView;

import java.util.ArrayList;

/**
 * A horizontal, scrollable bar with one tab per column. A tap hands the tab's index to the
 * ColumnCallBack and, unless a side menu is open, marks that tab as selected.
 */
public class TabBarView extends HorizontalScrollView {

	/** Set by each column screen when it starts: the next tab bar begins at its left end. */
	public static boolean isFirst = true;

	private LinearLayout tabsLayout;
	private HomeSideShowView myMoveView;

	public TabBarView(Context context) {
		this(context, null);
	}

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabsLayout = new LinearLayout(context);
		tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void SetMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}

	public void setTabBar(Context context, ArrayList<Column> columns, int index, int parentColumnId,
			HomeSideShowView myMoveView, final BaseActivity.ColumnCallBack callBack) {
		this.myMoveView = myMoveView;
		clearTabBarView();
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < columns.size(); i++) {
			TextView tab = new TextView(context);
			tab.setText(columns.get(i).getColumnName());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding / 2, padding, padding / 2);
			final int tabIndex = i;
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int state = TabBarView.this.myMoveView == null ? 0 : TabBarView.this.myMoveView.getNowState();
					if (state != 1 && state != 2) {
						selectItem(tabIndex);
					}
					callBack.callBack(tabIndex);
				}
			});
			tabsLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		if (isFirst) {
			scrollTo(0, 0);
			isFirst = false;
		}
		selectItem(index);
	}

	/** Marks the tab at index as selected and scrolls it into view. */
	public void selectItem(int index) {
		if (index < 0 || index >= tabsLayout.getChildCount()) {
			return;
		}
		for (int i = 0; i < tabsLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabsLayout.getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? Color.WHITE : Color.DKGRAY);
			tab.setBackgroundColor(i == index ? Color.rgb(0xC6, 0x28, 0x28) : Color.TRANSPARENT);
		}
		View tab = tabsLayout.getChildAt(index);
		smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
	}

	public void clearTabBarView() {
		tabsLayout.removeAllViews();
	}
}
