package com.galvovex.yingda.sideshow;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;

/**
 * The article list (SideNewsFragment) of the column whose id comes as the String extra thisAttID,
 * under a title bar with the column's name (readApp.thisAttName).
 */
public class SideNewsListActivity extends FragmentActivity {
	/** The extra holding the column id, and the screen's settings; subclasses change them. */
	protected String idKey = "thisAttID";
	protected String title = null;
	protected boolean fromMaintain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		String id = extras.getString(idKey);
		int columnId = id == null ? 0 : Integer.parseInt(id.trim());
		if (title == null) {
			title = ((ReaderApplication) getApplication()).thisAttName;
		}
		LinearLayout root = titledPage(this, title);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.home_side_container);
		root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (savedInstanceState != null) {
			return;
		}
		Bundle args = new Bundle();
		args.putInt("thisAttID", columnId);
		args.putString("theParentColumnName", title);
		args.putBoolean("fromMaintain", fromMaintain);
		args.putParcelable("myMoveView", extras.getParcelable("myMoveView"));
		SideNewsFragment fragment = new SideNewsFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
	}

	/** Makes activity's content a vertical page under a title bar showing title, and returns the page. */
	public static LinearLayout titledPage(Activity activity, String title) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundResource(R.color.title_bar_bg);
		titleView.setPadding(0, 16, 0, 16);
		root.addView(titleView);
		activity.setContentView(root);
		return root;
	}
}
