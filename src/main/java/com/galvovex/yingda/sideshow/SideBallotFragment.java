/*
 * On view creation, a worker thread fetches the first page of the column's votes from the server,
 * then reads that page back from the local store as rows and posts them to a Handler. The Handler
 * builds a NewsAdapter for those rows, or shows a toast and sets no adapter when none came back.
 * The column is the one in the static HomeLeftView.thisAttID at the moment the view is made, not
 * one passed in the arguments.
 */
package com.galvovex.yingda.sideshow;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.adapter.NewsAdapter;
import com.galvovex.yingda.common.FileUtils;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.firstissue.HomeLeftView;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 投票: the votes of the column being shown (HomeLeftView.thisAttID) in NewsAdapter rows; a vote
 * row opens BallotActivity through NewsAdapter.dealBallot.
 */
public class SideBallotFragment extends Fragment {
	private String TAG = "SideBallotFragment";
	private Activity activity;
	private ListView listView;
	private int thisColumnID;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		HomeSideShowActivity.isMainView = false;
		HomeSideShowActivity.isDestory = false;
		SideNewsFragment.isNewsView = false;
		View view = inflater.inflate(R.layout.misc_list, container, false);
		listView = (ListView) view.findViewById(R.id.misc_listview);
		// Copied once, so a later change to the static field does not change which column this
		// fragment loads.
		thisColumnID = HomeLeftView.thisAttID;
		new Thread() {
			public void run() {
				// The fetch passes version 0, last id 0, row 0 and one page of
				// SideNewsFragment.PAGE_SIZE rows, with the column's own id as parent. The store
				// is read whatever the fetch brought, so pages stored earlier can still show.
				ReaderHelper.columnTextFilesDocGenerate(activity, ReaderApplication.columnServer,
						thisColumnID, 0, 0, 0, SideNewsFragment.PAGE_SIZE, thisColumnID);
				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(activity, thisColumnID, 0, SideNewsFragment.PAGE_SIZE,
						FileUtils.getStorePlace(), thisColumnID);
				handler.obtainMessage(0, ReaderHelper.getColumnArticalsList(map)).sendToTarget();
			}
		}.start();
		return view;
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, String>> dataList = (ArrayList<HashMap<String, String>>) msg.obj;
			// A null or empty list shows "no votes yet" and leaves the list view without an
			// adapter.
			if (dataList == null || dataList.size() == 0) {
				Toast.makeText(activity, "暂无投票", Toast.LENGTH_SHORT).show();
				return;
			}
			NewsAdapter adapter = new NewsAdapter(activity, dataList, thisColumnID, "", thisColumnID);
			// The home view passed in the arguments goes to the adapter, so its rows can slide the
			// side menus.
			adapter.setMyMoveView((HomeSideShowView) getArguments().getParcelable("myMoveView"));
			listView.setAdapter(adapter);
		}
	};
}
