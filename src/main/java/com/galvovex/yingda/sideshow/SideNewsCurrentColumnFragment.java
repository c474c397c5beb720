package com.galvovex.yingda.sideshow;

import android.content.Intent;
import android.os.Bundle;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.common.ReaderHelper;

import java.util.HashMap;

/**
 * The article list of one image-library tab (SideNewsMorePageFragment gives theParentColumnID,
 * thisAttID, theParentColumnName and myMoveView). The screening screen's keywords arrive as
 * result 101 with key1 / key2 and reload the list filtered by them; two blank keywords list the
 * whole column again.
 */
public class SideNewsCurrentColumnFragment extends SideNewsFragment {
	private static final int SCREENING_GETKEYWORD_SUCCESS = 101;
	private String screeningKeyword1 = null;
	private String screeningKeyword2 = null;
	private boolean isScreen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNewsView = false;
	}

	@Override
	protected HashMap<String, Object> loadPage(int lastFileId, int rowNumber) {
		if (!isScreen) {
			return super.loadPage(lastFileId, rowNumber);
		}
		return (HashMap<String, Object>) ReaderHelper.getScreenArticalMap(mContext, ReaderApplication.columnServer,
				thisColumnID, 0, lastFileId, rowNumber, PAGE_SIZE, theParentColumnId, screeningKeyword1,
				screeningKeyword2, ReaderApplication.siteid);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == SCREENING_GETKEYWORD_SUCCESS && data != null && data.getExtras() != null) {
			screeningKeyword1 = data.getExtras().getString("key1");
			screeningKeyword2 = data.getExtras().getString("key2");
			isScreen = !(StringUtils.isBlank(screeningKeyword1) && StringUtils.isBlank(screeningKeyword2));
			if (listView != null && !isLoading) {
				new FirstPageTask().execute();
			}
		}
	}
}
