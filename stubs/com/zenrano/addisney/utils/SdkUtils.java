// Stand-in for the ad SDK's SdkUtils (com.zenrano.addisney), which is not rebuilt here: events
// are logged, not sent.
package com.zenrano.addisney.utils;

import android.content.Context;
import android.util.Log;

import com.zenrano.addisney.domain.ClientInfo;

public class SdkUtils {

	public static void eventAction(Context context, ClientInfo clientInfo) {
		Log.d("SdkUtils", "event " + clientInfo.getType());
	}
}
