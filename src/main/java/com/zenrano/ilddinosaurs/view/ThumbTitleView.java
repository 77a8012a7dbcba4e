/*
 * Text view for thumbnail titles; only the code-only constructor forces white text, while the
 * attribute-based constructors keep whatever color the layout or style gives.
 */
package com.zenrano.ilddinosaurs.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class ThumbTitleView extends TextView {

	public ThumbTitleView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
	}
	
	public ThumbTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThumbTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
