package com.galvovex.yingda.firstissue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.LoginActivity;
import com.galvovex.yingda.activity.SelectPicPopupWindow;
import com.galvovex.yingda.firstissue.slidingmenu.BaseSlidingFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The home screen: HomeSideShowView with the column menu, HomeMainView and the more menu. Column
 * screens are fragments that HomeMainView puts into home_side_container.
 */
public class HomeSideShowActivity extends BaseSlidingFragmentActivity {
	private static final String TAG = "HomeSideShowActivity";
	private static final int TAKE_PHOTO = 301;
	private static final int PICK_PHOTO = 302;
	/** The column fragments in home_side_container, by column ID. */
	public static Map<String, Fragment> addedFragments = new ConcurrentHashMap<String, Fragment>();
	/** The headline rotation runs while this is true. */
	public static boolean isRunning = false;
	public static boolean isDestory = false;
	/** False once a column screen has replaced the home content. */
	public static boolean isMainView = true;
	/** True until a HomeMainView of this activity has bound the headline pager and its dots. */
	public static boolean first = true;
	public static ScheduledExecutorService scheduledExecutor;
	private static HomeSideShowActivity latest;
	private HomeSideShowView myMoveView;
	private ReaderApplication readApp;
	private SelectPicPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);
		// A restarted home screen stops the rotation of the one it replaces.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdownNow();
		}
		latest = this;
		first = true;
		isMainView = true;
		HomeRightView.isClear = false;
		addedFragments.clear();
		myMoveView = new HomeSideShowView(this, readApp, getSupportFragmentManager());
		setContentView(myMoveView);
		findViewById(R.id.home_main_persion).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onPhotoClick(v);
			}
		});
	}

	/** Signed out, the avatar opens the sign-in; signed in, the choice of a new photo. */
	private void onPhotoClick(View v) {
		if (!ReaderApplication.isLogin) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		menuWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {
			public void onClick(View item) {
				menuWindow.dismiss();
				if (item.getId() == R.id.modify_userinfo_take_photo) {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
				} else {
					Intent pick = new Intent(Intent.ACTION_PICK);
					pick.setType("image/*");
					startActivityForResult(pick, PICK_PHOTO);
				}
			}
		});
		menuWindow.showAtLocation(myMoveView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** The chosen or taken photo becomes user_info/userPhoto and the avatar shows it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) return;
		String photo = null;
		if (requestCode == PICK_PHOTO && data.getData() != null) {
			photo = data.getData().toString();
		} else if (requestCode == TAKE_PHOTO && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			File file = new File(getFilesDir(), "userPhoto.png");
			try {
				FileOutputStream out = new FileOutputStream(file);
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				photo = Uri.fromFile(file).toString();
			} catch (Exception e) {
				Log.i(TAG, "cannot keep the photo: " + e);
			}
		}
		if (photo == null) return;
		SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		sp.edit().putString("userPhoto", photo).commit();
		HomeMainView.refreshMainPhoto(photo);
	}

	/** Back from a column screen returns to the home content; back from home leaves. */
	@Override
	public void onBackPressed() {
		if (myMoveView.getNowState() != 0) {
			myMoveView.moveToMain(true);
		} else if (!isMainView) {
			startActivity(new Intent(this, HomeSideShowActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (latest == this) {
			isRunning = false;
			isDestory = true;
			if (scheduledExecutor != null) {
				scheduledExecutor.shutdownNow();
				scheduledExecutor = null;
			}
		}
		super.onDestroy();
	}
}
