/*
 * Drives the drawing screen through its real controls and checks the bitmaps of its two layers:
 * drawPencilView for the pencil, and drawOtherView for colour and fill. The helpers open a
 * template from Learn to Draw, tap tool buttons and popup choices, stroke the touch view, and
 * measure a layer by reading its bitmap. A touch point and the layer pixel read at the same
 * coordinates are treated as the same place, so a stroke from (100,200) to (300,200) is sampled at
 * (200,200).
 */
package com.zenrano.ilddinosaurs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renrilia.dev.Tool.FillTool;
import com.zenrano.ilddinosaurs.activity.DrawActivity;
import com.zenrano.ilddinosaurs.view.DrawView;
import com.zenrano.ilddinosaurs.view.draw.DrawingConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawingToolsTest extends AppDriver {

	/**
	 * The tests select this colour through the popup button with id 12.
	 */
	static final int RED = DrawingConstants.colorPalette[11];

	static DrawActivity openDrawing(int item) throws Exception {
		return openDrawing(openLearnToDraw().get(), item).get();
	}

	/**
	 * A finger put down on the drawing at (x0, y0) and drawn to (x1, y1).
	 */
	static void stroke(Activity draw, float x0, float y0, float x1, float y1) {
		touch(draw.findViewById(R.id.drawTouchedView), x0, y0, x1, y1);
	}

	/**
	 * Taps a tool button of the panel, then lets the popup pick its selection.
	 */
	static void tool(Activity draw, int buttonId) {
		draw.findViewById(buttonId).performClick();
		// 600 ms of looper time is enough for the popup's delayed work before the test reads or
		// taps it.
		idle(600);
	}

	/**
	 * The popup's buttons in the main row (R.id.drawPopupBG) or the brush row.
	 */
	static List<ImageButton> buttons(Activity draw, int rowId) {
		ViewGroup row = (ViewGroup) draw.findViewById(rowId);
		List<ImageButton> result = new ArrayList<ImageButton>();
		for (int i = 0; i < row.getChildCount(); i++) {
			// Only ImageButton children count; any other child of the row is skipped.
			if (row.getChildAt(i) instanceof ImageButton) result.add((ImageButton) row.getChildAt(i));
		}
		return result;
	}

	static void choose(Activity draw, int rowId, int buttonId) {
		// The button is looked up inside the given row, because both rows use small ids such as 1
		// and 2 and the same id may sit in the other row.
		draw.findViewById(rowId).findViewById(buttonId).performClick();
		idle(0);
	}

	/**
	 * The button's centre lies on the popup's background picture, as it is drawn on the screen.
	 */
	static void assertOnPopup(Activity draw, View button) {
		int[] at = new int[2];
		button.getLocationInWindow(at);
		View background = draw.findViewById(R.id.drawPopupBGImage);
		int[] bg = new int[2];
		background.getLocationInWindow(bg);
		// The button's centre is made relative to the background's top-left. A 40x40 button at
		// (300,500) over a background at (280,480) gives (40,40).
		int x = at[0] + button.getWidth() / 2 - bg[0], y = at[1] + button.getHeight() / 2 - bg[1];
		assertTrue(x >= 0 && x < background.getWidth() && y >= 0 && y < background.getHeight());
	}

	static Bitmap layer(Activity draw, int layerId) {
		return ((DrawView) draw.findViewById(layerId)).getBitmap();
	}

	static int pixel(Activity draw, int layerId, int x, int y) {
		return layer(draw, layerId).getPixel(x, y);
	}

	/**
	 * How many pixels of column x the layer covers at least half.
	 */
	static int width(Activity draw, int layerId, int x) {
		Bitmap b = layer(draw, layerId);
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			// Only alpha is tested, so any colour counts, and soft edge pixels under half coverage
			// are left out.
			if (Color.alpha(b.getPixel(x, y)) >= 128) n++;
		}
		return n;
	}

	static boolean empty(Activity draw, int layerId) {
		Bitmap b = layer(draw, layerId);
		// A new bitmap of the same size and config is fully transparent, so sameAs holds only when
		// every pixel is 0.
		Bitmap blank = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
		return b.sameAs(blank);
	}

	@Test
	public void pencilDrawsBlackOnThePencilLayerInTheChosenSize() throws Exception {
		DrawActivity draw = openDrawing(0);
		tool(draw, R.id.pencilBtn);
		assertEquals(3, buttons(draw, R.id.drawPopupBG).size());

		// Button id 1 is expected to give pencilSizes[0], as the width check below shows.
		choose(draw, R.id.drawPopupBG, 1);
		stroke(draw, 100, 200, 300, 200);
		assertEquals(Color.BLACK, pixel(draw, R.id.drawPencilView, 200, 200));
		// The column at x 200 crosses the horizontal line once, so its covered pixel count is the
		// line's thickness.
		assertEquals((int) DrawingConstants.pencilSizes[0], width(draw, R.id.drawPencilView, 200));
		assertTrue(empty(draw, R.id.drawOtherView));
	}

	@Test
	public void colourAndBrushPaintTheOtherLayerAndTheColourIsKept() throws Exception {
		DrawActivity draw = openDrawing(0);
		tool(draw, R.id.colorBtn);
		List<ImageButton> swatches = buttons(draw, R.id.drawPopupBG);
		assertEquals(DrawingConstants.colorPalette.length, swatches.size());
		int visible = 0;
		for (ImageButton b : buttons(draw, R.id.drawPopupBrushBG)) {
			if (b.getVisibility() != View.VISIBLE) continue;
			visible++;
			// Hidden brush buttons are left out of both the placement check and the count.
			assertOnPopup(draw, b);
		}
		assertEquals(DrawingConstants.colorToolSizes.length, visible);

		choose(draw, R.id.drawPopupBG, 12);
		choose(draw, R.id.drawPopupBrushBG, 2);
		stroke(draw, 100, 200, 300, 200);
		assertEquals(RED, pixel(draw, R.id.drawOtherView, 200, 200));
		assertEquals((int) DrawingConstants.colorToolSizes[0], width(draw, R.id.drawOtherView, 200));
		assertTrue(empty(draw, R.id.drawPencilView));

		// Switching to the pencil and back checks that each tool keeps its own setting: black for
		// the pencil, and the red chosen earlier for colour.
		tool(draw, R.id.pencilBtn);
		stroke(draw, 100, 400, 300, 400);
		assertEquals(Color.BLACK, pixel(draw, R.id.drawPencilView, 200, 400));
		tool(draw, R.id.colorBtn);
		stroke(draw, 400, 200, 600, 200);
		assertEquals(RED, pixel(draw, R.id.drawOtherView, 500, 200));
	}

	@Test
	public void portraitColourToolShowsItsBrushesTheFirstTime() throws Exception {
		DrawActivity draw = openDrawing(3);
		tool(draw, R.id.colorBtn);
		// A height above zero means the brush row was laid out on the popup's first opening.
		assertTrue(draw.findViewById(R.id.drawPopupBrushBG).getHeight() > 0);
		for (ImageButton b : buttons(draw, R.id.drawPopupBrushBG)) {
			if (b.getVisibility() == View.VISIBLE) assertTrue(b.getHeight() > 0);
		}
	}

	@Test
	public void eraserClearsBothLayersInTheChosenSize() throws Exception {
		DrawActivity draw = openDrawing(0);
		// Before any tool is chosen, this vertical stroke at x 200 is expected on the pencil
		// layer, which the eraser later clears.
		stroke(draw, 200, 100, 200, 500);
		tool(draw, R.id.colorBtn);
		stroke(draw, 300, 100, 300, 500);
		tool(draw, R.id.eraseBtn);
		// The eraser popup holds six buttons, among them the undo, redo and clear-all entries used
		// by other tests.
		assertEquals(6, buttons(draw, R.id.drawPopupBG).size());

		choose(draw, R.id.drawPopupBG, 2);
		// The coloured line's coverage of column 300 is measured before erasing, so the drop
		// afterwards is the eraser's thickness: 400 pixels falling to 380 would mean a 20-pixel
		// eraser.
		int drawn = width(draw, R.id.drawOtherView, 300);
		stroke(draw, 100, 300, 400, 300);
		// An erased pixel is fully transparent, 0, and this holds on both layers.
		assertEquals(0, pixel(draw, R.id.drawPencilView, 200, 300));
		assertEquals(0, pixel(draw, R.id.drawOtherView, 300, 300));
		assertEquals((int) DrawingConstants.eraserSizes[0], drawn - width(draw, R.id.drawOtherView, 300));
	}

	@Test
	public void fillFloodsTheOtherLayerUpToPencilLinesOnce() throws Exception {
		DrawActivity draw = openDrawing(0);
		// The pencil line runs from above the top edge to y 710 and splits the layer into a left
		// and a right part for the fill to stop at.
		stroke(draw, 400, -10, 400, 710);
		tool(draw, R.id.colorBtn);
		choose(draw, R.id.drawPopupBG, 12);
		// The fill sub-tool is chosen by calling the activity directly.
		draw.onToolsSubmenuBtnTap(DrawActivity.FILL_SUBTOOL_ID, false);
		View touched = draw.findViewById(R.id.drawTouchedView);
		touch(touched, 100, 100, 100, 100);
		assertEquals(RED, pixel(draw, R.id.drawOtherView, 100, 100));
		// (390,690) lies next to the line and near the bottom, so the flood reached that corner;
		// (600,100), across the line, stays empty.
		assertEquals(RED, pixel(draw, R.id.drawOtherView, 390, 690));
		assertEquals(0, pixel(draw, R.id.drawOtherView, 600, 100));
		// A copy is kept because the layer's bitmap is changed in place by the later steps.
		Bitmap filled = layer(draw, R.id.drawOtherView).copy(Bitmap.Config.ARGB_8888, false);

		// A second tap inside the filled area must leave the layer unchanged pixel for pixel.
		touch(touched, 200, 300, 200, 300);
		assertTrue(filled.sameAs(layer(draw, R.id.drawOtherView)));
		tool(draw, R.id.eraseBtn);
		choose(draw, R.id.drawPopupBG, DrawActivity.UNDO_SUBTOOL_ID);
		assertTrue(empty(draw, R.id.drawOtherView));
		assertEquals(Color.BLACK, pixel(draw, R.id.drawPencilView, 400, 300));
		choose(draw, R.id.drawPopupBG, DrawActivity.REDO_SUBTOOL_ID);
		// The snapshot is read back from its PNG as ARGB_4444, so the colour comes back to within
		// that format's steps.
		assertEquals(0, pixel(draw, R.id.drawOtherView, 600, 100));
		assertColor(RED, pixel(draw, R.id.drawOtherView, 390, 690), 8);
	}

	@Test
	public void clearAllEmptiesBothLayersAfterTheConfirmation() throws Exception {
		DrawActivity draw = openDrawing(0);
		stroke(draw, 100, 200, 300, 200);
		tool(draw, R.id.colorBtn);
		stroke(draw, 100, 300, 300, 300);
		tool(draw, R.id.eraseBtn);
		choose(draw, R.id.drawPopupBG, DrawActivity.CLEAR_ALL_SUBTOOL_ID);
		// Nothing is cleared until the dialog's positive button is pressed.
		assertEquals(Color.BLACK, pixel(draw, R.id.drawPencilView, 200, 200));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(empty(draw, R.id.drawPencilView));
		assertTrue(empty(draw, R.id.drawOtherView));
	}

	@Test
	public void undoAndRedoTakeBackAndPutBackStrokesOnBothLayers() throws Exception {
		DrawActivity draw = openDrawing(0);
		stroke(draw, 100, 200, 300, 200);
		tool(draw, R.id.colorBtn);
		choose(draw, R.id.drawPopupBG, 12);
		stroke(draw, 100, 300, 300, 300);
		tool(draw, R.id.eraseBtn);
		choose(draw, R.id.drawPopupBG, DrawActivity.UNDO_SUBTOOL_ID);
		assertEquals(0, pixel(draw, R.id.drawOtherView, 200, 300));
		assertEquals(Color.BLACK, pixel(draw, R.id.drawPencilView, 200, 200));
		choose(draw, R.id.drawPopupBG, DrawActivity.UNDO_SUBTOOL_ID);
		assertTrue(empty(draw, R.id.drawPencilView));
		choose(draw, R.id.drawPopupBG, DrawActivity.REDO_SUBTOOL_ID);
		assertEquals(Color.BLACK, pixel(draw, R.id.drawPencilView, 200, 200));
		// Redo puts back one step at a time, in the order the strokes were made.
		assertTrue(empty(draw, R.id.drawOtherView));
		choose(draw, R.id.drawPopupBG, DrawActivity.REDO_SUBTOOL_ID);
		assertEquals(RED, pixel(draw, R.id.drawOtherView, 200, 300));

		choose(draw, R.id.drawPopupBG, DrawActivity.UNDO_SUBTOOL_ID);
		// A new stroke after an undo drops the undone step, so the next redo has nothing to put
		// back and the red line stays gone.
		tool(draw, R.id.pencilBtn);
		stroke(draw, 100, 400, 300, 400);
		tool(draw, R.id.eraseBtn);
		choose(draw, R.id.drawPopupBG, DrawActivity.REDO_SUBTOOL_ID);
		assertTrue(empty(draw, R.id.drawOtherView));
		assertEquals(Color.BLACK, pixel(draw, R.id.drawPencilView, 200, 400));
	}

	@Test
	public void blankDrawingOffersTheLandscapeBackgroundsAtOnceAndTheChosenOneGoesBehind() throws Exception {
		// Item 9 is the blank drawing, whose background button shows from the start.
		DrawActivity draw = openDrawing(9);
		assertEquals(View.VISIBLE, draw.findViewById(R.id.bgBtn).getVisibility());
		stroke(draw, 100, 200, 300, 200);
		tool(draw, R.id.bgBtn);
		// The landscape drawing's popup offers buttons 2, 3 and 4, each showing a thumb placed on
		// the popup picture.
		assertEquals(Arrays.asList(2, 3, 4), thumbIds(draw));

		choose(draw, R.id.drawPopupBG, 3);
		int desert = BitmapFactory.decodeStream(draw.getAssets().open("backgrounds/desert_land.png")).getPixel(0, 0);
		Bitmap shown = render(draw);
		int[] at = new int[2];
		draw.findViewById(R.id.drawLayout).getLocationInWindow(at);
		// (200,400) of the drawing area lies below the stroke, so it shows the background. The
		// window offset turns drawing coordinates into screen ones.
		assertEquals(desert, shown.getPixel(at[0] + 200, at[1] + 400));
		// At (200,200) the black stroke lies over the background, so its red channel is below 40
		// of 255.
		assertTrue(Color.red(shown.getPixel(at[0] + 200, at[1] + 200)) < 40);
	}

	@Test
	public void portraitDrawingOffersThePortraitBackgroundsPastItsLastStep() throws Exception {
		DrawActivity draw = openDrawing(3);
		View bgButton = draw.findViewById(R.id.bgBtn);
		// The background button stays invisible through the first two steps and appears after the
		// second tap on next.
		for (int i = 0; i < 2; i++) {
			assertEquals(View.INVISIBLE, bgButton.getVisibility());
			draw.findViewById(R.id.nextButton).performClick();
		}
		assertEquals(View.VISIBLE, bgButton.getVisibility());
		tool(draw, R.id.bgBtn);
		assertEquals(Arrays.asList(5, 6, 7), thumbIds(draw));

		choose(draw, R.id.drawPopupBG, 6);
		int desert = BitmapFactory.decodeStream(draw.getAssets().open("backgrounds/desert_port.png")).getPixel(0, 0);
		ImageView background = (ImageView) draw.findViewById(R.id.drawBackgroundView);
		// The portrait background is set as a BitmapDrawable on drawBackgroundView, so its pixel
		// is read from there.
		assertEquals(desert, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(10, 10));
	}

	@Test
	public void aToggleButtonFromALayoutShowsItsImageBeforeItsFirstTap() throws Exception {
		// The button is built from an attribute set that names draw_btn_save as its image, and it
		// must carry that drawable as its background at once.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.image, "draw_btn_save").build();
		Drawable image = new com.zenrano.ilddinosaurs.view.MMToggleButton(RuntimeEnvironment.getApplication(), attrs).getBackground();
		assertNotNull(image);
		assertEquals(R.drawable.draw_btn_save, shadowOf(image).getCreatedFromResId());
	}

	@Test
	public void aFillToolCopiesBeforeItsFirstTouchAndPicturesScaleToTheAskedSize() throws Exception {
		// clone must work on a FillTool made with null and never touched.
		assertNotNull(new FillTool(null).clone());
		// Scaling 10x10 to 20x30 checks that width and height are each honoured, not one common
		// factor.
		Bitmap scaled = Utils.createScaledBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 20, 30);
		assertEquals(20, scaled.getWidth());
		assertEquals(30, scaled.getHeight());
	}

	/**
	 * The ids of the background popup's buttons, each of which shows a thumb, in id order.
	 */
	static List<Integer> thumbIds(Activity draw) {
		List<Integer> ids = new ArrayList<Integer>();
		for (ImageButton b : buttons(draw, R.id.drawPopupBG)) {
			assertNotNull(((BitmapDrawable) b.getBackground()).getBitmap());
			assertOnPopup(draw, b);
			ids.add(b.getId());
		}
		Collections.sort(ids);
		return ids;
	}

}
