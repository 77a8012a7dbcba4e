// Stand-in for the cross-marketing module's promotion button (com.zenrano.crossmarketing), which
// is not rebuilt here: a plain button that shows no promotion, so starting and stopping it does
// nothing.
package com.zenrano.crossmarketing.customs;

import android.content.Context;
import android.widget.Button;

public class CrossMarketingButton extends Button {

	public CrossMarketingButton(Context context) {
		super(context);
	}

	public void enableStart() {
	}

	public void start() {
	}

	public void stop() {
	}
}
