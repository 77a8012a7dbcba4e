/*
 * A touch surface over two drawing layers, the pencil layer and the other layer, that forwards
 * every touch to a DrawTouchController and chooses which layer each tool draws on. Both layers
 * must be set through setPencilDrawView and setOtherDrawView before any method that uses them.
 * getImage flattens a background, the other layer, the pencil layer and an optional caption into
 * one bitmap the size of the view. saveToDrawingBook uses it to write a tilted thumbnail and
 * stores both layers as PNG files beside it, while saveToGallery writes the flattened image under
 * external storage with a name taken from a counter kept in preferences.
 */
package com.zenrano.ilddinosaurs.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenrano.ilddinosaurs.DrawTouchController;
import com.zenrano.ilddinosaurs.R;
import com.zenrano.ilddinosaurs.Utils;
import com.zenrano.ilddinosaurs.activity.DrawActivity;
import com.zenrano.ilddinosaurs.dao.Drawing;
import com.zenrano.ilddinosaurs.dao.Orientation;
import com.renrilia.dev.Tool.Brush;
import com.renrilia.dev.Tool.ClearAllTool;
import com.renrilia.dev.Tool.Eraser;
import com.renrilia.dev.Tool.FillTool;
import com.renrilia.dev.Tool.Pencil;
import com.renrilia.dev.Tool.Tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TouchedView extends View {

	private DrawView mOtherDrawView;
	private DrawView mPencilDrawView;
	private DrawTouchController mDrawController;
	/**
	 * Filled on the first getImageName call, so this view always saves under the same name.
	 */
	private String mImageName = null;
	private Orientation mOrientation;
	public TouchedView(Context context) {
		super(context);
		init();
	}

	public TouchedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TouchedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public DrawTouchController getDrawController() {
		return mDrawController;
	}

	public void setOrientation(Orientation orientation) {
		mOrientation = orientation;
	}

	/**
	 * The pencil layer is drawn at alpha 230 of 255, slightly see-through over the other layer.
	 */
	public void setPencilDrawView(DrawView drawView) {
		mPencilDrawView = drawView;
		mPencilDrawView.setAlpha(230);
	}

	public void setOtherDrawView(DrawView drawView) {
		mOtherDrawView = drawView;
	}

	public boolean needSave() {
		return mPencilDrawView.needSave() || mOtherDrawView.needSave();
	}

	public void setImageWasSaved() {
		mPencilDrawView.setImageWasSaved();
		mOtherDrawView.setImageWasSaved();
	}

	public void releaseBitmaps() {
		mOtherDrawView.releaseBitmaps();
		mPencilDrawView.releaseBitmaps();
	}

	/**
	 * The pencil file is read only when the other layer's file loaded, so a drawing without that
	 * file leaves both layers unchanged.
	 */
	public void loadFromDrawing(final Drawing drawing) {
		String path = drawing.getDrawingPath(getContext());
		Bitmap bitmap = Utils.loadBitmapFromFile(path + Drawing.OTHER_LAYER_FILE_NAME);
		if (bitmap != null) {
			mOtherDrawView.setBitmap(bitmap, true);
			bitmap = Utils.loadBitmapFromFile(path + Drawing.PENCIL_LAYER_FILE_NAME);
			if (bitmap != null) {
				mPencilDrawView.setBitmap(bitmap, true);
			}
		}
	}

	private void init() {
		mDrawController = new DrawTouchController();
	}

	/**
	 * Both layers are wiped before the controller's step and invalidated after it, so they show
	 * only what the controller draws during the call.
	 */
	public void undo() {
		mOtherDrawView.clear(false);
		mPencilDrawView.clear(false);
		mDrawController.undo();
		mOtherDrawView.invalidate();
		mPencilDrawView.invalidate();
	}

	/**
	 * Same order as undo: clear, controller step, redraw.
	 */
	public void reload() {
		mOtherDrawView.clear(false);
		mPencilDrawView.clear(false);
		mDrawController.reload();
		mOtherDrawView.invalidate();
		mPencilDrawView.invalidate();
	}

	/**
	 * The fill tool gets the pencil layer through its constructor and draws into the other layer.
	 */
	public void setFillTool() {
		FillTool tool = new FillTool(mPencilDrawView);
		tool.setDrawView(mOtherDrawView);
		mDrawController.setTool(tool);
	}

	/**
	 * Pencil draws on the pencil layer and the Color brush on the other layer; any other type
	 * leaves the current tool in place, except the eraser, which is handled below.
	 */
	public void setTool(DrawActivity.ToolType toolType) {
		Tool tool = null;
		switch (toolType) {
		case ToolTypePencil:
			tool = new Pencil();
			tool.setDrawView(mPencilDrawView);
			break;
		case ToolTypeColor:
			tool = new Brush();
			tool.setDrawView(mOtherDrawView);
		default:
			break;
		}
		if (tool != null) {
			mDrawController.setTool(tool);
		}
		// The eraser works on both layers
		if (toolType == DrawActivity.ToolType.ToolTypeEraser) {
			// The first eraser goes in through setTool and the second through addTool, one eraser
			// per layer.
			Eraser eraser= new Eraser();
			eraser.setDrawView(mOtherDrawView);
			mDrawController.setTool(eraser);
			eraser = new Eraser();
			eraser.setDrawView(mPencilDrawView);
			mDrawController.addTool(eraser);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps this view receiving the rest of each gesture.
		mDrawController.onTouch(this, event);
		return true;
	}

	/**
	 * One ClearAllTool per layer, both handed to the controller in a single call.
	 */
	public void clearAll() {
		List<Tool> toolArray = new ArrayList<Tool>();
		ClearAllTool tool = new ClearAllTool();
		tool.setDrawView(mOtherDrawView);
		toolArray.add(tool);
		tool = new ClearAllTool();
		tool.setDrawView(mPencilDrawView);
		toolArray.add(tool);
		mDrawController.clearAll(toolArray);
	}

	public Bitmap getImage(Bitmap bitmap) {
		return getImage(bitmap, true);
	}

	/**
	 * Stacks bottom to top: background, other layer, pencil layer, then caption. The passed bitmap
	 * is recycled after drawing, so the caller must not use it again; null selects the default
	 * background for the orientation.
	 */
	public Bitmap getImage(Bitmap bitmap, boolean sign) {
		Bitmap theImage = null;
		try {
			// ARGB_4444 uses half the memory of an ARGB_8888 bitmap of the same size.
			theImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		}
		Canvas tempCanvas = new Canvas(theImage);
		Bitmap tempImage;
		if (bitmap == null) {
			// Landscape background unless the orientation is portrait, including when no
			// orientation was set.
			int backgroundId = R.drawable.draw_canvas_background_land;
			if (mOrientation == Orientation.oPortrait) {
				backgroundId = R.drawable.draw_canvas_background_port;
			}
			tempImage = null;
			try {
				InputStream stream = getResources().openRawResource(backgroundId);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inTempStorage = new byte[100*1024];
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				// Decodes at a quarter of the width and height, so 1024 by 768 comes out as 256 by
				// 192; the check below then scales it up to the view.
				opt.inSampleSize = 4;
				opt.inInputShareable = true;
				tempImage = BitmapFactory.decodeStream(stream, null, opt);
				stream.close();
			} catch (OutOfMemoryError e) { e.printStackTrace();}
			catch (IOException e) { e.printStackTrace();}
			// Without the decoded picture the image is made without a background.
			if (tempImage != null && tempImage.getWidth() != getWidth()) {
				// Scaling is chosen by the width alone, but the result takes the view's height as
				// well.
				Bitmap tempbitmap = Bitmap.createScaledBitmap(tempImage, getWidth(), getHeight(), true);
				tempImage.recycle();
				tempImage = tempbitmap;
			}
		} else {
			tempImage = bitmap;
		}
		if (tempImage != null) {
			tempCanvas.drawBitmap(tempImage, 0, 0, null);
			tempImage.recycle();
		}

		tempCanvas.drawBitmap(mOtherDrawView.getBitmap(), 0, 0, null);
		tempCanvas.drawBitmap(mPencilDrawView.getBitmap(), 0, 0, null);

		// The caption starts 285 px left of the right edge, with its baseline 15 px above the
		// bottom, at text size 15.
		if (sign) {
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setTextSize(15);
			paint.setAlpha(230);
			paint.setAntiAlias(true);
			paint.setLinearText(true);
			paint.setFakeBoldText(true);
			final int stringSize = 285;
			tempCanvas.drawText("用《我爱画恐龙》制作", this.getWidth()-stringSize, this.getHeight() -15, paint);
		}

		return theImage;
	}

	/**
	 * Example: a stored counter of 7 gives 7.png and stores 8; later calls on this view return
	 * 7.png without touching the counter.
	 */
	public String getImageName() {
		if (mImageName == null) {
			String key = "lastFileKey";
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getContext());
			int lastFileKey = prefs.getInt(key, 0);
			mImageName = lastFileKey + ".png";
			lastFileKey ++;
			prefs.edit().putInt(key, lastFileKey).commit();
		}
		return mImageName;
	}

	/**
	 * A drawing with its own background is flattened without the caption; otherwise the default
	 * background and the caption are used. Any failure is printed and skipped, and drawing.save
	 * still runs.
	 */
	public void saveToDrawingBook(Drawing drawing) {
		String path = drawing.getDrawingPath(getContext());
		File dir = new File(path);
		dir.mkdirs();
		try {
			Bitmap bitmap = null;
			if (drawing.getBackground() != null) {
				bitmap = getImage(drawing.getBackground().getImage(getContext(),getWidth(), getHeight()), false);
			} else {
				bitmap = getImage(null);
			}
			// The thumbnail is 242 by 204 in landscape and 202 by 242 in portrait.
			int width = 242;
			int height = 204;
			if (drawing.getOrientation() == Orientation.oPortrait) {
				width = 202;
				height = 242;
			}
			Bitmap theImage = Bitmap.createScaledBitmap(bitmap, width, height, true);
			bitmap.recycle();
			
			int angle = -15;
			// Room for the tilt: 242 × sin(-15°) ≈ -62.6 truncates to -62, plus 1 gives -61, so
			// 61; cos(105°) is the same ≈ -0.259, so offsetX is 61 too, and the landscape
			// thumbnail becomes 323 by 265.
			int offSetY = (int) (theImage.getWidth()  * Math.sin(angle * Math.PI / 180)) + 1;
			offSetY = Math.abs(offSetY);
			int offsetX = (int) (theImage.getWidth()  * Math.cos(Math.PI / 2 - angle * Math.PI / 180)) + 1;
			offsetX = Math.abs(offsetX);
			
			Canvas borderCanvas = new Canvas(theImage);
			Paint borderPaint = new Paint(); 
			borderPaint.setColor(Color.BLACK);
			borderPaint.setStrokeWidth(15);
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Paint.Style.STROKE);
			// A 15 px stroke centred on the bitmap's edge leaves about 7.5 px of black border
			// inside the image.
			borderCanvas.drawRect(0, 0, theImage.getWidth(), theImage.getHeight(), borderPaint);

			Bitmap thumbnail = Bitmap.createBitmap(theImage.getWidth() + offsetX + 20, theImage.getHeight() + offSetY, Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(thumbnail);
			// The canvas turns 15 degrees counter-clockwise about its top-left corner, and the 61
			// px downward offset brings the raised top-right corner back to about the top edge.
			tempCanvas.rotate(angle);
			tempCanvas.drawBitmap(theImage, -10, offSetY, new Paint());
			
			saveImage(path + Drawing.THUMB_FILE_NAME, thumbnail);
			theImage.recycle();
			thumbnail.recycle();

			saveImage(path + Drawing.OTHER_LAYER_FILE_NAME, mOtherDrawView.getBitmap());
			saveImage(path + Drawing.PENCIL_LAYER_FILE_NAME, mPencilDrawView.getBitmap());

		} catch (Exception e) {
			e.printStackTrace();
		}
		drawing.save(getContext());
	}

	/**
	 * The whole PNG is encoded in memory before the file is written; PNG is lossless, so the
	 * quality value 40 has no effect. Errors are printed, not thrown.
	 */
	private void saveImage(String withName, final Bitmap img) {
		try {
			File file = new File(withName);
			file.createNewFile();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			img.compress(Bitmap.CompressFormat.PNG, 40, bytes);
			FileOutputStream fo = new FileOutputStream(file);
			try {
				fo.write(bytes.toByteArray());
			} finally {
				fo.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mkdir creates only the last directory level. The saved image carries the caption and uses
	 * the given bitmap as its background, which getImage recycles.
	 */
	public void saveToGallery(Bitmap bitmap) {
		String iLuvDrawingDir = Environment.getExternalStorageDirectory()
				+ "/iLuvDrawing/";
		File dir = new File(iLuvDrawingDir);
		dir.mkdir();
		try {
			saveImage(iLuvDrawingDir + getImageName(), getImage(bitmap));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
