/*
 * Drives the Learn to Draw screen and the drawing screen it opens under Robolectric, using
 * AppDriver's helpers to launch screens and wait. Results are read from outside the app. Thumbs
 * are found by walking the pager's child views. Sounds are found by scanning SoundManager's log
 * lines. Started screens and services come from Robolectric's shadows. ShadowLog keeps every entry
 * of a test, so a sound check passes if the sound was played at any earlier step of that test.
 */
package com.zenrano.ilddinosaurs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrano.ilddinosaurs.activity.DrawActivity;
import com.zenrano.ilddinosaurs.activity.LearnToDrawActivity;
import com.zenrano.ilddinosaurs.dao.Template;
import com.zenrano.ilddinosaurs.view.ThumbView;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LearnToDrawTest extends AppDriver {

	/**
	 * Takes the pager's child at position page as a page view and returns its thumb at index. This
	 * depends on the pager's children being page layouts, in page order, that hold ThumbViews
	 * directly.
	 */
	static ThumbView thumb(Activity thumbs, int page, int index) {
		ViewGroup pager = thumbs.findViewById(R.id.viewPager);
		return (ThumbView) ((ViewGroup) pager.getChildAt(page)).getChildAt(index);
	}

	/**
	 * True if any SoundManager log line so far ends with play___ followed by the path. It shows a
	 * sound was played at some point, not when or how often.
	 */
	static boolean played(String path) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SoundManager.class")) {
			if (item.msg.endsWith("play___" + path)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void listsEveryTemplateWithItsPictureAndTranslatedTitle() throws Exception {
		List<String> titles = new ArrayList<String>();
		for (ThumbView thumb : thumbs(openLearnToDraw().get())) {
			titles.add(thumb.getTitle());
			assertNotNull(((BitmapDrawable) thumb.getThumb()).getBitmap());
		}
		// Order matters: the ten titles follow template order. Spinosaurus is expected
		// untranslated, so a translation added for it would fail here.
		assertEquals(Arrays.asList("霸王龙", "剑龙", "三角龙", "腕龙", "翼龙", "迅猛龙", "甲龙", "副栉龙", "Spinosaurus", "空白画布"), titles);
	}

	static int indicatorPage(Activity thumbs) {
		// The indicator takes the page when the pager's scroll, run by drawing, has settled.
		idle(1000);
		render(thumbs);
		// mCurrentPage is a private field of CirclePageIndicator read by reflection, so a change
		// to that field's name in the library breaks this helper.
		return ReflectionHelpers.getField((CirclePageIndicator) thumbs.findViewById(R.id.pageIndicator), "mCurrentPage");
	}

	@Test
	public void pagesMoveOneAtATimeAndStayPutAtTheEnds() throws Exception {
		ActivityController<LearnToDrawActivity> controller = openLearnToDraw();
		Activity learn = controller.get();
		ViewPager pager = learn.findViewById(R.id.viewPager);
		// The ten templates split 8 then 2 in the default configuration; the portrait qualifiers
		// below give 6 and 4.
		assertEquals(8, ((ViewGroup) pager.getChildAt(0)).getChildCount());
		assertEquals(2, ((ViewGroup) pager.getChildAt(1)).getChildCount());

		// Prev on the first page and next on the last page both keep the current item, so the
		// pager neither wraps nor goes out of range.
		learn.findViewById(R.id.ltdPrevButton).performClick();
		assertEquals(0, pager.getCurrentItem());
		learn.findViewById(R.id.ltdNextButton).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, indicatorPage(learn));
		learn.findViewById(R.id.ltdNextButton).performClick();
		assertEquals(1, pager.getCurrentItem());

		// A swipe to the right on a thumb goes back and opens nothing; one to the left goes on.
		touch(thumb(learn, 1, 0), 100, 10, 150, 10);
		// The swipe must not count as a tap: no wobble is running and no drawing screen has been
		// asked for.
		assertFalse(ThumbView.isPlayingAnimation());
		assertNull(shadowOf(learn).peekNextStartedActivity());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(0, indicatorPage(learn));
		touch(thumb(learn, 0, 0), 100, 10, 50, 10);
		assertEquals(1, pager.getCurrentItem());

		RuntimeEnvironment.setQualifiers("w768dp-h1024dp-port");
		controller.configurationChange();
		// Looked up again because the configuration change inflates a new layout, and the old
		// reference may be a detached view.
		pager = learn.findViewById(R.id.viewPager);
		assertEquals(6, ((ViewGroup) pager.getChildAt(0)).getChildCount());
		assertEquals(4, ((ViewGroup) pager.getChildAt(1)).getChildCount());
		// Sound turned off on another screen shows on the new layout's button when this one is back.
		SoundManager.instance().setSoundOn(false);
		// Pausing and resuming makes the screen read the setting again; the button's icon is then
		// checked by the resource id it was created from.
		controller.pause().resume();
		assertEquals(R.drawable.draw_audio_off, shadowOf(learn.findViewById(R.id.ltdSoundButton).getBackground()).getCreatedFromResId());

		learn.findViewById(R.id.ltdHomeButton).performClick();
		assertTrue(learn.isFinishing());
	}

	@Test
	public void aTemplateThumbPlaysItsSoundAndWobblesThenOpensTheDrawingScreen() throws Exception {
		Activity learn = openLearnToDraw().get();
		// Index 3 on the first page is the fourth template, Brachiosaurus. Both the sound path and
		// the started template carry that name.
		ThumbView thumb = thumb(learn, 0, 3);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same time and point make a tap with no movement, unlike the
		// swipes above.
		thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(played("Sounds/sounds/Brachiosaurus/index.mp3"));
		assertTrue(ThumbView.isPlayingAnimation());
		assertNotNull(((ImageView) thumb.findViewById(R.id.thumbImage)).getAnimation());
		// Touches reach nothing while it plays: the sound button stays on.
		View sound = learn.findViewById(R.id.ltdSoundButton);
		// Down and up at the sound button's spot on the main layout. If the touch got through, the
		// button would turn sound off.
		touch(learn.findViewById(R.id.ltdMainLayout), sound.getLeft() + 5, sound.getTop() + 5, sound.getLeft() + 5, sound.getTop() + 5);
		assertTrue(SoundManager.instance().isSoundOn());

		// Waits at most 40 × 200 ms = 8 s of idle time for the wobble to end, then expects the
		// drawing screen's intent.
		for (int i = 0; i < 40 && ThumbView.isPlayingAnimation(); i++) {
			idle(200);
		}
		Intent started = shadowOf(learn).peekNextStartedActivity();
		Template template = (Template) started.getSerializableExtra(DrawActivity.ITEM_KEY);
		assertEquals("Brachiosaurus", template.getName());
		DrawActivity draw = open(learn, DrawActivity.class).get();
		// The drawing screen asks for sensor portrait, and its resources report portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, draw.getRequestedOrientation());
		assertEquals(Configuration.ORIENTATION_PORTRAIT, draw.getResources().getConfiguration().orientation);
	}

	static Bitmap stepImage(Activity draw) {
		ImageView step = draw.findViewById(R.id.drawStepView);
		return ((BitmapDrawable) step.getDrawable()).getBitmap();
	}

	/**
	 * Android starts the service that the drawing screen started last.
	 */
	static void runSoundService(Activity draw, String expectedPath) {
		// getNextStartedService removes the intent it returns, so successive calls check service
		// starts in order. Robolectric does not run the service, so it is built from that intent
		// and given one start command (flags 0, start id 1).
		Intent intent = shadowOf(draw).getNextStartedService();
		assertEquals(expectedPath, intent.getStringExtra("path"));
		Robolectric.buildService(SoundService.class, intent).create().startCommand(0, 1);
		assertTrue(played(expectedPath));
	}

	@Test
	public void nextShowsEachStepWithItsSoundThenTogglesTheTracedImage() throws Exception {
		// Template 0 is TRex. Opening it starts the sound service for step 1 at once.
		DrawActivity draw = openDrawing(openLearnToDraw().get(), 0).get();
		View next = draw.findViewById(R.id.nextButton);
		View bgButton = draw.findViewById(R.id.bgBtn);
		runSoundService(draw, "Sounds/sounds/TRex/1_1.mp3");
		Bitmap step = stepImage(draw);
		// Steps 2 and 3: each next shows a different step bitmap and starts the service for that
		// step's sound. The background button stays hidden throughout.
		for (int i = 2; i <= 3; i++) {
			next.performClick();
			assertFalse(step.sameAs(stepImage(draw)));
			step = stepImage(draw);
			runSoundService(draw, "Sounds/sounds/TRex/1_" + i + ".mp3");
			assertEquals(View.INVISIBLE, bgButton.getVisibility());
		}

		// The fourth next ends the steps. The background button shows, and 1_4 appears in
		// SoundManager's log without the service being run. Then index and 1_5 follow, about a
		// second apart.
		next.performClick();
		assertEquals(View.VISIBLE, bgButton.getVisibility());
		assertTrue(played("Sounds/sounds/TRex/1_4.mp3"));
		idle(1000);
		assertTrue(played("Sounds/sounds/TRex/index.mp3"));
		idle(1000);
		assertTrue(played("Sounds/sounds/TRex/1_5.mp3"));
		View stepView = draw.findViewById(R.id.drawStepView);
		// After the steps, next becomes a trace toggle. It shows and hides the step view and
		// switches between the plain and highlighted trace backgrounds.
		assertEquals(View.GONE, stepView.getVisibility());
		assertEquals(R.drawable.draw_trace_button, shadowOf(next.getBackground()).getCreatedFromResId());
		next.performClick();
		assertEquals(View.VISIBLE, stepView.getVisibility());
		assertEquals(R.drawable.draw_trace_button_hl, shadowOf(next.getBackground()).getCreatedFromResId());
		next.performClick();
		assertEquals(View.GONE, stepView.getVisibility());
	}

	@Test
	public void theBlankTemplateOffersBackgroundsAtOnceWithoutSteps() throws Exception {
		// Position 9 is the blank canvas, the last of the ten templates.
		DrawActivity draw = openDrawing(openLearnToDraw().get(), 9).get();
		assertTrue(played("Sounds/General__use_this_blank_canvas.mp3"));
		assertEquals(View.GONE, draw.findViewById(R.id.nextButton).getVisibility());
		assertEquals(View.VISIBLE, draw.findViewById(R.id.bgBtn).getVisibility());
		// Nothing goes through SoundService here; the blank canvas's one sound is found in
		// SoundManager's log instead.
		assertNull(shadowOf(draw).getNextStartedService());
	}
}
