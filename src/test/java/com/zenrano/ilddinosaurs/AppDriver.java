/*
 * Drives the real app under Robolectric. launch and startLauncher bring up the launcher screen
 * with its background tasks, and open and the openX helpers build each screen from the Intent the
 * previous one recorded as started. touch, tapThumb, idle and render let tests act and look.
 * Main-looper work and posted delays run only when idle advances the clock. Runner makes
 * ProcessEnd the test lifecycle, which clears static singletons so each test gets a fresh
 * SoundManager and a fresh database helper.
 */
package com.zenrano.ilddinosaurs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenrano.ilddinosaurs.activity.DrawActivity;
import com.zenrano.ilddinosaurs.activity.LearnToDrawActivity;
import com.zenrano.ilddinosaurs.view.ThumbView;

import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the start and the tests, which extend it: launches the app as the
 * launcher does, builds each screen the app starts from the Intent it started it with, and ends
 * the app's process after each test.
 */
@RunWith(AppDriver.Runner.class)
@Config(qualifiers = AppDriver.TABLET)
public abstract class AppDriver {

	/**
	 * The screen the app is made for: a tablet held in landscape.
	 */
	public static final String TABLET = "w1024dp-h768dp-land";

	/**
	 * The ids MainMenuActivity gives its splash and its big logo.
	 */
	public static final int SPLASH_ID = 101;
	public static final int LOGO_ID = 102;

	/**
	 * Starts the manifest's launcher activity after Robolectric has made the Application, lets the
	 * splash and the logo animation run, then opens the cross-marketing screen that the menu starts
	 * and comes back.
	 */
	public static ActivityController<? extends Activity> launch() throws Exception {
		ActivityController<? extends Activity> menu = startLauncher();
		// One second of looper time lets the splash and the logo animation finish, after which the
		// menu has started its next screen.
		idle(1000);

		// Robolectric only records the start and never performs it, so the started screen is built
		// here from the same Intent.
		Intent started = shadowOf(menu.get()).getNextStartedActivity();
		// Pausing the menu before building the new screen and resuming it after follows the order
		// Android uses when one activity covers another.
		menu.pause();
		Robolectric.buildActivity(activityClass(started), started).setup();
		menu.resume();
		ShadowLooper.idleMainLooper();
		return menu;
	}

