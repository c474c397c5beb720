package com.galvovex.yingda.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;

/**
 * Base of the screens with a title bar (title_view_title, title_btn_back).
 */
public class BaseActivity extends Activity {
	protected Context mContext;
	protected ReaderApplication readApp;
	protected Activity instance;

	/**
	 * Called back with the index of the column tapped in a tab bar.
	 */
	public interface ColumnCallBack {
		void callBack(int index);
	}

	protected void initTitleView(String title) {
		TextView titleView = (TextView) findViewById(R.id.title_view_title);
		titleView.setText(title);
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
