/*
 * Keeps an off-screen ARGB_8888 bitmap, made through HackBitmapFactory once the view has its size,
 * and paints finger strokes or given paths into it through mCanvas. onDraw only copies that bitmap
 * to the screen. mNeedSave records unsaved changes: a finished stroke or a clear sets it, and
 * setImageWasSaved resets it. drawPath, touches and the erase branch of setBitmap need
 * onSizeChanged to have run first. releaseBitmaps hands the pixels back to the factory and leaves
 * the view with no bitmap.
 */
package com.zenrano.ilddinosaurs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenrano.ilddinosaurs.BitmapHack.HackBitmapFactory;

/**
 * One drawing layer: a bitmap the size of the view that strokes are painted into with the paint
 * of the tool that drew last.
 */
public class DrawView extends View {

	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath = new Path();
	private Paint mPaint = new Paint();
	private Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private boolean mNeedSave = false;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A layer set before the view had its size is drawn into the new bitmap.
		Bitmap old = mBitmap;
		// The new bitmap is sized to the view at 4 bytes per pixel: a 1024x600 view reports
		// 1024*600*4 = 2,457,600 bytes as allocated.
		mBitmap = HackBitmapFactory.alloc(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		if (old != null) {
			mCanvas.drawBitmap(old, 0, 0, null);
			HackBitmapFactory.free(old);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		}
	}

	/**
	 * The layer is shown with this alpha (0-255); its bitmap keeps full strokes.
	 */
	public void setAlpha(int alpha) {
		mBitmapPaint.setAlpha(alpha);
		invalidate();
	}

	public void setPaint(Paint paint) {
		mPaint = paint;
	}

	public void setEraserMode() {
		// The xfermode is set on the paint object last passed to setPaint, so it lasts until
		// another paint replaces it.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	/**
	 * The stroke is painted again at every event, so it shows while it is being drawn.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath.reset();
			mPath.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			mPath.lineTo(x, y);
			mNeedSave = true;
			break;
		}
		// The full path since ACTION_DOWN is drawn again at each event. mCanvas must already exist
		// here.
		mCanvas.drawPath(mPath, mPaint);
		invalidate();
		// Returning true claims the gesture, so the MOVE and UP events keep coming to this view.
		return true;
	}

	/**
	 * The last stroke; it stays until the next one starts.
	 */
	public Path getPath() {
		return mPath;
	}

	public void drawPath(Path path) {
		mCanvas.drawPath(path, mPaint);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Replaces the layer's pixels with the bitmap, which is freed. Before the view has its size
	 * the bitmap is kept as it is.
	 */
	public void setBitmap(Bitmap bitmap, boolean invalidate) {
		if (mCanvas == null) {
			// The given bitmap becomes the layer itself. onSizeChanged later copies it into a
			// view-sized bitmap and frees it.
			mBitmap = bitmap;
		} else {
			// Erasing first lets the transparent parts of the new bitmap show as empty instead of
			// keeping old strokes.
			mBitmap.eraseColor(Color.TRANSPARENT);
			mCanvas.drawBitmap(bitmap, 0, 0, null);
			HackBitmapFactory.free(bitmap);
		}
		if (invalidate) {
			invalidate();
		}
	}

	public void clear(boolean invalidate) {
		mBitmap.eraseColor(Color.TRANSPARENT);
		mNeedSave = true;
		if (invalidate) {
			invalidate();
		}
	}

	public boolean needSave() {
		return mNeedSave;
	}

	public void setImageWasSaved() {
		mNeedSave = false;
	}

	public void releaseBitmaps() {
		if (mBitmap != null) {
			HackBitmapFactory.free(mBitmap);
			mBitmap = null;
			mCanvas = null;
		}
	}
}
