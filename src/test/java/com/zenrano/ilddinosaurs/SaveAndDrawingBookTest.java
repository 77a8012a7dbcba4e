/*
 * Walks saving and the drawing book through the UI. Drawings are made from Learn to Draw and saved
 * to the book, the gallery or a share, then listed, reopened and deleted from My Drawing Book.
 * Results are checked at their sources: ORMLite rows through the app's DatabaseHelper, PNG layers
 * under the files directory, files on external storage, started intents and alert dialogs. The
 * helpers chain. learn() launches the menu and keeps it in the menu field, which book() needs to
 * reach My Drawing Book. saved() opens the drawing screen and comes back, so several drawings can
 * be made from one Learn to Draw screen.
 */
package com.zenrano.ilddinosaurs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.zenrano.ilddinosaurs.activity.DrawActivity;
import com.zenrano.ilddinosaurs.activity.LearnToDrawActivity;
import com.zenrano.ilddinosaurs.activity.MyDrawingBookActivity;
import com.zenrano.ilddinosaurs.dao.Drawing;
import com.zenrano.ilddinosaurs.dao.tools.DatabaseHelper;
import com.zenrano.ilddinosaurs.view.DrawView;
import com.zenrano.ilddinosaurs.view.ThumbView;
import com.zenrano.ilddinosaurs.view.TouchedView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SaveAndDrawingBookTest extends AppDriver {

	/** Positions in Learn to Draw; background 2 is the desert. */
	static final int TREX = 0, BLANK = 9, DESERT = 2;

	/**
	 * The same helper class the app uses, so queries see the rows the app wrote.
	 */
	static Dao<Drawing, Integer> drawings() throws Exception {
		return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).getDrawingDao();
	}

	/**
	 * Set only by learn() and read by book(), so a test that uses book() must call learn() first.
	 */
	Activity menu;

	Activity learn() throws Exception {
		menu = launch().get();
		menu.findViewById(R.id.mmLearnToDrawButton).performClick();
		return open(menu, LearnToDrawActivity.class).get();
	}

	/** Home from Learn to Draw, then My Drawing Book from the menu. */
	Activity book(Activity learn) {
		learn.findViewById(R.id.ltdHomeButton).performClick();
		assertTrue(learn.isFinishing());
		menu.findViewById(R.id.mmMyDrawingBookButton).performClick();
		return open(menu, MyDrawingBookActivity.class).get();
	}

	static void stroke(Activity draw) {
		// A drag from (100, 100) to (300, 100) on the touch layer; the tests later look for the
		// stroke at (150, 100) in saved layers and pictures.
		touch(draw.findViewById(R.id.drawTouchedView), 100, 100, 300, 100);
	}

	static void chooseBackground(Activity draw, int background) {
		draw.findViewById(R.id.bgBtn).performClick();
		idle(600);
		// The popup's background views use the background id plus one, so DESERT, id 2, is view 3.
		// idle(600) lets the popup open first.
		draw.findViewById(R.id.drawPopupBG).findViewById(background + 1).performClick();
	}

	static boolean needSave(Activity draw) {
		return ((TouchedView) draw.findViewById(R.id.drawTouchedView)).needSave();
	}

	/** Taps the save button, then the given button of the save menu; the task runs at once. */
	static void save(Activity draw, int button) {
		draw.findViewById(R.id.saveButton).performClick();
		draw.findViewById(button).performClick();
		idle(0);
	}

	/** A stroke on the template, on that background unless 0, saved to the book; then back. */
	static void saved(Activity learn, int template, int background) {
		Activity draw = openDrawing(learn, template).get();
		if (background != 0) {
			chooseBackground(draw, background);
		}
		stroke(draw);
		save(draw, R.id.saveToDBButton);
		// Back finishes at once because the save cleared the unsaved state, so no save prompt
		// appears.
		draw.findViewById(R.id.backButton).performClick();
		assertTrue(draw.isFinishing());
	}

	static String dir(Drawing d) {
		// Each drawing's layers sit in their own folder, named by the row id, under drawingBook in
		// the app's files directory.
		return RuntimeEnvironment.getApplication().getFilesDir() + "/drawingBook/" + d.getID() + "/";
	}

	static int desert() throws Exception {
		// Pixel (5, 5) of the desert asset, used as the reference colour for anything drawn with
		// that background.
		return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("backgrounds/desert_land.png")).getPixel(5, 5);
	}

	static void click(int button) {
		// Presses a button on the most recent alert dialog, then runs what the press posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(0);
	}

	@Test
	public void saveToDrawingBookStoresTheRowAndTheLayersThenUpdatesIt() throws Exception {
		DrawActivity draw = openDrawing(learn(), BLANK).get();
		chooseBackground(draw, DESERT);
		stroke(draw);
		save(draw, R.id.saveToDBButton);

		List<Drawing> rows = drawings().queryForAll();
		assertEquals(1, rows.size());
		Drawing d = rows.get(0);
		// Position 9 in Learn to Draw is template id 10, the blank canvas; the background id is
		// the DESERT value itself.
		assertEquals(10, d.getTemplate().getID());
		assertEquals(DESERT, d.getBackground().getID());
		for (String name : new String[] { "thumb.png", "other.png", "pencil.png" }) {
			assertTrue(name, new File(dir(d) + name).isFile());
		}
		// A nonzero pixel on the stroke's line shows that the pencil layer holds the stroke.
		assertNotEquals(0, BitmapFactory.decodeFile(dir(d) + "pencil.png").getPixel(150, 100));
		assertFalse(needSave(draw));

		// A second save of the same drawing updates its row: there is still one row, now with
		// background 1.
		chooseBackground(draw, 1);
		stroke(draw);
		save(draw, R.id.saveToDBButton);
		rows = drawings().queryForAll();
		assertEquals(1, rows.size());
		assertEquals(1, rows.get(0).getBackground().getID());
	}

	@Test
	public void saveToGalleryWritesTheWholePictureUnderCountingNames() throws Exception {
		Activity learn = learn();
		DrawActivity draw = openDrawing(learn, BLANK).get();
		chooseBackground(draw, DESERT);
		stroke(draw);
		save(draw, R.id.saveToPhotoButton);

		File dir = new File(Environment.getExternalStorageDirectory(), "iLuvDrawing");
		// The first gallery picture is named 0.png and the next 1.png.
		Bitmap picture = BitmapFactory.decodeFile(new File(dir, "0.png").getPath());
		View view = draw.findViewById(R.id.drawTouchedView);
		assertEquals(view.getWidth(), picture.getWidth());
		// The gallery picture is the whole composite: the desert background at (5, 5) and the
		// black stroke at (150, 100), each within 17.
		assertColor(desert(), picture.getPixel(5, 5), 17);
		assertColor(Color.BLACK, picture.getPixel(150, 100), 17);
		boolean caption = false;
		// Looks for a caption near the bottom right: any pixel with red below 100 in the row 20 px
		// above the bottom, between 285 and 150 px from the right edge. For a 1024 px wide picture
		// that is x 739 to 873.
		for (int x = picture.getWidth() - 285; x < picture.getWidth() - 150; x++) {
			caption |= Color.red(picture.getPixel(x, picture.getHeight() - 20)) < 100;
		}
		assertTrue(caption);

		draw.findViewById(R.id.backButton).performClick();
		draw = openDrawing(learn, TREX).get();
		// This drawing is saved without a stroke, and it still gets the next counting name.
		save(draw, R.id.saveToPhotoButton);
		assertTrue(new File(dir, "1.png").isFile());
	}

	@Test
	public void sendSavesSharesThePictureAndReopensTheDrawing() throws Exception {
		DrawActivity draw = openDrawing(learn(), TREX).get();
		stroke(draw);
		save(draw, R.id.sendButton);

		Drawing d = drawings().queryForAll().get(0);
		// Send also stores the drawing in the book, then writes the shared picture to
		// .temp/picture.png on external storage.
		assertTrue(new File(dir(d) + "pencil.png").isFile());
		File picture = new File(Environment.getExternalStorageDirectory(), ".temp/picture.png");
		assertTrue(picture.length() > 0);

		Intent send = shadowOf(draw).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("看看我用《我爱画恐龙》画的画！", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("这幅画是我用《我爱画恐龙》画的。你也来试试吧：http://share.example/t/asxNIXqa", send.getStringExtra(Intent.EXTRA_TEXT));

		// The drawing screen finishes and starts itself again with the saved Drawing, whose pencil
		// layer still shows the stroke.
		assertTrue(draw.isFinishing());
		DrawActivity again = open(draw, DrawActivity.class).get();
		assertEquals(d.getID(), ((Drawing) again.getIntent().getSerializableExtra(DrawActivity.ITEM_KEY)).getID());
		assertNotEquals(0, ((DrawView) again.findViewById(R.id.drawPencilView)).getBitmap().getPixel(150, 100));
	}

	@Test
	public void backAsksToSaveOnlyWhenThereAreUnsavedStrokes() throws Exception {
		Activity learn = learn();
		DrawActivity draw = openDrawing(learn, TREX).get();
		stroke(draw);
		draw.findViewById(R.id.backButton).performClick();
		// Yes keeps the screen and shows the save menu instead of leaving.
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(draw.isFinishing());
		assertTrue(draw.findViewById(R.id.saveToDBButton).isShown());

		draw.findViewById(R.id.saveToDBButton).performClick();
		idle(0);
		// Once the drawing is saved, back leaves without asking.
		draw.findViewById(R.id.backButton).performClick();
		assertTrue(draw.isFinishing());

		draw = openDrawing(learn, TREX).get();
		stroke(draw);
		draw.findViewById(R.id.backButton).performClick();
		// No discards the strokes and leaves.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(draw.isFinishing());
	}

	@Test
	public void emptyDrawingBookOpensLearnToDraw() throws Exception {
		Activity menu = launch().get();
		menu.findViewById(R.id.mmMyDrawingBookButton).performClick();
		Activity book = open(menu, MyDrawingBookActivity.class).get();
		// With no drawings the book finishes, and the screen it starts is Learn to Draw.
		assertTrue(book.isFinishing());
		open(book, LearnToDrawActivity.class);
	}

	@Test
	public void drawingBookShowsTheDrawingsAndEditsTheSelectedOne() throws Exception {
		Activity learn = learn();
		saved(learn, TREX, 0);
		saved(learn, BLANK, DESERT);
		Activity book = book(learn);

		List<ThumbView> thumbs = thumbs(book);
		assertEquals(2, thumbs.size());
		// Thumbs appear in save order, titled with the translated template names.
		assertEquals(Utils.translate("TRex"), thumbs.get(0).getTitle());
		assertEquals(Utils.translate("Blank"), thumbs.get(1).getTitle());
		assertTrue(((BitmapDrawable) thumbs.get(1).getThumb()).getBitmap().getWidth() > 0);

		// View id 1 opens the selected drawing; with no thumb selected it starts nothing.
		book.findViewById(1).performClick();
		assertNull(shadowOf(book).peekNextStartedActivity());
		tapThumb(book, 1);
		book.findViewById(1).performClick();
		DrawActivity draw = open(book, DrawActivity.class).get();
		// The reopened drawing brings back both its pencil stroke and its desert background.
		assertNotEquals(0, ((DrawView) draw.findViewById(R.id.drawPencilView)).getBitmap().getPixel(150, 100));
		Bitmap background = ((BitmapDrawable) ((ImageView) draw.findViewById(R.id.drawBackgroundView)).getDrawable()).getBitmap();
		assertColor(desert(), background.getPixel(5, 5), 17);
	}

	@Test
	public void deleteRemovesTheSelectedDrawingAfterAsking() throws Exception {
		Activity learn = learn();
		saved(learn, TREX, 0);
		saved(learn, BLANK, 0);
		Drawing first = drawings().queryForAll().get(0);
		Activity book = book(learn);

		tapThumb(book, 0);
		// View id 2 deletes the selected drawing once the dialog's positive button is pressed.
		book.findViewById(2).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		// The drawing's folder remains but is emptied, its row goes, and the list is rebuilt with
		// the one drawing left.
		assertEquals(0, new File(dir(first)).list().length);
		assertEquals(1, drawings().countOf());
		List<ThumbView> thumbs = thumbs(book);
		assertEquals(1, thumbs.size());
		assertEquals(Utils.translate("Blank"), thumbs.get(0).getTitle());
	}

	@Test
	public void screenOffGoesHomeAndTurningReopensOnlyTheSavedDrawing() throws Exception {
		Activity learn = learn();
		saved(learn, BLANK, 0);
		ActivityController<DrawActivity> controller = openDrawing(learn, TREX);
		DrawActivity draw = controller.get();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		// Screen off sends the user to the home screen by starting a HOME intent.
		Intent home = shadowOf(draw).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		stroke(draw);
		RuntimeEnvironment.setQualifiers("w768dp-h1024dp-port");
		controller.configurationChange();
		// A turn with unsaved strokes keeps this activity and its strokes.
		assertFalse(draw.isFinishing());
		assertTrue(needSave(draw));

		save(draw, R.id.saveToDBButton);
		RuntimeEnvironment.setQualifiers(TABLET);
		controller.configurationChange();
		RuntimeEnvironment.setQualifiers("w768dp-h1024dp-port");
		controller.configurationChange();
		// Once the drawing is saved, turning finishes this activity and opens a new drawing screen
		// on the saved row. That row is the second one, after the blank drawing saved above.
		assertTrue(draw.isFinishing());
		DrawActivity again = open(draw, DrawActivity.class).get();
		assertEquals(drawings().queryForAll().get(1).getID(), ((Drawing) again.getIntent().getSerializableExtra(DrawActivity.ITEM_KEY)).getID());
	}
}
