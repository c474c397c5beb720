package com.galvovex.yingda.firstissue;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.galvovex.yingda.ReaderApplication;

/**
 * The home screen's three pages: the left menu (HomeLeftView, the columns), the main page
 * (HomeMainView) and the right menu (HomeRightView, "more"). State 0 shows the main page,
 * state 1 slides it right to show the left menu, state 2 slides it left to show the right menu.
 * It is handed to the column fragments as a Parcelable argument; a parcelled copy reads back as
 * the live view.
 */
public class HomeSideShowView extends ViewGroup implements Parcelable {
	private static final String TAG = "HomeSideShowView";
	/** Tab position and column count that the column screens set for the sliding menus. */
	public static int startPosition = 0;
	public static int columnsize = 0;
	private static HomeSideShowView current;
	private Activity activity;
	private ReaderApplication readApp;
	private HomeLeftView leftView;
	private HomeMainView mainView;
	private HomeRightView rightView;
	private View mainPage;
	private int nowState = 0;

	public HomeSideShowView(Activity activity, ReaderApplication readApp, FragmentManager fm) {
		super(activity);
		current = this;
		this.activity = activity;
		this.readApp = readApp;
		String columnId = readApp.columns.get(0).getColumnID() + "";
		getLeftView();
		rightView = new HomeRightView(activity, this);
		mainView = new HomeMainView(activity, this, null, readApp, fm, readApp.currentCounter, columnId);
		mainPage = mainView.getView();
		rightView.getView().setVisibility(View.INVISIBLE);
		addView(rightView.getView());
		addView(mainPage);
	}

	public HomeMainView getMainView() {
		return mainView;
	}

	/** The left menu, made when first asked for (HomeMainView asks before it uses its adapter). */
	public HomeLeftView getLeftView() {
		if (leftView == null) {
			leftView = new HomeLeftView(activity, this, readApp);
			leftView.getView().setVisibility(View.INVISIBLE);
			addView(leftView.getView(), 0);
		}
		return leftView;
	}

	public HomeRightView getRightView() {
		return rightView;
	}

	public int getNowState() {
		return nowState;
	}

	public void moveToLeft(boolean animate) {
		moveTo(1, animate);
	}

	public void moveToRight(boolean animate) {
		moveTo(2, animate);
	}

	public void moveToMain(boolean animate) {
		moveTo(0, animate);
	}

	private void moveTo(int state, boolean animate) {
		Log.i(TAG, "moveTo " + state);
		nowState = state;
		int menu = menuWidth();
		float x = state == 1 ? menu : state == 2 ? -menu : 0;
		if (state == 1) leftView.getView().setVisibility(View.VISIBLE);
		if (state == 2) rightView.getView().setVisibility(View.VISIBLE);
		if (state != 1) leftView.getView().setVisibility(View.INVISIBLE);
		if (state != 2) rightView.getView().setVisibility(View.INVISIBLE);
		if (animate) {
			mainPage.animate().translationX(x).setDuration(250).start();
		} else {
			mainPage.setTranslationX(x);
		}
	}

	/** A menu takes four fifths of the width; the rest of the main page stays in sight. */
	private int menuWidth() {
		return getWidth() * 4 / 5;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cw = child == mainPage ? w : w * 4 / 5;
			child.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), hSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = rightView != null && child == rightView.getView() ? w - child.getMeasuredWidth() : 0;
			child.layout(left, 0, left + child.getMeasuredWidth(), h);
		}
		if (mainPage != null && nowState != 0) {
			mainPage.setTranslationX(nowState == 1 ? menuWidth() : -menuWidth());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(nowState);
	}

	public static final Parcelable.Creator<HomeSideShowView> CREATOR = new Parcelable.Creator<HomeSideShowView>() {
		public HomeSideShowView createFromParcel(Parcel source) {
			source.readInt();
			return current;
		}

		public HomeSideShowView[] newArray(int size) {
			return new HomeSideShowView[size];
		}
	};
}
