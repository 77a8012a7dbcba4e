/*
 * Button that flips the global sound setting in SoundManager on each click and shows an on or off
 * background to match it.
 */
package com.zenrano.ilddinosaurs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zenrano.ilddinosaurs.R;
import com.zenrano.ilddinosaurs.SoundManager;

public class SoundButton extends Button {

	private int mSoundOnId = R.drawable.mm_soundopen;
	private int mSoundOffId = R.drawable.mm_soundoff;
	
	public SoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSoundOnId = R.drawable.draw_audio_on;
		mSoundOffId = R.drawable.draw_audio_off;
		// Called at construction, so the first icon matches the current sound setting.
		updateState();
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundManager s =  SoundManager.instance();
				s.setSoundOn(!s.isSoundOn());
				updateState();
			}
		});
	}
	
	/**
	 * Reads the setting on each call, so calling it again brings the icon back in line after the
	 * setting is changed elsewhere.
	 */
	public void updateState() {
		if (SoundManager.instance().isSoundOn()) {
			setBackgroundResource(mSoundOnId);
		} else {
			setBackgroundResource(mSoundOffId);
		}
	}
	
}
