package com.zenrano.ilddinosaurs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the start and the tests: launches the app as the launcher does and
 * builds each screen the app starts from the Intent it started it with.
 */
public final class AppDriver {

	/**
	 * The screen the app is made for: a tablet held in landscape.
	 */
	public static final String TABLET = "w1024dp-h768dp-land";

	/**
	 * Starts the manifest's launcher activity after Robolectric has made the Application, lets the
	 * splash and the logo animation run, then opens the cross-marketing screen that the menu starts
	 * and comes back.
	 */
	public static ActivityController<? extends Activity> launch() throws Exception {
		// Robolectric's MediaPlayer plays only clips whose length it is told.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<? extends Activity> menu = Robolectric.buildActivity(activityClass(launch), launch).setup().visible();
		idle(1000);

		Intent started = shadowOf(menu.get()).getNextStartedActivity();
		menu.pause();
		Robolectric.buildActivity(activityClass(started), started).setup();
		menu.resume();
		ShadowLooper.idleMainLooper();
		return menu;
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

	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}
}
