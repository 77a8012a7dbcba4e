// Stand-in for the ad SDK's ADMainActivity (com.zenrano.addisney), which is not rebuilt here: it
// only keeps the app name it is given.
package com.zenrano.addisney;

public class ADMainActivity {

	private static String sAppName;

	public static void setAppName(String appName) {
		sAppName = appName;
	}
}
