/*
 * Drives sign-in starting from the home screen's avatar. With nobody signed in, a tap on the
 * avatar starts LoginActivity. A wrong password leaves the login flags false and raises an error
 * toast, while the right one finishes the login screen and changes the avatar's drawable. Once
 * signed in, a second avatar tap shows a popup whose pick-photo item starts an ACTION_PICK for a
 * result, and the returned content URI is expected in the user_info preferences under userPhoto.
 * The login runs off the main thread, so each step waits through HomeRun.waitFor, which idles the
 * main looper.
 */
package com.galvovex.yingda.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.LoginActivity;
import com.galvovex.yingda.activity.WebViewStyleLoginActivity;
import com.galvovex.yingda.library.HomeRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Sign-in from the avatar, the avatar after it, and a new photo chosen for it. */
@RunWith(RobolectricTestRunner.class)
public class LoginAvatarTest {

	/**
	 * Fills name and password and presses the button without waiting, so each caller follows it
	 * with HomeRun.waitFor on a toast or on the screen finishing.
	 */
	private void signIn(LoginActivity login, String name, String pass) {
		((EditText) login.findViewById(R.id.home_login_name)).setText(name);
		((EditText) login.findViewById(R.id.home_login_password)).setText(pass);
		login.findViewById(R.id.home_login_btn).performClick();
	}

	@Test
	public void avatarSignsInThenChangesThePhoto() throws Exception {
		// Both static flags are cleared so the avatar tap takes the signed-out path, whatever an
		// earlier test in the same JVM left in them.
		ReaderApplication.isLogin = false;
		LoginActivity.isLogin = false;
		HomeRun run = new HomeRun();
		ImageView avatar = (ImageView) run.home.findViewById(R.id.home_main_persion);
		avatar.performClick();
		Intent intent = run.nextStarted();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

		// Clearing older toasts lets the wait below end only on a toast raised by this
		// wrong-password attempt.
		ShadowToast.reset();
		signIn(login, "test", "wrong");
		assertTrue(HomeRun.waitFor(() -> ShadowToast.getLatestToast() != null));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("用户名或密码错误"));
		assertFalse(ReaderApplication.isLogin);

		// Kept for an identity check: the avatar counts as updated as soon as its drawable is any
		// other object.
		Drawable before = avatar.getDrawable();
		signIn(login, "test", "123456");
		assertTrue(HomeRun.waitFor(login::isFinishing));
		assertTrue(ReaderApplication.isLogin && LoginActivity.isLogin);
		assertEquals("test", LoginActivity.userName);
		String img = (String) WebViewStyleLoginActivity.GetUserInfo("img", "String", login);
		assertTrue(img, img.startsWith("http://") && img.contains("user_"));
		assertTrue("the avatar shows the user's image", HomeRun.waitFor(() -> avatar.getDrawable() != before));

		// signed in, the avatar offers a new photo; the picked one is kept and shown
		avatar.performClick();
		// The popup is taken from the application's shadow, as the latest popup shown anywhere in
		// the app.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.modify_userinfo_pick_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(run.home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Hands the result straight to the home activity, as if the gallery had returned this
		// content URI with RESULT_OK.
		shadowOf(run.home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo.toString(), run.home.getSharedPreferences("user_info", Activity.MODE_PRIVATE).getString("userPhoto", ""));
	}
}
