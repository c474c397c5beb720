package com.galvovex.yingda.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.TestServer;
import com.galvovex.yingda.activity.SplashActivity;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.PListTypeXmlParser;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.firstissue.HomeSideShowView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as Android does (splash, then home) and opens columns from its left menu. */
public class HomeRun {
	public final ActivityController<HomeSideShowActivity> controller;
	public final HomeSideShowActivity home;
	public final ReaderApplication readApp;

	public HomeRun() throws Exception {
		TestServer.start();
		ImageLoader.getInstance().stop(); // image tasks of an earlier test's screens must not reach this one
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
		controller = Robolectric.buildActivity(HomeSideShowActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		home = controller.get();
		readApp = (ReaderApplication) home.getApplication();
	}

	public String type(int columnId) {
		return PListTypeXmlParser.GetValueById(columnId + "", "ColumnType", home, readApp.map_map_Id_Url);
	}

	/** Taps the first left-menu column of this type; returns it. */
	public Column open(String type) throws Exception {
		for (int i = 0; i < readApp.columns.size(); i++) {
			if (type.equals(type(readApp.columns.get(i).getColumnID()))) {
				ListView menu = (ListView) sideShow().getLeftView().getView();
				menu.performItemClick(menu, i, i);
				return readApp.columns.get(i);
			}
		}
		throw new AssertionError("no column of type " + type);
	}

	public HomeSideShowView sideShow() {
		return (HomeSideShowView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
	}

	public Intent nextStarted() throws Exception {
		assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
		return shadowOf(home).getNextStartedActivity();
	}

	/** AsyncTasks started from now on wait in the list until the test runs them, on its own thread. */
	public static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Runs the held tasks' background parts; what they post to the main thread waits for idle. */
	public static void runHeld(List<Runnable> held) {
		while (!held.isEmpty()) held.remove(0).run();
	}

	/** Idles the main looper until done holds (background threads post their results there). */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			Thread.sleep(30);
		}
		return false;
	}
}
