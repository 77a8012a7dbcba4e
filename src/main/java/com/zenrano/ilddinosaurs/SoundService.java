/*
 * Passes each start request to the SoundManager singleton and asks it to stop the drawing sounds
 * when the service is destroyed.
 */
package com.zenrano.ilddinosaurs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plays the drawing steps' sounds: each start plays the clip at its "path" extra, stopping the one
 * before.
 */
public class SoundService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SoundManager.instance().playSoundWithPath(intent.getStringExtra("path"));
		// Not sticky: if the process is killed, the service is not restarted, so a sound plays
		// only on an explicit start.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		SoundManager.instance().stopDrawSounds();
		super.onDestroy();
	}
}
