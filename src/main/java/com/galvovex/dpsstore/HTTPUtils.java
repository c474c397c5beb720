package com.galvovex.dpsstore;

import android.content.Context;

import com.galvovex.mobile.common.InfoHelper;

public class HTTPUtils {

	/** True when a network is connected, so images may be downloaded. */
	public static boolean isOnline(Context context) {
		return InfoHelper.checkNetWork(context);
	}
}
