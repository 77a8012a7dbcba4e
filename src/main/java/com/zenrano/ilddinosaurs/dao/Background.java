/*
 * Maps a row of the Background table to an object and loads its pictures from app assets. The
 * static finders and the private refresh each borrow the shared ORMLite helper with
 * OpenHelperManager.getHelper and return it with releaseHelper, so each acquire is matched by one
 * release even when a SQLException is caught. getImage refreshes the row before it reads
 * imageName, so an instance that holds only its id still yields a picture.
 */
package com.zenrano.ilddinosaurs.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zenrano.ilddinosaurs.Utils;
import com.zenrano.ilddinosaurs.dao.tools.DatabaseHelper;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "Background")
public class Background implements Serializable, DrawingMenuTool {

	@DatabaseField (generatedId = true)
	private int _id;
	
	@DatabaseField (canBeNull = false)
	private String imageName;

	@DatabaseField
	private String thumbImageName;
	
	/**
	 * Stored as the enum ordinal; it picks the thumbnail folder and is the column
	 * getBackgroundsForOrientation filters on.
	 */
	@DatabaseField (dataType = DataType.ENUM_INTEGER)
	private Orientation orientation;
	
	@Override
	public int getID() {
		return _id;
	}

	public void setID(int ID) {
		this._id = ID;
	}
	
	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	
	public String getThumbImageName() {
		return thumbImageName;
	}
	public void setThumbImageName(String thumbImageName) {
		this.thumbImageName = thumbImageName;
	}
	
	public Orientation getOrientation() {
		return orientation;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}
	
	@Override
	public Drawable getThumbImage(Context context) {
		// Only oPortrait maps to the portrait folder; oLandscape, oUndefined and null all fall to
		// landscape. Example: portrait with thumb "a.png" gives
		// "backgrounds/thumbs/portrait/a.png".
		final String orientationFolder;
		if (orientation==Orientation.oPortrait)
			orientationFolder = "portrait";
		else
			orientationFolder = "landscape";
		final String bitmapPath = new StringBuffer("backgrounds/thumbs/").append(orientationFolder).append("/").append(thumbImageName).toString();
		Drawable thumbImage = Utils.getDrawableImageFromAssets(context, bitmapPath);
		return thumbImage;
	}
	
	/**
	 * Reloads every column from the database by _id into this object; on SQLException the fields
	 * keep their old values and only a stack trace is printed.
	 */
	private void refresh(Context context) {
		try {
			DatabaseHelper hlp = OpenHelperManager.getHelper(context,DatabaseHelper.class);
			Dao<Background,Integer> dao = hlp.getBackgroundDao();
			dao.refresh(this);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		OpenHelperManager.releaseHelper();
	}
	
	@Override
	public Bitmap getImage(Context context, int width, int height) {
		refresh(context);
		
		Bitmap result;
		// A null name, whether never set or still null after refresh, yields a null bitmap instead
		// of an asset lookup.
		if (imageName==null)
			result=null;
		else {
		final String bitmapPath = new StringBuffer("backgrounds/").append(imageName).toString(); 
		Bitmap bitmap = Utils.getImageFromAssets(context, bitmapPath,width,height);
		// The asset is scaled to exactly width x height and the source bitmap is recycled, unless
		// it already has that size and is itself returned; use only the returned bitmap.
		result = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (result != bitmap)
			bitmap.recycle();
		}
		return result;
	}
	
	/**
	 * Returns the rows whose stored orientation equals the argument, an empty list when none
	 * match, or null if the query throws.
	 */
	public static List<Background> getBackgroundsForOrientation (Orientation orientation, Context context) {
		DatabaseHelper hlp = OpenHelperManager.getHelper(context,DatabaseHelper.class);
		List<Background> result = null;
		try {
			Dao<Background,Integer> dao = hlp.getBackgroundDao();
			result =  dao.queryBuilder().where().eq("orientation", orientation).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		OpenHelperManager.releaseHelper();
		return result;
	}
	
	/**
	 * Returns null both when no row has this id and when the lookup throws.
	 */
	public static Background getById (int id, Context context) {
		DatabaseHelper hlp = OpenHelperManager.getHelper(context,DatabaseHelper.class);
		Background result = null;
		try {
			Dao<Background,Integer> dao = hlp.getBackgroundDao();
			result =  dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		OpenHelperManager.releaseHelper();
		return result;		
	}
}
