/*
 * Signs a user in. The button checks both fields, then starts LoginTask, which calls the login
 * endpoint on a worker thread with the URL-encoded name and password. The answer is handled on the
 * main thread. No answer shows the network error. A success flag other than true shows the
 * server's msg. On success the profile is stored, the static sign-in fields here and in
 * ReaderApplication are set, the home screen's handler is told, and the screen closes.
 */
package com.galvovex.yingda.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.common.HttpUtils;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Sign-in against the server's login call. A successful sign-in keeps the user's info (userName,
 * nickName, img: the server's userPhoto) in the "user_info" preferences, marks the app signed in
 * and asks the home screen to redraw the avatar.
 */
public class LoginActivity extends Activity {
	private static final String TAG = "LoginActivity";
	/**
	 * Sign-in state and credentials are kept in static fields, so other screens can read them
	 * after this one finishes.
	 */
	public static boolean isLogin = false;
	public static String userName = "";
	public static String passWord = "";
	private EditText nameText;
	private EditText passText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_login);
		nameText = (EditText) findViewById(R.id.home_login_name);
		passText = (EditText) findViewById(R.id.home_login_password);
		findViewById(R.id.home_login_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The name is trimmed but the password is taken as typed, so spaces in or around
				// it count.
				String name = nameText.getText().toString().trim();
				String pass = passText.getText().toString();
				if (StringUtils.isBlank(name) || StringUtils.isBlank(pass)) {
					Toast.makeText(LoginActivity.this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
					return;
				}
				new LoginTask(name, pass).execute();
			}
		});
	}

	private class LoginTask extends AsyncTask<Void, Void, Map<String, Object>> {
		private String name, pass;

		LoginTask(String name, String pass) {
			this.name = name;
			this.pass = pass;
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			try {
				// URLEncoder escapes spaces and reserved characters, so the name and password stay
				// single query values.
				String url = ReaderApplication.columnServer + "login?userName=" + URLEncoder.encode(name, "UTF-8")
						+ "&passWord=" + URLEncoder.encode(pass, "UTF-8");
				return new HttpUtils().doRequestGet(url);
			} catch (Exception e) {
				Log.i(TAG, "login failed: " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result == null) {
				Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else if (!"true".equals(String.valueOf(result.get("success")))) {
				Toast.makeText(LoginActivity.this, "登录失败: " + result.get("msg"), Toast.LENGTH_SHORT).show();
			} else {
				SharedPreferences.Editor editor = getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
				editor.putString("userName", name);
				editor.putString("nickName", result.get("nickName") == null ? "" : String.valueOf(result.get("nickName")));
				editor.putString("img", result.get("userPhoto") == null ? "" : String.valueOf(result.get("userPhoto")));
				// commit writes synchronously, so the home screen's handler, told next, already
				// reads the new values.
				editor.commit();
				isLogin = true;
				userName = name;
				passWord = pass;
				ReaderApplication.isLogin = true;
				ReaderApplication readApp = (ReaderApplication) getApplication();
				// Until the home screen sets a handler there is no one to notify, and only the
				// preferences and flags change.
				if (readApp.loginhandler_home_main_persion != null) {
					readApp.loginhandler_home_main_persion.sendEmptyMessage(0);
				}
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
