/*
 * Persists a template's name, orientation and step count, and loads its thumbnail from assets on
 * first request. The thumbnail is kept in memory until releaseThumbImage drops it.
 */
package com.zenrano.ilddinosaurs.dao;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zenrano.ilddinosaurs.Utils;

@DatabaseTable(tableName = "Template")
public class Template implements ThumbsListItem {

	@DatabaseField (generatedId = true)
	private int _id;
	
	@DatabaseField (canBeNull = false)
	private String name;
    
	@DatabaseField (dataType = DataType.ENUM_INTEGER)
	private Orientation orientation;
	
	@DatabaseField
	private int stepsCount;
	
	private String soundName;
	private Drawable thumbImage;

	public int getID() {
		return _id;
	}

	public void setID(int ID) {
		this._id = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Orientation getOrientation() {
		return orientation;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public int getStepsCount() {
		return stepsCount;
	}

	public void setStepsCount(int stepsCount) {
		this.stepsCount = stepsCount;
	}

	public String getSoundName() {
		return soundName;
	}

	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}
	
	@Override
	public Drawable getThumbImage(Context context) {
		if (thumbImage==null) {
			Log.d("","load thumb image for template id "+_id);
			// Named from the id: id 3 gives "templates/thumbs/3_f.png". The result stays cached
			// until releaseThumbImage.
			final String bitmapPath = new StringBuffer("templates/thumbs/").append(_id).append("_f.png").toString();
			thumbImage = Utils.getDrawableImageFromAssets(context, bitmapPath);
		}
		return thumbImage;
	}
	
	@Override
	public void releaseThumbImage() {
		thumbImage = null;
	}
	
	@Override
	public String getThumbTitle() {
		return name;
	}
	
	public String getSoundPath() {
		// Folder path derived from the name, with a trailing slash; name "Rex" gives
		// "Sounds/sounds/Rex/".
		return new StringBuffer("Sounds/sounds/").append(name).append("/").toString(); 
	}
}
