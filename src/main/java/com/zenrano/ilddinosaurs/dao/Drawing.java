/*
 * Persists a drawing that links a Template and a Background, and maps it to its own folder under
 * the app's private files directory, where its layer and thumbnail images live. save, refresh,
 * delete and count each borrow the shared ORMLite helper and release it afterwards, printing
 * SQLExceptions instead of throwing them. delete clears the folder before it removes the row,
 * because the folder name is built from the id.
 */
package com.zenrano.ilddinosaurs.dao;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zenrano.ilddinosaurs.Utils;
import com.zenrano.ilddinosaurs.dao.tools.DatabaseHelper;

import java.io.File;
import java.sql.SQLException;

@DatabaseTable(tableName = "Drawing")
public class Drawing implements ThumbsListItem {

	/**
	 * File names inside the folder returned by getDrawingPath.
	 */
	public final static String THUMB_FILE_NAME = "thumb.png";
	public final static String PENCIL_LAYER_FILE_NAME = "pencil.png";
	public final static String OTHER_LAYER_FILE_NAME = "other.png";
	
	@DatabaseField (generatedId = true)
	private int _id;
	
	/**
	 * Auto-refreshed on load, so getOrientation and getThumbTitle see the template's full fields.
	 */
	@DatabaseField(columnName = "templateID", foreign = true, foreignAutoRefresh = true)
	private Template template;
	
	/**
	 * Not auto-refreshed: on a loaded Drawing the background holds only its id until something
	 * such as Background.getImage refreshes it.
	 */
	@DatabaseField(columnName = "backgroundID", foreign = true)
	private Background background;		

	public int getID() {
		return _id;
	}

	public void setID(int ID) {
		this._id = ID;
	}
	   
    public Template getTemplate() {
		return template;
	}
	public void setTemplate(Template template) {
		this.template = template;
	}
	
	public Background getBackground() {
		return background;
	}
	public void setBackground(Background background) {
		this.background = background;
	}	
	
	/**
	 * Built from the id, so it is stable only after save has assigned one; id 7 gives
	 * "<filesDir>/drawingBook/7/", with a trailing slash so file names can be appended.
	 */
	public String getDrawingPath(Context context) {
		return (new StringBuilder(context.getFilesDir().getPath()).append("/drawingBook/").append(this.getID()).append("/")).toString();
	}
	
	public static long count (Context context) {
		long countOf=0;
		try {
			DatabaseHelper hlp = OpenHelperManager.getHelper(context,DatabaseHelper.class);
			Dao<Drawing,Integer> dao = hlp.getDrawingDao();
			countOf = dao.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		OpenHelperManager.releaseHelper();
		return countOf;
	}
	
	public void delete(Context context) {
		String path = this.getDrawingPath(context);
		File file = new File(path);
		// Removes each entry listed directly inside the folder; listFiles returns null on an I/O
		// error, hence the check.
		if (file!=null && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files!=null)
                for (File f:files) {
            	    f.delete();
                }
		}
		
		try {
			DatabaseHelper hlp = OpenHelperManager.getHelper(context,DatabaseHelper.class);
			Dao<Drawing,Integer> dao = hlp.getDrawingDao();
			dao.delete(this);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		OpenHelperManager.releaseHelper();
	}	
	
	public void save (Context context) {
		try {
			DatabaseHelper hlp = OpenHelperManager.getHelper(context,DatabaseHelper.class);
			Dao<Drawing,Integer> dao = hlp.getDrawingDao();
			// Inserts when no row with this id exists, letting ORMLite fill in the generated _id;
			// otherwise updates the existing row.
			dao.createOrUpdate(this);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		OpenHelperManager.releaseHelper();
	}
	
	public void refresh (Context context) {
		try {
			DatabaseHelper hlp = OpenHelperManager.getHelper(context,DatabaseHelper.class);
			Dao<Drawing,Integer> dao = hlp.getDrawingDao();
			dao.refresh(this);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		OpenHelperManager.releaseHelper();
	}

	@Override
	public Drawable getThumbImage(Context context) {
		return Utils.getDrawableImageFromFile(new StringBuilder(this.getDrawingPath(context)).append(THUMB_FILE_NAME).toString());
	}
	
	@Override
	public Orientation getOrientation() {
		return template.getOrientation();
	}

	@Override
	public String getThumbTitle() {
		return (template!=null)?template.getName():null;
	}

	@Override
	public void releaseThumbImage() {
		//big heap not used here
	}
}
