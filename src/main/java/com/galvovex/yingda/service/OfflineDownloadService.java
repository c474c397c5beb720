package com.galvovex.yingda.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.LoginActivity;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.ReaderHelper;

import java.util.ArrayList;

/**
 * Downloads the first page of every column of the site (readApp.columns) and stores it through
 * ReaderHelper, so that the lists can be read offline. ReaderApplication.OfflineDownProgress goes
 * from 0 to 100 while it runs; a start while a download runs is refused.
 */
public class OfflineDownloadService extends Service {
	private static final String TAG = "OfflineDownloadService";
	/** Articles stored per column: the first page of a list. */
	private static final int PAGE_COUNT = 20;

	private volatile boolean running = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (running) {
			Log.i(TAG, "offline download already running: start refused");
			return START_NOT_STICKY;
		}
		running = true;
		ReaderApplication.OfflineDownProgress = 0;
		final ArrayList<Column> columns = new ArrayList<Column>(((ReaderApplication) getApplication()).columns);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				int done = 0;
				for (Column column : columns) {
					download(column);
					done++;
					ReaderApplication.OfflineDownProgress = done * 100 / columns.size();
					Log.i(TAG, "offline " + column.getColumnName() + " " + ReaderApplication.OfflineDownProgress + "%");
				}
				ReaderApplication.OfflineDownProgress = 100;
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "离线新闻下载完成", Toast.LENGTH_SHORT).show();
						running = false;
						stopSelf();
					}
				});
			}
		}.start();
		return START_NOT_STICKY;
	}

	/** Stores the column's first page, the way the lists fetch it (its own id as parent). */
	private void download(Column column) {
		int columnId = column.getColumnID();
		try {
			if (LoginActivity.isLogin) {
				ReaderHelper.columnTextFilesDocGenerate(this, ReaderApplication.columnServer, columnId,
						column.getColumnVersion(), 0, 0, PAGE_COUNT, columnId, LoginActivity.userName,
						LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
			} else {
				ReaderHelper.columnTextFilesDocGenerate(this, ReaderApplication.columnServer, columnId,
						column.getColumnVersion(), 0, 0, PAGE_COUNT, columnId);
			}
		} catch (Exception e) {
			Log.i(TAG, "offline download of column " + columnId + " failed: " + e);
		}
	}
}
