// Stand-in for the ad SDK's base activity (com.zenrano.addisney), which is not rebuilt here: it
// keeps the app id and key it is given and shows no ads.
package com.zenrano.addisney;

import android.app.Activity;

public class BaseAppActivity extends Activity {

	private static String sAppID;
	private static String sAppKey;

	public static void setAppID(String appID) {
		sAppID = appID;
	}

	public static void setAppKey(String appKey) {
		sAppKey = appKey;
	}

	/**
	 * The SDK would fetch its ad data here; the stand-in fetches nothing.
	 */
	public void startData() {
	}
}
