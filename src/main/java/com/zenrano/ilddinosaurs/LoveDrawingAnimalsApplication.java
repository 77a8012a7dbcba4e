/*
 * Keeps the application context and the mapping from Utils.loadChinesizationMapping in static
 * fields, for code that has no context of its own, such as SoundManager. It opens the local
 * database through ORMLite's helper at startup and closes it on termination, together with
 * stopping the background track.
 */
package com.zenrano.ilddinosaurs;

import android.app.Application;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenrano.ilddinosaurs.dao.tools.DatabaseHelper;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * The application class that contains the application-wide, single instance
 * variables.
 * 
 */
public class LoveDrawingAnimalsApplication extends Application {

	private static Context context;

	private static HashMap<String, String> chinesizationMapping;

	public void onCreate() {
		super.onCreate();
		// This must be set before the first SoundManager.instance() call, because that constructor
		// reads this context.
		context = getApplicationContext();
		
		
		/* Create or open database local at application startup */
		DatabaseHelper hlp = null;
		// IO and SQL failures are only printed, so startup continues even if the database was not
		// opened.
		try {
			hlp = OpenHelperManager.getHelper(this, DatabaseHelper.class);
			hlp.createDataBase();
			hlp.openDataBase();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		chinesizationMapping = Utils.loadChinesizationMapping();
	}

	public void onTerminate() {
		DatabaseHelper hlp = OpenHelperManager.getHelper(this,
				DatabaseHelper.class);
		hlp.close();
		SoundManager.instance().stopLongSound();

		super.onTerminate();
	}

	public static Context getAppContext() {
		return LoveDrawingAnimalsApplication.context;
	}

	/**
	 * Loads the mapping on demand if this is called before onCreate has filled the field, or if
	 * the earlier load returned null.
	 */
	public static HashMap<String, String> chinesizationMapping() {
		if (chinesizationMapping == null) {
			chinesizationMapping = Utils.loadChinesizationMapping();
		}

		return chinesizationMapping;
	}

}
