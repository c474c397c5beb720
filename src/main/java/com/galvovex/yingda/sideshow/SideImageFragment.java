/*
 * onCreate reads the arguments, and onCreateView inflates the grid, sets its click listener and
 * starts ImagesTask. The task fetches the column's first page from the server when the network is
 * up, then always reads that page back from the local store and gives the rows to an ImageAdapter
 * on the UI thread. The images field joins the two: the task replaces it, and the click listener
 * indexes into it by grid position. A tap while a side menu is open slides the main page back
 * instead of opening a set.
 */
package com.galvovex.yingda.sideshow;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.ImageViewActivity;
import com.galvovex.yingda.adapter.ImageAdapter;
import com.galvovex.yingda.common.FileUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An image column (ImageGridActivity): the column's image sets in a grid, each opening
 * ImageViewActivity. The first page is fetched from the server and read back from the local store,
 * so the sets stored earlier still show offline.
 */
public class SideImageFragment extends Fragment {
	private static final String TAG = "SideImageFragment";

	private Activity activity;
	private HomeSideShowView myMoveView;
	private int thisAttID = 0;
	private String theParentColumnName = "";
	private GridView imageGrid;
	private ArrayList<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		Bundle arguments = getArguments();
		// Missing arguments give id 0 and an empty column name.
		myMoveView = arguments.getParcelable("myMoveView");
		thisAttID = arguments.getInt("thisAttID", 0);
		theParentColumnName = arguments.getString("theParentColumnName", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.side_image_fragment, container, false);
		imageGrid = (GridView) view.findViewById(R.id.side_image_grid);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// With no home view, the state counts as 0, so every tap opens its set.
				int nowState = myMoveView == null ? 0 : myMoveView.getNowState();
				// States 1 and 2 mean the left or right menu is open.
				if (nowState == 1 || nowState == 2) {
					myMoveView.moveToMain(true);
				} else {
					// The position indexes the same list that onPostExecute handed to the adapter.
					openImageSet(images.get(position));
				}
			}
		});
		new ImagesTask().execute();
		return view;
	}

	/** Opens one image set with the extras that HomeMainView.dealImageItemClick gives. */
	private void openImageSet(HashMap<String, String> itemData) {
		Log.i(TAG, "打开图集===" + MapUtils.getString(itemData, "fileId"));
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("shareUrl", MapUtils.getString(itemData, "shareUrl"));
		bundle.putBoolean("isCollect", false);
		bundle.putString("fileId", MapUtils.getString(itemData, "fileId"));
		// The same fileId is sent twice, once as a string and once as an integer read through
		// MapUtils.
		bundle.putInt("theNewsID", MapUtils.getInteger(itemData, "fileId"));
		bundle.putString("title", MapUtils.getString(itemData, "title"));
		bundle.putInt("theParentColumnId", thisAttID);
		// A query fragment rather than a bare id; column 35, for example, gives "&columnId=35".
		bundle.putString("columnId", "&columnId=" + thisAttID);
		bundle.putString("theParentColumnName", theParentColumnName);
		intent.putExtras(bundle);
		intent.setClass(activity, ImageViewActivity.class);
		activity.startActivity(intent);
	}

	private class ImagesTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			// When offline, the fetch is skipped and only sets stored earlier are read.
			if (InfoHelper.checkNetWork(activity)) {
				ReaderHelper.columnTextFilesDocGenerate(activity, ReaderApplication.columnServer, thisAttID, 0, 0, 0,
						SideNewsFragment.PAGE_SIZE, thisAttID);
			}
			// Reads the first page from offset 0, with the column's own id as parent, as it was
			// stored by the fetch above.
			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(activity, thisAttID, 0, SideNewsFragment.PAGE_SIZE,
					FileUtils.getStorePlace(), thisAttID);
			return ReaderHelper.getColumnArticalsList(map);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			images = result;
			// An empty result shows the network-error toast, but an adapter is still set, so the
			// grid is cleared rather than left as it was.
			if (images.size() == 0) {
				Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
			ImageAdapter adapter = new ImageAdapter(activity, activity, images, imageGrid, thisAttID);
			// Gives the adapter the home view, so it too can act on an open side menu.
			adapter.setMyMoveView(myMoveView);
			imageGrid.setAdapter(adapter);
		}
	}
}
