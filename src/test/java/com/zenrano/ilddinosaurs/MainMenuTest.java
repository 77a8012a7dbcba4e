/*
 * Checks the main menu under Robolectric: the sound toggle and its stored setting, the looping
 * theme's life across screens and the home key, the For Parents pages, the instructions video, the
 * splash and logo animation, rotation, and the promo request. State is read from outside the app.
 * SoundManager's private media player fields are read by reflection. Button icons are identified
 * by the resource id they were created from. Overlay views are found by searching the menu's main
 * layout. The SoundManager singleton carries the sound setting between steps and is cleared by
 * hand to mimic a new process.
 */
package com.zenrano.ilddinosaurs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenrano.crossmarketing.CrossMarketingActivity;
import com.zenrano.crossmarketing.utils.HttpUtils;
import com.zenrano.ilddinosaurs.activity.LearnToDrawActivity;
import com.zenrano.ilddinosaurs.view.ForParentsMenu;
import com.zenrano.ilddinosaurs.view.InstructionsVideoView;
import com.zenrano.ilddinosaurs.view.ParentsInfoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainMenuTest extends AppDriver {

	/**
	 * SoundManager's private mMediaPlayer, read by reflection. The tests take null to mean no
	 * theme player, as after the app is left or when sound starts off.
	 */
	static MediaPlayer mainTheme() {
		return ReflectionHelpers.getField(SoundManager.instance(), "mMediaPlayer");
	}

	/**
	 * The resource id Robolectric recorded when the drawable was created, which tells which icon a
	 * button shows.
	 */
	static int backgroundOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * The view of this class that the menu's layout holds, or null.
	 */
	static <T extends View> T child(Activity menu, Class<T> type) {
		// Only direct children of mmMainLayout are searched, and the first match wins; a view
		// added deeper in the tree is not found.
		ViewGroup main = menu.findViewById(R.id.mmMainLayout);
		for (int i = 0; i < main.getChildCount(); i++) {
			if (type.isInstance(main.getChildAt(i))) {
				return type.cast(main.getChildAt(i));
			}
		}
		return null;
	}

	@Test
	public void soundButtonTurnsSoundOffAndOnAndTheSettingIsKept() throws Exception {
		Activity menu = launch().get();
		View soundButton = menu.findViewById(R.id.mmSoundButton);
		MediaPlayer theme = mainTheme();
		// At launch the theme is playing and set to loop.
		assertTrue(shadowOf(theme).isReallyPlaying());
		assertTrue(theme.isLooping());

		soundButton.performClick();
		assertFalse(SoundManager.instance().isSoundOn());
		assertEquals(R.drawable.draw_audio_off, backgroundOf(soundButton));
		// Turning sound off mutes the theme player to a left volume of 0.
		assertEquals(0f, shadowOf(theme).getLeftVolume(), 0f);
		SoundManager.instance().playSoundWithPath("Sounds/General__use_this_blank_canvas.mp3");
		// With sound off, asking for a drawing sound creates no player at all.
		assertNull(ReflectionHelpers.getField(SoundManager.instance(), "mMpForDrawSound"));

		// A new process reads the setting back.
		SoundManager.instance = null;
		assertFalse(SoundManager.instance().isSoundOn());
		menu = launch().get();
		// Launching with sound off makes no theme player; turning sound on below starts one.
		assertNull(mainTheme());
		soundButton = menu.findViewById(R.id.mmSoundButton);
		assertEquals(R.drawable.draw_audio_off, backgroundOf(soundButton));

		soundButton.performClick();
		assertTrue(SoundManager.instance().isSoundOn());
		assertEquals(R.drawable.draw_audio_on, backgroundOf(soundButton));
		assertTrue(shadowOf(mainTheme()).isReallyPlaying());
	}

	@Test
	public void themeGoesOnThroughTheMenusAndStopsWhenTheAppIsLeft() throws Exception {
		ActivityController<? extends Activity> menu = launch();
		MediaPlayer theme = mainTheme();
		menu.get().findViewById(R.id.mmLearnToDrawButton).performClick();
		// Made before the menu pauses, so that making it takes none of the half second.
		ActivityController<LearnToDrawActivity> learn = Robolectric.buildActivity(LearnToDrawActivity.class,
				shadowOf(menu.get()).getNextStartedActivity()).create().start().postCreate(null);
		// Pause, then the new screen's resume, then stop: the order Android uses when one activity
		// starts another.
		menu.pause();
		learn.resume().visible();
		menu.stop();
		// A real 700 ms, longer than the half second in the comment above. During it the theme
		// must stay the same player and keep playing.
		Thread.sleep(700);
		assertSame(theme, mainTheme());
		assertTrue(shadowOf(theme).isReallyPlaying());

		learn.pause().stop();
		// Leaving the last screen releases the theme. This polls up to 30 × 100 ms = 3 s of real
		// time for mainTheme to become null.
		for (int i = 0; i < 30 && mainTheme() != null; i++) {
			Thread.sleep(100);
		}
		assertNull(mainTheme());
	}

	@Test
	public void homeKeyClosesTheMenuAndStopsTheTheme() throws Exception {
		ActivityController<? extends Activity> menu = launch();
		Context app = RuntimeEnvironment.getApplication();
		// Only the homekey reason closes the menu; recentapps must leave it open. idle(0) runs the
		// broadcast's delivery.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		idle(0);
		assertFalse(menu.get().isFinishing());

		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idle(0);
		assertTrue(menu.get().isFinishing());
		// Going home also releases the theme player.
		assertNull(mainTheme());

		// Destroying the menu unregisters exactly one receiver.
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		menu.pause().stop().destroy();
		assertEquals(receivers - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}

	/**
	 * Walks a ParentsInfoView's fixed nesting. Child 0 is the panel, and its first child's first
	 * child holds the texts: index 1 is the title and index 2 the body. A layout change breaks
	 * this path.
	 */
	static TextView text(ViewGroup group, int index) {
		ViewGroup panel = (ViewGroup) group.getChildAt(0);
		ViewGroup info = (ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
		return (TextView) info.getChildAt(index);
	}

	@Test
	public void forParentsOpensEachPageAboveTheMoreButton() throws Exception {
		Activity menu = launch().get();
		View more = menu.findViewById(R.id.mmMoreButton);
		// Title and body strings in the order of the For Parents menu's children, so page i is
		// opened by child i.
		int[][] pages = { { R.string.aboutTitle, R.string.about }, { R.string.privacyPolicyTitle, R.string.privacyPolicy },
				{ R.string.parentsTitle, R.string.parents }, { R.string.teachersTitle, R.string.teachers },
				{ R.string.therapistsTitle, R.string.therapists } };
		for (int i = 0; i < pages.length; i++) {
			more.performClick();
			ForParentsMenu fpMenu = child(menu, ForParentsMenu.class);
			assertEquals(View.VISIBLE, fpMenu.getVisibility());
			// The menu is placed with an ABOVE rule that names the more button's id.
			assertEquals(more.getId(), ((RelativeLayout.LayoutParams) fpMenu.getLayoutParams()).getRules()[RelativeLayout.ABOVE]);
			fpMenu.getChildAt(i).performClick();
			assertEquals(View.GONE, fpMenu.getVisibility());
			// The page is checked after 300 ms of idle time; the close below waits the same.
			idle(300);

			ParentsInfoView page = child(menu, ParentsInfoView.class);
			assertTrue(page.isShowed());
			assertEquals(View.VISIBLE, page.getVisibility());
			assertEquals(menu.getString(pages[i][0]), text(page, 1).getText().toString());
			assertEquals(menu.getString(pages[i][1]), text(page, 2).getText().toString());
			// assertSame: the body uses the very Typeface object that Typefaces returns for the
			// parents font.
			assertSame(Typefaces.getTypeface(Typefaces.PARENTS_FONT_NAME), text(page, 2).getTypeface());

			// The close button is child 1 of the page's panel.
			Button close = (Button) ((ViewGroup) page.getChildAt(0)).getChildAt(1);
			close.performClick();
			idle(300);
			assertFalse(page.isShowed());
			assertEquals(View.GONE, page.getVisibility());
		}
	}

	static int videoState(InstructionsVideoView view) {
		ShadowVideoView video = shadowOf((VideoView) view.findViewById(R.id.instructionsVideo));
		return video.getCurrentVideoState();
	}

	@Test
	public void instructionsPlayUntilClosedRotatedOrStopped() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity menu = controller.get();
		// Two rounds show the video can be opened again after closing. Each opening starts it, and
		// each close stops it and removes the view.
		for (int round = 0; round < 2; round++) {
			menu.findViewById(R.id.mmInstructionsButton).performClick();
			InstructionsVideoView view = child(menu, InstructionsVideoView.class);
			assertEquals(ShadowVideoView.START, videoState(view));
			view.findViewById(R.id.instructionsCloseButton).performClick();
			assertNull(child(menu, InstructionsVideoView.class));
			assertEquals(ShadowVideoView.STOP, videoState(view));
		}

		menu.findViewById(R.id.mmInstructionsButton).performClick();
		InstructionsVideoView view = child(menu, InstructionsVideoView.class);
		RuntimeEnvironment.setQualifiers("w768dp-h1024dp-port");
		// A rotation while the video plays stops it and removes the view rather than carrying it
		// into the new layout.
		controller.configurationChange();
		assertEquals(ShadowVideoView.STOP, videoState(view));
		assertNull(child(menu, InstructionsVideoView.class));

		menu.findViewById(R.id.mmInstructionsButton).performClick();
		view = child(menu, InstructionsVideoView.class);
		// Leaving the screen stops the video too. Back on screen the view is gone, and the button
		// makes a new one that starts.
		controller.pause().stop();
		assertEquals(ShadowVideoView.STOP, videoState(view));
		controller.restart().start().resume();
		assertNull(child(menu, InstructionsVideoView.class));
		menu.findViewById(R.id.mmInstructionsButton).performClick();
		assertEquals(ShadowVideoView.START, videoState(child(menu, InstructionsVideoView.class)));
	}

	@Test
	public void splashGoesAndTheLogoMovesOntoTheSmallOneThenCrossMarketingOpens() throws Exception {
		Activity menu = startLauncher().get();
		View logo = menu.findViewById(LOGO_ID);
		assertNotNull(menu.findViewById(SPLASH_ID));
		// The splash goes on the first run of the main looper, and the logo's move starts then.
		idle(0);
		assertNull(menu.findViewById(SPLASH_ID));
		assertNotNull(logo.getAnimation());
		View small = menu.findViewById(R.id.mmLogoSmallImageView);
		// After 1000 ms the logo view is out of the layout but keeps its animation, which the next
		// lines evaluate.
		idle(1000);
		assertNull(menu.findViewById(LOGO_ID));
		// The logo's last frame stands on the small one.
		android.view.animation.Transformation t = new android.view.animation.Transformation();
		// A time far past the end yields the animation's final transformation, whose matrix maps
		// the logo's top-left corner (0, 0) to where it ends. For example, a logo at left 300
		// moved by -260 must land within 1 px of a small logo at left 40.
		logo.getAnimation().getTransformation(Long.MAX_VALUE, t);
		float[] corner = { 0, 0 };
		t.getMatrix().mapPoints(corner);
		assertEquals(small.getLeft(), logo.getLeft() + corner[0], 1f);
		assertEquals(small.getTop(), logo.getTop() + corner[1], 1f);

		ActivityController<CrossMarketingActivity> cross = open(menu, CrossMarketingActivity.class);
		// The cross-marketing screen opened from the menu finishes at once.
		assertTrue(cross.get().isFinishing());
	}

	@Test
	public void rotationLaysTheMenuOutAgainAndKeepsTheParentsPage() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity menu = controller.get();
		menu.findViewById(R.id.mmMoreButton).performClick();
		// Child 2 of the For Parents menu is the Parents page.
		child(menu, ForParentsMenu.class).getChildAt(2).performClick();
		idle(300);
		ParentsInfoView page = child(menu, ParentsInfoView.class);

		RuntimeEnvironment.setQualifiers("w768dp-h1024dp-port");
		controller.configurationChange();
		assertEquals(Configuration.ORIENTATION_PORTRAIT, menu.getResources().getConfiguration().orientation);
		// In portrait the buttons' parent LinearLayout is vertical.
		ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.mmLearnToDrawButton).getParent();
		assertEquals(android.widget.LinearLayout.VERTICAL, ((android.widget.LinearLayout) buttons).getOrientation());
		// The same ParentsInfoView instance survives rotation and stays open; its panel is 992 px
		// tall in the portrait configuration.
		assertSame(page, child(menu, ParentsInfoView.class));
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(992, page.getChildAt(0).getLayoutParams().height);
		// Sound turned off on another screen shows on the new layout's button when the menu is back.
		SoundManager.instance().setSoundOn(false);
		controller.pause().resume();
		assertEquals(R.drawable.draw_audio_off, backgroundOf(menu.findViewById(R.id.mmSoundButton)));

		((ViewGroup) page.getChildAt(0)).getChildAt(1).performClick();
		// After closing it and rotating back, the page is still the same instance but stays
		// hidden.
		idle(300);
		RuntimeEnvironment.setQualifiers("w1024dp-h768dp-land");
		controller.configurationChange();
		assertSame(page, child(menu, ParentsInfoView.class));
		assertEquals(View.GONE, page.getVisibility());
	}

	@Test
	public void thePromoRequestGivesNullWhenTheModelNameHasASpace() throws Exception {
		Activity menu = launch().get();
		// A model name containing a space makes HttpUtils.getContent return null for the argument
		// "1".
		ShadowBuild.setModel("Pixel 7");
		assertNull(HttpUtils.getContent("1", menu));
	}
}
