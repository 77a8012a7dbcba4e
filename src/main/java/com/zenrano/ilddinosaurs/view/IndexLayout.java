/*
 * Selection lives in each child's own selected state: every child is compared by identity with the
 * given view, and only a match is set true.
 */
package com.zenrano.ilddinosaurs.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * One page of thumbs.
 */
public class IndexLayout extends RelativeLayout {

	public IndexLayout(Context context) {
		super(context);
	}

	/**
	 * Selects the given thumb of this page and no other; null leaves none selected.
	 */
	public void setSelected(ThumbView thumb) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(getChildAt(i) == thumb);
		}
	}
}
