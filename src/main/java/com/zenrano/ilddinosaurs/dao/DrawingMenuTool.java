/*
 * Supplies a full image at a requested size, a thumbnail, and a database id.
 */
package com.zenrano.ilddinosaurs.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface DrawingMenuTool {
	public Bitmap getImage(Context context,int width,int height);
	public Drawable getThumbImage(Context context);
	public int getID();
}
