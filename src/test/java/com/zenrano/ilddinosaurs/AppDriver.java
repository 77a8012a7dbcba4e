package com.zenrano.ilddinosaurs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;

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
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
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
		// The splash task waits a second on a worker thread before its result reaches the looper.
		while (menu.get().findViewById(SPLASH_ID) != null) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		idle(1000);

		Intent started = shadowOf(menu.get()).getNextStartedActivity();
		menu.pause();
		Robolectric.buildActivity(activityClass(started), started).setup();
		menu.resume();
		ShadowLooper.idleMainLooper();
		return menu;
	}

	public static ActivityController<? extends Activity> startLauncher() throws Exception {
		// Robolectric's MediaPlayer plays only clips whose length it is told.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(activityClass(launch), launch).setup().visible();
	}

	/**
	 * Builds the activity that the given one started last, which must be of the given class.
	 */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(expected, started).setup().visible();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	public static void idle(long millis) {
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Robolectric draws no frames, so the window's drawing time is set to the clock's, as a frame
	 * would, for animations that have ended to be done with in this drawing.
	 */
	public static Bitmap render(Activity activity) {
		View root = activity.getWindow().getDecorView();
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
				Thread.sleep(600);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			SoundManager.instance = null;
			ReflectionHelpers.setStaticField(OpenHelperManager.class, "helper", null);
			ReflectionHelpers.setStaticField(OpenHelperManager.class, "instanceCount", 0);
		}
	}

	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}
}