	/**
	 * Starts the launcher activity and runs the work of the tasks it started, here on the test's
	 * thread, once its screen is laid out, as a worker does while the screen shows; their results
	 * wait in the looper. Tasks the app starts later run at once.
	 */
	public static ActivityController<? extends Activity> startLauncher() throws Exception {
		// Robolectric's MediaPlayer plays only clips whose length it is told.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<Runnable> tasks = new ArrayList<Runnable>();
		// While the launcher is set up, each AsyncTask's work is collected instead of run.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<? extends Activity> menu = Robolectric.buildActivity(activityClass(launch), launch).setup().visible();
		// This is switched before the collected tasks run, so any task they start also runs at
		// once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (Runnable task : tasks) {
			task.run();
		}
		return menu;
	}

	public static ActivityController<LearnToDrawActivity> openLearnToDraw() throws Exception {
		Activity menu = launch().get();
		menu.findViewById(R.id.mmLearnToDrawButton).performClick();
		return open(menu, LearnToDrawActivity.class);
	}

	/**
	 * The thumbs of the pages that the thumbs screen's pager holds, in order.
	 */
	public static List<ThumbView> thumbs(Activity screen) {
		List<ThumbView> result = new ArrayList<ThumbView>();
		ViewGroup pager = screen.findViewById(R.id.viewPager);
		// Only pages the pager currently holds as children are read, so thumbs on pages not yet
		// made are missing from the list.
		for (int page = 0; page < pager.getChildCount(); page++) {
			ViewGroup layout = (ViewGroup) pager.getChildAt(page);
			for (int i = 0; i < layout.getChildCount(); i++) {
				result.add((ThumbView) layout.getChildAt(i));
			}
		}
		return result;
	}

	/**
	 * Taps the thumb of the item at this position of a thumbs screen; a template's thumb plays its
	 * sound and animation first, which this waits out.
	 */
	public static void tapThumb(Activity thumbs, int item) {
		for (ThumbView thumb : thumbs(thumbs)) {
			if (thumb.getIndex() == item) {
				// A touch at (10,10) with no movement is a down and an up at the same point: a
				// tap.
				touch(thumb, 10, 10, 10, 10);
			}
		}
		// Waits at most 40 x 200 ms = 8 seconds of looper time for the animation flag to clear.
		for (int i = 0; i < 40 && ThumbView.isPlayingAnimation(); i++) {
			idle(200);
		}
	}

	/**
	 * Opens the drawing screen as Learn to Draw does, from the template thumb at this position.
	 */
	public static ActivityController<DrawActivity> openDrawing(Activity learn, int item) {
		tapThumb(learn, item);
		return open(learn, DrawActivity.class);
	}

	/**
	 * A finger put down at (x0, y0) and lifted at (x1, y1), with three moves on the way when the
	 * points differ.
	 */
	public static void touch(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// The moves land at quarter points. From (100,200) to (300,200) they fall at x = 150, 200
		// and 250, 20 ms apart.
		for (int i = 1; i < 4 && (x0 != x1 || y0 != y1); i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
		}
		// UP comes 100 ms after DOWN, and every event shares downTime t, which makes them one
		// gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		idle(0);
	}

	/**
	 * Builds the activity that the given one started last, which must be of the given class.
	 */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
		Intent started = shadowOf(from).getNextStartedActivity();
		// If nothing was started, started is null and getComponent throws. Comparing names gives a
		// readable failure when another screen was started.
		assertEquals(expected.getName(), started.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(expected, started).setup().visible();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/**
	 * Each channel of the colour within delta of the expected one's.
	 */
	public static void assertColor(int expected, int actual, int delta) {
		for (int shift = 0; shift < 32; shift += 8) {
			// Each byte is compared in turn: blue at shift 0, green at 8, red at 16, alpha at 24.
			// Expected 0xFFCC0000 and actual 0xFFC80000 pass with delta 8, because their red bytes
			// differ by 4.
			assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xFF, (actual >>> shift) & 0xFF, delta);
		}
	}

	public static void idle(long millis) {
		// Runs the tasks already due, then moves the looper clock forward by millis and runs
		// whatever falls due within that span.
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Robolectric draws no frames, so the window's drawing time is set to the clock's, as a frame
	 * would, for animations that have ended to be done with in this drawing.
	 */
	public static Bitmap render(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// mAttachInfo and mDrawingTime are reached by reflection because they are not public.
		ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Runs each test in Robolectric's sandbox, and ends the app's process after it.
	 */
	public static class Runner extends RobolectricTestRunner {

		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected Class<? extends TestLifecycle> getTestLifecycleClass() {
			return ProcessEnd.class;
		}
	}

	/**
	 * After Robolectric has terminated the Application, the process ends with the app's singletons,
	 * once the screens' timers that stop the sounds half a second after a pause have run out.
	 */
	public static class ProcessEnd extends DefaultTestLifecycle {

		@Override
		public void afterTest(Method method) {
			try {
				// 600 ms of wall time covers the half-second timers with 100 ms to spare.
				Thread.sleep(600);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// Resetting these statics gives the next test a new SoundManager and a new
			// OpenHelperManager helper, with its use count back at zero.
			SoundManager.instance = null;
			ReflectionHelpers.setStaticField(OpenHelperManager.class, "helper", null);
			ReflectionHelpers.setStaticField(OpenHelperManager.class, "instanceCount", 0);
		}
	}

	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		// A class that is not an Activity makes asSubclass throw ClassCastException.
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}
}
