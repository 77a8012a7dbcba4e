/*
 * Abstract base for the app's screens: it keeps the display on, loads the portrait or landscape
 * layout the subclass names, and ties the background music to the screen lifecycle. onResume
 * clears the shared background flag and, for screens that opt in through _needPlayMainTheme,
 * starts the main theme and listens for sound state changes. onPause raises the flag, and
 * checkState waits 500 ms before stopping the sound. onRestart reports an app-resumed event and
 * calls startData once after needCheckApi has been set.
 */
package com.zenrano.ilddinosaurs.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zenrano.addisney.BaseAppActivity;
import com.zenrano.addisney.domain.ClientInfo;
import com.zenrano.addisney.utils.SdkUtils;
import com.zenrano.ilddinosaurs.SoundManager;
import com.zenrano.ilddinosaurs.view.SoundButton;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends BaseAppActivity implements SoundManager.OnSoundStateChangeListener {

	/**
	 * Static, so it is shared by all instances of this class and of BaseMainActivity, which uses
	 * it too: the sounds stop only when no screen of the app has resumed.
	 */
	static boolean sAppInBackground = false;
	
	/**
	 * Set from outside through setNeedCheckApi and cleared by the next onRestart here, so each set
	 * leads to at most one report.
	 */
	private static boolean needCheckApi = false;
	
	protected SoundButton	mSoundButton 		= null;
	/**
	 * Read inside onCreate, so a subclass must clear it before super.onCreate runs, for example in
	 * a field initializer, to keep this class from choosing the layout.
	 */
	protected boolean		mNeedSetOrientation = true;
	/**
	 * Opt-in flag for the main theme. BaseThumbsActivity sets it in onCreate, so onResume starts
	 * the music and registers the screen as a listener.
	 */
	protected boolean       _needPlayMainTheme  = false;
	private int				_orientation		= -1;
	/**
	 * True from each resume until this screen starts another for a result.
	 */
	protected boolean       crossMarketingFlag = true;

	/**
	 * Pins the screen to its current kind of orientation while still allowing the 180-degree flip.
	 * BaseThumbsActivity locks it when a thumb animation starts and frees rotation again in its
	 * onResume.
	 */
	public void lockOrientation() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	//----------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mNeedSetOrientation) {
			Configuration	config = getResources().getConfiguration();
    		setContentView(config);
		}
	}
	
	/**
	 * Whatever the new state, it only asks the manager to start the main theme if it is not
	 * already playing.
	 */
	public void onSoundStateChangeListener(boolean sound) {
		SoundManager.instance().playMainThemeIfNotPlaying();
	}
	//----------------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();

		if (null != mSoundButton)
			mSoundButton.updateState();
		
		// Example: screen A pauses at 0 ms and raises the flag, then screen B resumes at 100 ms
		// and clears it. A's check at 500 ms sees false, so the music keeps playing.
		sAppInBackground = false;
		if (_needPlayMainTheme) {
			//Music Updated
			SoundManager.instance().playMainThemeIfNotPlaying();
			SoundManager.instance().addStateChangeListener(this);
		}
		crossMarketingFlag = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Raised before checkState so the scheduled check sees true unless a screen resumes in the
		// meantime.
		sAppInBackground = true;
		checkState();
		if (_needPlayMainTheme) {
			SoundManager.instance().removeStateChangeListener(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		checkState();
		if (_needPlayMainTheme) {
			SoundManager.instance().removeStateChangeListener(this);
		}
	}
	//----------------------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Returning false leaves the power key to the system. Home stops any long sound, closes
		// this screen and consumes the key. Any other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_POWER) {
			result = false;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			SoundManager.instance().stopLongSound();
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	//----------------------------------------------------------------------------------------
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		if (mNeedSetOrientation) {
			setContentView(config);
		}
		if (_needPlayMainTheme) {
			SoundManager.instance().playMainThemeIfNotPlaying();
		}
	}
	//----------------------------------------------------------------------------------------
	private void checkState() {
		// Each pause or stop starts its own timer. After 500 ms the sound stops only if no
		// screen of the app has resumed since, so moving from one screen to the next keeps
		// the music playing.
		final Timer timer = new Timer(); 
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (sAppInBackground) {
					SoundManager.instance().stop();
				}
				// Its one check done, the timer ends its thread.
				timer.cancel();
			}
		}, 500);
	}
	
	public int getCurrentOrientation() {
		return getResources().getConfiguration().orientation;
	}
	
	/**
	 * Only portrait picks the portrait layout; landscape and an undefined orientation both get the
	 * landscape one.
	 */
	protected void setContentView(Configuration config) {
		setContentView(config.orientation == Configuration.ORIENTATION_PORTRAIT ? getPortraitViewId() : getLandscapeViewId());
	}
	
	protected abstract int getPortraitViewId();
	protected abstract int getLandscapeViewId();

	@Override
	protected void onRestart() {
		super.onRestart();
		
		if (BaseActivity.isNeedCheckApi())
		{
			ClientInfo client = new ClientInfo();
			client.setType("AppResumed");
			SdkUtils.eventAction(this, client);
			
			startData();
		}
		
		BaseActivity.setNeedCheckApi(false);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		crossMarketingFlag = false;
	}
	
	public static boolean isNeedCheckApi() {
		return needCheckApi;
	}

	public static void setNeedCheckApi(boolean needCheckApi) {
		BaseActivity.needCheckApi = needCheckApi;
	}
	
}
