package com.galvovex.yingda.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The article rows of a local service column's first child, as NewsAdapter shows them.
 */
public class LocalTopAdapter extends NewsAdapter {

	public LocalTopAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, int iParentId,
			String iParentName, int columnId, int topArticleNum) {
		super(activity, dataList, iParentId, iParentName, topArticleNum, columnId);
	}
}
