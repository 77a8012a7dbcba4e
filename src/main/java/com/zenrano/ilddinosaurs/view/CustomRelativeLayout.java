/*
 * A RelativeLayout whose touch dispatch can be switched off through the flag that
 * setDisplayBlocked sets.
 */
package com.zenrano.ilddinosaurs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root of the thumbs screens; while the display is blocked no touch reaches its children.
 */
public class CustomRelativeLayout extends RelativeLayout {

	private boolean mDisplayBlocked = false;

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDisplayBlocked(boolean blocked) {
		mDisplayBlocked = blocked;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true while blocked marks the event as consumed, so the gesture stops here and
		// no child ever gets its ACTION_DOWN.
		return mDisplayBlocked || super.dispatchTouchEvent(event);
	}
}
