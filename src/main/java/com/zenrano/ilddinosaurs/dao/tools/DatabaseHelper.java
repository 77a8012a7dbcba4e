/*
 * Opens the app's SQLite database through ORMLite, using a prebuilt file shipped in assets rather
 * than a schema created in code. createDataBase checks whether the file can be opened and, if not,
 * copies the asset into the app's database folder. openDataBase then only confirms that the file
 * opens. The DAO getters create each DAO on first use and cache it, and close clears that cache so
 * DAOs are fetched again after the helper reopens.
 */
package com.zenrano.ilddinosaurs.dao.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.zenrano.ilddinosaurs.dao.Background;
import com.zenrano.ilddinosaurs.dao.Drawing;
import com.zenrano.ilddinosaurs.dao.Template;
import com.zenrano.ilddinosaurs.dao.stickers.DrawingSticker;
import com.zenrano.ilddinosaurs.dao.stickers.Sticker;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "base.db";
	/**
	 * Stays 1, and onUpgrade does nothing, so a changed asset database is copied only where no
	 * database file exists yet.
	 */
	private static final int DB_VERSION = 1;
    private final String DB_PATH;

	private Dao<Template,Integer> templateDao = null;
	private Dao<Drawing,Integer> drawingDao = null;
	private Dao<Background,Integer> backgroundDao = null;
	private Dao<Sticker,Integer> stickerDao = null;
	private Dao<DrawingSticker,Integer> drawingStickerDao = null;
    
    private final Context context;
	
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context=context;
		// Folder that holds this app's databases, with a trailing slash so DB_NAME can be
		// appended.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

    public void createDataBase() throws IOException{

    	boolean dbExist = checkDataBase();


    	if(!dbExist){
    		// Creates the empty database file, and its folder, so the copy below has a place to
    		// write.
    		this.getReadableDatabase();
    		try {
    			copyDataBase();
    		} catch (IOException e) {
        		// A copy failure becomes an unchecked Error, which callers get instead of the
        		// declared IOException.
        		throw new Error("Error copying database");
        	}
    	}

    }

    private boolean checkDataBase() {

    	SQLiteDatabase checkDB = null;

    	try{
    		String myPath = DB_PATH + DB_NAME;
    		// The read-only open throws SQLiteException when the file is missing, leaving checkDB
    		// null.
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    	}catch(SQLiteException e){
    		//database does't exist yet.
    	}

    	if(checkDB != null){
            checkDB.close();
    	}

    	return checkDB != null;
    }
    
    private void copyDataBase() throws IOException{
    	//Open your local db as the input stream
    	InputStream is = context.getAssets().open(DB_NAME);
    	// Path to the just created empty db
    	String outFileName = DB_PATH + DB_NAME;
    	//Open the empty db as the output stream
    	OutputStream os = new FileOutputStream(outFileName);
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	try {
    		// Copies in 1024-byte chunks; the loop ends when read returns -1 at end of stream.
    		while ((length = is.read(buffer))>0){
    			os.write(buffer, 0, length);
    		}
    		os.flush();
    	} finally {
    		///Close the streams
    		os.close();
    		is.close();
    	}
    }

    public void openDataBase() throws SQLException{
    	//Open the database
        String myPath = DB_PATH + DB_NAME;
    	// Opens and closes at once, only showing that the file can be opened; a failure surfaces
    	// as a runtime SQLiteException.
    	SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY).close();
    }
	
	
	//методы которые просто должны быть переопределены, но не будут использованы, если не надо создавать базу 
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		
	}
	
	@Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
	
	//методы для получения объектов ДАО
	public Dao<Template,Integer> getTemplateDao () throws SQLException {
		// Created on the first call and cached; the other getters follow the same pattern.
		if (templateDao==null) {
			templateDao = getDao(Template.class);
		}
		return templateDao;
	}
	public Dao<Drawing,Integer> getDrawingDao () throws SQLException {
		if (drawingDao==null) {
			drawingDao = getDao(Drawing.class);
		}
		return drawingDao;
	}
	public Dao<Background,Integer> getBackgroundDao () throws SQLException {
		if (backgroundDao==null) {
			backgroundDao = getDao(Background.class);
		}
		return backgroundDao;
	}
	public Dao<Sticker,Integer> getStickerDao () throws SQLException {
		if (stickerDao==null) {
			stickerDao = getDao(Sticker.class);
		}
		return stickerDao;
	}
	public Dao<DrawingSticker,Integer> getDrawingStickerDao () throws SQLException {
		if (drawingStickerDao==null) {
			drawingStickerDao = getDao(DrawingSticker.class);
		}
		return drawingStickerDao;
	}
	
	@Override
	public void close () {	
		super.close();
		// Clearing the cache keeps DAOs tied to the closed connection source from being reused.
		templateDao = null;
		drawingDao = null;
		backgroundDao = null;
		stickerDao = null;
		drawingStickerDao = null;
	}
}
