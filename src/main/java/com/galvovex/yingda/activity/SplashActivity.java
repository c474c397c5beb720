package com.galvovex.yingda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.FileUtils;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher. Loads the site's columns (readApp.columns, readApp.homeColumns; reading them
 * records their types and values in map_map_Id_Url) and the headlines of the first column
 * (dataTopList), then starts the home screen. Offline, the columns and headlines stored before
 * are used; with none, it says so and stays.
 */
public class SplashActivity extends Activity {
	private static final String TAG = "SplashActivity";
	/** The headlines loaded here; HomeMainView uses them when its own list is empty. */
	public static ArrayList<HashMap<String, String>> dataTopList = new ArrayList<HashMap<String, String>>();
	private ReaderApplication readApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readApp = (ReaderApplication) getApplication();
		TextView name = new TextView(this);
		name.setText(R.string.app_name);
		name.setTextSize(32);
		name.setGravity(Gravity.CENTER);
		setContentView(name);
		new LoadTask().execute();
	}

	private class LoadTask extends AsyncTask<Void, Void, ArrayList<Column>> {
		@Override
		protected ArrayList<Column> doInBackground(Void... params) {
			Activity activity = SplashActivity.this;
			int siteid = ReaderApplication.siteid;
			try {
				int oldVersion = ReaderHelper.getColumnVersionByType(activity, siteid, 0);
				ReaderHelper.columnsDocGenerate(activity, ReaderApplication.columnServer, siteid, 0, oldVersion);
				ArrayList<Column> columns = ReaderHelper.getColumnsByAttId(activity, siteid, 0);
				if (columns == null || columns.size() == 0) return null;
				// The first column's articles are the headlines.
				Column top = columns.get(0);
				int count = Math.max(top.getColumnTopNum(), 1);
				ReaderHelper.columnTextFilesDocGenerate(activity, ReaderApplication.columnServer, top.getColumnID(),
						0, 0, 0, count, 0);
				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(activity, top.getColumnID(), 0, count,
						FileUtils.getStorePlace(), 0);
				if (map != null) {
					dataTopList = ReaderHelper.getColumnArticalsList(map);
				}
				// HomeMainView shows a headline's imageUrl as it is: make an image name absolute
				// under pubServer, as NewsAdapter does.
				for (HashMap<String, String> row : dataTopList) {
					String name = row.get("imageUrl");
					if (!StringUtils.isBlank(name) && !name.contains("http")) {
						row.put("imageUrl", ReaderApplication.pubServer + name);
					}
				}
				return columns;
			} catch (Exception e) {
				Log.i(TAG, "loading the columns failed: " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Column> columns) {
			if (columns == null) {
				Toast.makeText(SplashActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
				return;
			}
			readApp.columns = columns;
			readApp.homeColumns = new ArrayList<Column>(columns);
			Log.i(TAG, "columns " + columns.size() + ", headlines " + dataTopList.size());
			startActivity(new Intent(SplashActivity.this, HomeSideShowActivity.class));
			finish();
		}
	}
}
