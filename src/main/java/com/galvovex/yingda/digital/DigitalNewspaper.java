/*
 * Shows one newspaper. onCreate reads the extras, wires the article list's click handler and
 * starts PagesTask, which fetches the child columns off the main thread and then adds one tappable
 * page name per column to pagesView. showPage marks the chosen page selected, keeps its ID in
 * thisPageID and starts ArticlesTask, whose result replaces dataList and the list's adapter. A tap
 * on an article reads dataList and thisPageID as they stand at that moment.
 */
package com.galvovex.yingda.digital;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.NewsContentViewActivity;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.FileUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.common.ReaderHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One newspaper of the new cover flow (extras columnID, columnName, position): its pages (the
 * child columns) as a row of page names, and the articles of the chosen page, each opening
 * NewsContentViewActivity.
 */
public class DigitalNewspaper extends Activity {
	private String TAG = "DigitalNewspaper";
	private int columnID;
	private String columnName;
	private ArrayList<Column> pages = new ArrayList<Column>();
	/**
	 * One map per article on show, read both by the adapter (title) and by the click handler
	 * (imageUrl, fileId); ArticlesTask replaces it whole.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private LinearLayout pagesView;
	private ListView listView;
	/**
	 * Column ID of the page last chosen in showPage; the click handler passes it on as the
	 * article's column.
	 */
	private int thisPageID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.misc_digital);
		// Without the extra the ID is 0.
		columnID = getIntent().getIntExtra("columnID", 0);
		columnName = getIntent().getStringExtra("columnName");
		// The position extra is only logged.
		Log.i(TAG, "columnID===" + columnID + ",position===" + getIntent().getIntExtra("position", 0));
		((TextView) findViewById(R.id.misc_digital_title)).setText(columnName);
		pagesView = (LinearLayout) findViewById(R.id.misc_digital_pages);
		listView = (ListView) findViewById(R.id.misc_digital_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes dataList directly, since dataList is what the adapter
				// shows.
				HashMap<String, String> articleMap = dataList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("columnType", "digital");
				bundle.putString("imageUrl", articleMap.get("imageUrl"));
				// Passed as a query fragment rather than a bare ID, e.g. page 57 gives
				// "&columnId=57".
				bundle.putString("columnId", "&columnId=" + thisPageID);
				// These two give the article's place among the rows, e.g. the third of 20 rows
				// gives totalCounter 20 and currentID 2.
				bundle.putInt("totalCounter", dataList.size());
				bundle.putInt("currentID", position);
				bundle.putInt("theNewsID", MapUtils.getInteger(articleMap, "fileId"));
				bundle.putInt("thisParentColumnId", columnID);
				bundle.putString("thisParentColumnName", columnName);
				Intent intent = new Intent(DigitalNewspaper.this, NewsContentViewActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		new PagesTask().execute();
	}

	/** The pages of the newspaper: its child columns, fetched and stored, or read back offline. */
	private class PagesTask extends AsyncTask<Void, Void, ArrayList<Column>> {
		@Override
		protected ArrayList<Column> doInBackground(Void... params) {
			// The fetch runs first because the list returned is read from the store by
			// getColumnsByAttId, not taken from the fetch.
			ReaderHelper.columnsDocGenerate(DigitalNewspaper.this, ReaderApplication.columnServer,
					ReaderApplication.siteid, columnID, 0);
			return ReaderHelper.getColumnsByAttId(DigitalNewspaper.this, ReaderApplication.siteid, columnID);
		}

		@Override
		protected void onPostExecute(ArrayList<Column> result) {
			// With no pages nothing is added to the page row and no article task starts.
			if (result == null || result.size() == 0) {
				Toast.makeText(DigitalNewspaper.this, "网络不给力，请退出重试", Toast.LENGTH_SHORT).show();
				return;
			}
			pages = result;
			for (int i = 0; i < pages.size(); i++) {
				// A final copy of the loop index, so each listener keeps its own page.
				final int index = i;
				// Inflated without attaching; addView below attaches it.
				TextView pageView = (TextView) getLayoutInflater().inflate(R.layout.misc_digital_page, pagesView, false);
				pageView.setText(pages.get(i).getColumnName());
				pageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPage(index);
					}
				});
				pagesView.addView(pageView);
			}
			// The first page opens by default; result is not empty here, so index 0 exists.
			showPage(0);
		}
	}

	private void showPage(int index) {
		for (int i = 0; i < pagesView.getChildCount(); i++) {
			pagesView.getChildAt(i).setSelected(i == index);
		}
		// pages and the children of pagesView share positions, because one loop built both.
		thisPageID = pages.get(index).getColumnID();
		new ArticlesTask().execute(thisPageID);
	}

	/** The articles of one page: the first 20, fetched and stored, or read back offline. */
	private class ArticlesTask extends AsyncTask<Integer, Void, ArrayList<HashMap<String, String>>> {
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Integer... params) {
			// Fetches the first 20 articles of the page given in params[0], with the newspaper's
			// columnID as parent; the read below asks the store for the same 20.
			ReaderHelper.columnTextFilesDocGenerate(DigitalNewspaper.this, ReaderApplication.columnServer,
					params[0], 0, 0, 0, 20, columnID);
			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(DigitalNewspaper.this, params[0], 0, 20,
					FileUtils.getStorePlace(), columnID);
			return ReaderHelper.getColumnArticalsList(map);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			// A null result shows an empty list instead of keeping the previous page's articles.
			dataList = result == null ? new ArrayList<HashMap<String, String>>() : result;
			// Each row shows only the article's title value.
			listView.setAdapter(new SimpleAdapter(DigitalNewspaper.this, dataList,
					android.R.layout.simple_list_item_1, new String[] { "title" },
					new int[] { android.R.id.text1 }));
		}
	}
}
