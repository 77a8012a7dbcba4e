/*
 * Thumbnail screen that lists the templates read from the database, with its own layouts,
 * backgrounds and title image.
 */
package com.zenrano.ilddinosaurs.activity;

import android.os.Bundle;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenrano.ilddinosaurs.R;
import com.zenrano.ilddinosaurs.Utils;
import com.zenrano.ilddinosaurs.dao.tools.DatabaseHelper;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;

public class LearnToDrawActivity extends BaseThumbsActivity {

	private static final String LOG_TAG = "LearnToDrawActivity";

	@Override
	protected int getPortraitViewId() {
		return R.layout.base_thumbs;
	}

	@Override
	protected int getLandscapeViewId() {
		return R.layout.base_thumbs_land;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.enableStrictMode();
	
		super.onCreate(savedInstanceState);

		DatabaseHelper hlp;
		try {
			// Runs after super.onCreate but before onPostCreate, where the pager adapter is built,
			// so the first pages see the loaded templates. On SQLException, items stays null and
			// the grid shows no pages.
			hlp = OpenHelperManager.getHelper(this, DatabaseHelper.class);
			items = hlp.getTemplateDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Releases the helper obtained above once the list has been read.
		OpenHelperManager.releaseHelper();

		Log.d(LOG_TAG, "Test memory size");

	}

	@Override
	protected int getPortraitBackgroundID() {
		return R.drawable.ltd_background_portrait;
	}

	@Override
	protected int getLandscapeBackgroundID() {
		return R.drawable.ltd_background_landscape;
	}

	@Override
	protected int getThumbTitleImageId() {
		return R.drawable.thumb_label_red;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
