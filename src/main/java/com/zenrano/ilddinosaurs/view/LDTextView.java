/*
 * Text view that draws its text rotated by an angle given to setAngle, in degrees around the
 * view's top-left origin.
 */
package com.zenrano.ilddinosaurs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class LDTextView extends TextView {
	float mAngle = 0;
	public LDTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAngle(float angle) {
		mAngle = angle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saving before the rotation and restoring after it confines the rotation to this view's
		// own drawing.
		canvas.save();
    	canvas.rotate(mAngle);
    	super.onDraw(canvas);
    	canvas.restore();
	}
}
