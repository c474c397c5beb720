package com.galvovex.yingda.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the signed-in user's info that LoginActivity keeps in the "user_info" preferences.
 */
public class WebViewStyleLoginActivity extends Activity {

	/**
	 * type "String", "int" or "boolean" gives the stored value of that type; a missing key gives
	 * "", 0 or false.
	 */
	public static Object GetUserInfo(String key, String type, Context context) {
		SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		if ("int".equals(type)) {
			return sp.getInt(key, 0);
		} else if ("boolean".equals(type)) {
			return sp.getBoolean(key, false);
		}
		return sp.getString(key, "");
	}
}
