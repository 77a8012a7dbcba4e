// Stand-in for the cross-marketing module's promotion screen (com.zenrano.crossmarketing), which
// is not rebuilt here: it shows no promotion and closes at once, back to the main menu.
package com.zenrano.crossmarketing;

import android.app.Activity;
import android.os.Bundle;

public class CrossMarketingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
