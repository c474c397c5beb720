/*
 * Lists the stored issues of one newspaper. onCreate picks the chosen newspaper from the list
 * extra by position, sets the title, and reads its issues from DbCrudServer on a plain thread.
 * That thread stores them in issueList and signals the handler. On the main thread the handler
 * either says there are no issues or binds names and dates to a two-line list.
 */
package com.galvovex.yingda.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.dpsstore.DbCrudServer;
import com.galvovex.yingda.R;
import com.galvovex.yingda.bean.ColumnPdf;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shelf of one newspaper: the issues stored for the newspaper chosen in the cover flow
 * (extras columnpdfList, position, journalID).
 */
public class ShelfActivity extends Activity {
	private String TAG = "ShelfActivity";
	private ListView issueListView;
	private ArrayList<HashMap<String, String>> issueList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.misc_shelf);
		ArrayList<ColumnPdf> columnpdfList = (ArrayList<ColumnPdf>) getIntent().getSerializableExtra("columnpdfList");
		// A missing position picks the first newspaper.
		int position = getIntent().getIntExtra("position", 0);
		final ColumnPdf columnPdf = columnpdfList.get(position);
		Log.i(TAG, "journalID===" + columnPdf.journalID + ",position===" + position);
		((TextView) findViewById(R.id.misc_shelf_title)).setText(columnPdf.journalName);
		issueListView = (ListView) findViewById(R.id.misc_shelf_list);
		new Thread() {
			public void run() {
				issueList = DbCrudServer.getInstance(ShelfActivity.this).getIssueList(columnPdf.journalID);
				// The handler runs on the main thread, where the adapter must be set. issueList is
				// written before the message is sent.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (issueList == null || issueList.size() == 0) {
				Toast.makeText(ShelfActivity.this, "暂无期刊", Toast.LENGTH_SHORT).show();
				return;
			}
			// Each row shows issueName on the first line and issueDate under it.
			issueListView.setAdapter(new SimpleAdapter(ShelfActivity.this, issueList,
					android.R.layout.simple_list_item_2, new String[] { "issueName", "issueDate" },
					new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	};
}
