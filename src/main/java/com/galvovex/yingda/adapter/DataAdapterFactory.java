package com.galvovex.yingda.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The article lists shown on screens, kept per activity (class) and column, with one counter per
 * activity: the number of rows the activity holds.
 */
public class DataAdapterFactory {

	private static final HashMap<String, ArrayList<HashMap<String, String>>> dataLists = new HashMap<String, ArrayList<HashMap<String, String>>>();
	private static final HashMap<String, Integer> counters = new HashMap<String, Integer>();

	private static String key(Activity activity) {
		return activity == null ? "" : activity.getClass().getName();
	}

	/** The list stored for this activity and column; an empty list when none is. */
	public static synchronized ArrayList<HashMap<String, String>> getDataList(Activity activity, int columnId) {
		ArrayList<HashMap<String, String>> list = dataLists.get(key(activity) + "_" + columnId);
		if (list == null) {
			list = new ArrayList<HashMap<String, String>>();
			dataLists.put(key(activity) + "_" + columnId, list);
		}
		return list;
	}

	/** Stores the list itself, so a caller may grow it in place (null stores an empty list). */
	public static synchronized void setDataList(Activity activity, ArrayList<HashMap<String, String>> list, int columnId) {
		dataLists.put(key(activity) + "_" + columnId, list != null ? list : new ArrayList<HashMap<String, String>>());
	}

	public static synchronized int getCurrentCounter(Activity activity) {
		Integer counter = counters.get(key(activity));
		return counter == null ? 0 : counter;
	}

	public static synchronized void setCurrentCounter(Activity activity, int counter) {
		counters.put(key(activity), counter);
	}
}
