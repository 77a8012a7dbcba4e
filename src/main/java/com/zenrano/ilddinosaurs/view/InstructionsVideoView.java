/*
 * Inflates the instructions_video layout into itself and points its VideoView at the raw
 * instructions resource. Playback starts only when show is called, and release stops it.
 */
package com.zenrano.ilddinosaurs.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zenrano.ilddinosaurs.R;

/**
 * Full-screen overlay that plays the instructions video. Its close button calls the activity's
 * onCloseInstructionsBtnTap.
 */
public class InstructionsVideoView extends RelativeLayout {

	private VideoView mVideoView;

	public InstructionsVideoView(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.BLACK);
		LayoutInflater.from(context).inflate(R.layout.instructions_video, this);
		mVideoView = (VideoView) findViewById(R.id.instructionsVideo);
		mVideoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.instructions));
	}

	public void show() {
		setVisibility(VISIBLE);
		mVideoView.start();
	}

	public void release() {
		mVideoView.stopPlayback();
	}
}
