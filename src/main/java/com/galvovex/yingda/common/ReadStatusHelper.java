package com.galvovex.yingda.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which articles the user has opened. NewsContentViewActivity marks an article read when it shows
 * it; NewsAdapter greys the titles of read articles. Kept in the "readStatus" preferences.
 */
public class ReadStatusHelper {

	private static final String PREFS = "readStatus";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Marks the article with this fileId read. */
	public static void markRead(Context context, int fileId) {
		prefs(context).edit().putBoolean(String.valueOf(fileId), true).commit();
	}

	/** True once any article has been marked read, so the list must look at each row. */
	public static boolean isReadStatusMarked(Context context) {
		return !prefs(context).getAll().isEmpty();
	}

	public static boolean isRead(Activity activity, Context context, int fileId) {
		return prefs(context).getBoolean(String.valueOf(fileId), false);
	}
}
