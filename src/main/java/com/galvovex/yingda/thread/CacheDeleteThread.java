package com.galvovex.yingda.thread;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.galvovex.yingda.firstissue.HomeRightView;

import java.io.File;

/**
 * Clears the cache off the main thread: deletes everything under the app's cache folder (the
 * images that CacheUtils keeps), sets HomeRightView.isClear so that the home screen restarts on
 * return, then sends a message to the handler.
 */
public class CacheDeleteThread implements Runnable {
	private static final String TAG = "CacheDeleteThread";

	private final Activity activity;
	private final int appID;
	private final Handler handler;

	public CacheDeleteThread(Activity activity, int appID, Handler handler) {
		this.activity = activity;
		this.appID = appID;
		this.handler = handler;
	}

	public void run() {
		File cacheDir = activity.getCacheDir();
		int count = deleteContents(cacheDir);
		Log.i(TAG, "app " + appID + ": deleted " + count + " cached files under " + cacheDir);
		HomeRightView.isClear = true;
		handler.sendEmptyMessage(0);
	}

	/** Deletes what the folder holds (not the folder), returning the number of files deleted. */
	private static int deleteContents(File dir) {
		int count = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				count += deleteContents(file);
				file.delete();
			} else if (file.delete()) {
				count++;
			}
		}
		return count;
	}
}
