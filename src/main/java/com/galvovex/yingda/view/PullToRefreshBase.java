/*
 * Wraps an AbsListView made by the subclass in a vertical layout, under a hidden text header one
 * pull distance tall. Touches are taken from the list only when it sits at its top and the finger
 * has moved down past the touch slop. From then on the header shows the pull hint and the saved
 * refresh time. Letting go past the distance calls the refresh listener and blocks new pulls until
 * onRefreshComplete saves the time and hides the header. The list's scroll callbacks drive the
 * last-item check.
 */
package com.galvovex.yingda.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A list view under a pull header: pulling down at the top and letting go past the header's
 * height fires OnRefreshListener; the last item coming into view fires OnLastItemVisibleListener.
 * The time of each column's last refresh is kept in the given preferences.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout implements
		AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	protected T refreshableView;
	private TextView headerView;
	private OnRefreshListener onRefreshListener;
	private OnLastItemVisibleListener onLastItemVisibleListener;
	private SharedPreferences readerMsg;
	private int columnId;
	private float downY = -1;
	private boolean isPulling = false;
	private boolean isRefreshing = false;
	private final int pullDistance;
	private Object lastAdapter;
	private int lastTotal = -1;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Sixty dp in pixels: at density 2 the header is 120 px tall, and a pull must go past 120
		// px to refresh.
		pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setVisibility(View.GONE);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, pullDistance));
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setOnScrollListener(this);
		// Height 0 with weight 1 gives the list all the height the header leaves.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	/** The preferences that keep each column's last refresh time. */
	public void initColumnDateInfo(SharedPreferences readerMsg, Context context) {
		this.readerMsg = readerMsg;
	}

	/** The column whose refresh time the header shows; may be called off the UI thread. */
	public void setDateByColumnId(int columnId) {
		this.columnId = columnId;
	}

	private String lastDate() {
		// Times are kept per column under keys like refreshDate_12; with no preferences or no
		// stored time, the header shows no date line.
		String date = readerMsg == null ? null : readerMsg.getString("refreshDate_" + columnId, null);
		return date == null ? "" : "\n最后更新: " + date;
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		if (readerMsg != null) {
			readerMsg.edit().putString("refreshDate_" + columnId,
					new SimpleDateFormat("MM-dd HH:mm").format(new Date())).commit();
		}
		headerView.setVisibility(View.GONE);
	}

	private boolean isReadyForPull() {
		if (refreshableView.getChildCount() == 0) {
			return true;
		}
		// Ready only when position 0 is the first visible item and its top has not scrolled above
		// the top padding.
		return refreshableView.getFirstVisiblePosition() == 0
				&& refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh runs, the list keeps every touch, so no second pull can start.
		if (isRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			isPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && isReadyForPull()
					&& ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				isPulling = true;
			}
			break;
		}
		// Once true, the rest of the gesture goes to onTouchEvent instead of the list.
		return isPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isPulling) {
			return super.onTouchEvent(ev);
		}
		float distance = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			headerView.setVisibility(View.VISIBLE);
			headerView.setText((distance > pullDistance ? "松开刷新" : "下拉刷新") + lastDate());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isPulling = false;
			downY = -1;
			// A cancel, or a release short of the distance, just hides the header; a release past
			// it with a listener set starts the refresh.
			if (distance > pullDistance && ev.getAction() == MotionEvent.ACTION_UP && onRefreshListener != null) {
				isRefreshing = true;
				headerView.setText("正在刷新..." + lastDate());
				onRefreshListener.onRefresh();
			} else {
				headerView.setVisibility(View.GONE);
			}
			return true;
		}
		return true;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** Fires once for each list (adapter and size) whose last item comes into view. */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onLastItemVisibleListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& (view.getAdapter() != lastAdapter || totalItemCount != lastTotal)) {
			// Recording the adapter and the count stops repeat calls while the user stays at the
			// same bottom; appended items or a new adapter let it fire again.
			lastAdapter = view.getAdapter();
			lastTotal = totalItemCount;
			onLastItemVisibleListener.onLastItemVisible();
		}
	}
}
