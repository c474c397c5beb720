package com.galvovex.yingda.firstissue;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.PListTypeXmlParser;
import com.galvovex.yingda.common.XmlParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The left menu: the site's columns (readApp.columns). A tap opens the column in the home
 * screen through HomeMainView, as a grid button does, and slides the main page back.
 */
public class HomeLeftView {
	private static final String TAG = "HomeLeftView";
	/** The adapter of the list; HomeMainView highlights the opened column through it. */
	public static LeftColumnAdapter adapter;
	/** The column ID shown in the home screen, -1 for none. */
	public static int thisAttID = -1;
	private Activity activity;
	private HomeSideShowView myMoveView;
	private ReaderApplication readApp;
	private ListView listView;

	public HomeLeftView(Activity activity, HomeSideShowView myMoveView, ReaderApplication readApp) {
		this.activity = activity;
		this.myMoveView = myMoveView;
		this.readApp = readApp;
		listView = new ListView(activity);
		listView.setBackgroundColor(Color.rgb(0x2b, 0x2f, 0x36));
		adapter = new LeftColumnAdapter(readApp.columns);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openColumn(position);
			}
		});
	}

	public View getView() {
		return listView;
	}

	/**
	 * Looks the column's type up in listtool_bar_server_base like HomeMainView's grid does; a
	 * type with no entry shows the server-data error.
	 */
	void openColumn(int position) {
		Column column = readApp.columns.get(position);
		int columnId = column.getColumnID();
		String title = column.getColumnName();
		String type = PListTypeXmlParser.GetValueById(columnId + "", "ColumnType", activity, readApp.map_map_Id_Url);
		String activityName = "";
		ArrayList<HashMap<String, String>> items = XmlParseUtils.getList(activity, R.xml.listtool_bar_server_base, "item");
		for (HashMap<String, String> item : items) {
			if (item.get("name").equals(type)) {
				activityName = item.get("activity");
				break;
			}
		}
		Log.i(TAG, "openColumn " + columnId + " " + title + " type=" + type + " activity=" + activityName);
		if (activityName.equals("")) {
			Toast.makeText(activity, "服务器数据错误", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("Web".equals(type)) {
			HomeMainView.webUrl = PListTypeXmlParser.GetValueById(columnId + "", "ColumnValue", activity, readApp.map_map_Id_Url);
		}
		HomeMainView mainView = myMoveView.getMainView();
		mainView.setActivitytype(type);
		mainView.setCurrentIndex(position);
		mainView.setHomeTitle(title);
		adapter.setbackground(title);
		adapter.notifyDataSetChanged();
		mainView.showHomeView(activityName, columnId, title);
		mainView.show();
		myMoveView.moveToMain(true);
	}

	public static class LeftColumnAdapter extends BaseAdapter {
		private ArrayList<Column> columns;
		private String selectedTitle = "";

		LeftColumnAdapter(ArrayList<Column> columns) {
			this.columns = columns;
		}

		/** Highlights the row of the column with this title. */
		public void setbackground(String title) {
			selectedTitle = title;
		}

		public int getCount() {
			return columns.size();
		}

		public Object getItem(int position) {
			return columns.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
			String name = columns.get(position).getColumnName();
			tv.setText(name);
			tv.setTextSize(18);
			tv.setPadding(30, 24, 30, 24);
			boolean selected = name.equals(selectedTitle);
			tv.setTextColor(selected ? Color.rgb(0x20, 0x20, 0x20) : Color.WHITE);
			tv.setBackgroundColor(selected ? Color.rgb(0xf5, 0xc5, 0x42) : Color.TRANSPARENT);
			return tv;
		}
	}
}
