// Stand-in for the cross-marketing module's CrossMarketingUtils (com.zenrano.crossmarketing),
// which is not rebuilt here: only the screen measure that the app's layout code uses.
package com.zenrano.crossmarketing.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class CrossMarketingUtils {

	/**
	 * The larger side of the screen, in pixels.
	 */
	public static int maxPix(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.max(dm.widthPixels, dm.heightPixels);
	}
}
