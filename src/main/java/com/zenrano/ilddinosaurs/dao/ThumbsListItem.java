/*
 * A thumbnail-list entry, implemented by Template and Drawing; releaseThumbImage lets an item drop
 * a cached thumbnail.
 */
package com.zenrano.ilddinosaurs.dao;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public interface ThumbsListItem extends Serializable {
	public Drawable getThumbImage(Context context);
	public void releaseThumbImage();
	public String getThumbTitle();
	public Orientation getOrientation();
}
