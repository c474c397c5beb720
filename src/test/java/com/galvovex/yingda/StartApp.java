package com.galvovex.yingda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.firstissue.HomeSideShowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * README's start runner (not a test of the normal run): starts the launcher activity the way
 * Android does, follows each activity it starts, prints the texts of each screen and saves a
 * screenshot of it under target/screens/. With -Dcolumn=<name or id> it then opens that column
 * from the home screen by the grid button (or, when it is not on the grid, the left menu).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	private int screen = 0;

	@Test
	public void start() throws Exception {
		TestServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = run(launch);
		while (true) {
			Activity current = activity;
			if (!waitFor(() -> shadowOf(current).peekNextStartedActivity() != null, 15000)) break;
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next.getComponent() == null) {
				System.out.println("== started outside the app: " + next);
				break;
			}
			activity = run(next);
		}
		String column = System.getProperty("column", "");
		if (column.length() > 0 && activity instanceof HomeSideShowActivity) {
			openColumn(activity, column);
		}
	}

	private void openColumn(Activity home, String name) throws Exception {
		ReaderApplication readApp = (ReaderApplication) home.getApplication();
		Column column = null;
		int position = -1;
		for (int i = 0; i < readApp.columns.size(); i++) {
			Column c = readApp.columns.get(i);
			if (c.getColumnName().equals(name) || (c.getColumnID() + "").equals(name)) {
				column = c;
				position = i;
			}
		}
		if (column == null) {
			System.out.println("== no column " + name);
			return;
		}
		View button = home.findViewById(column.getColumnID());
		if (button != null) {
			System.out.println("== grid tap on " + column.getColumnName());
			button.performClick();
		} else {
			System.out.println("== left menu tap on " + column.getColumnName());
			HomeSideShowView sideShow = (HomeSideShowView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
			ListView menu = (ListView) sideShow.getLeftView().getView();
			menu.performItemClick(menu, position, position);
		}
		settle(3000);
		show(home, column.getColumnName());
		Intent next = shadowOf(home).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			run(next);
		}
	}

	private Activity run(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle(2000);
		show(activity, cls.getSimpleName());
		return activity;
	}

	/** Runs the main looper for a while, so that loaders and images arrive. */
	private void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private boolean waitFor(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	private void show(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		System.out.println("== screen " + (++screen) + ": " + name);
		printTexts(decor);
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		int w = decor.getWidth() > 0 ? decor.getWidth() : 720;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 1280;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		decor.draw(new Canvas(bitmap));
		// screens/ beside test-classes, in whatever build dir Maven uses (target/ by default)
		File classes = new File(StartApp.class.getResource("/com/galvovex/yingda/StartApp.class").toURI());
		File dir = new File(classes.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile(), "screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", screen, name.replaceAll("[^\\w\\u4e00-\\u9fa5-]", "_")));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  screenshot: " + file.getAbsolutePath());
	}

	private void printTexts(View v) {
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println("  " + text);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (!(g instanceof FrameLayout) || !covered(g, i)) printTexts(g.getChildAt(i));
			}
		}
	}

	/** A child of a FrameLayout that a later, filled child lies over (a column over the home content). */
	private boolean covered(ViewGroup g, int i) {
		View child = g.getChildAt(i);
		for (int j = i + 1; j < g.getChildCount(); j++) {
			View over = g.getChildAt(j);
			if (over.isShown() && over instanceof ViewGroup && ((ViewGroup) over).getChildCount() > 0
					&& over.getWidth() >= child.getWidth() && over.getHeight() >= child.getHeight()) return true;
		}
		return false;
	}
}
