/*
 * Button that toggles between an unchecked and a checked background, both found by drawable name
 * at runtime. The unchecked image is the drawable named by the image attribute, and the checked
 * one is that name plus "_touched". Each click flips the state before normal click handling runs.
 * When shouldUncheckByRepeatTap is false, a checked button ignores further taps and stays checked.
 */
package com.zenrano.ilddinosaurs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenrano.ilddinosaurs.R;

public class MMToggleButton extends Button {
	
	private static final String TOUCHED_IMAGE_POSTFIX = "_touched";
	
	
	private String imageName;
	
	private boolean isChecked;
	
	private boolean shouldUncheckByRepeatTap;
	
	public MMToggleButton(Context context) {
		super(context);
	}

	public MMToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.MMToggleButton);
		
		imageName = styledAttrs.getString(R.styleable.MMToggleButton_image);
		// Defaults to true, so a second tap unchecks the button unless the layout turns this off.
		shouldUncheckByRepeatTap = styledAttrs.getBoolean(R.styleable.MMToggleButton_shouldUncheckByRepeatTap, true);
		styledAttrs.recycle();
		
		// setChecked ignores an unchanged state, so the unchecked image is applied from checked.
		isChecked = true;
		setChecked(false);
	}
	
	public MMToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	
	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean _isChecked) {
		// An unchanged state returns early, so no drawable lookup is repeated.
		if (isChecked == _isChecked) {
			return;
		}
		
		isChecked = _isChecked;
		String imageToSet = isChecked ? (imageName + TOUCHED_IMAGE_POSTFIX) : imageName;
		// The resource is looked up by name in the app's drawable folder; for an image named "x",
		// checked resolves "x_touched" and unchecked resolves "x".
		int imageResId = getResources().getIdentifier("com.zenrano.ilddinosaurs:drawable/" + imageToSet, null, null);
		setBackgroundResource(imageResId);
	}
	
	public void switchState() {
		setChecked(!isChecked);
	}
	
	@Override
	public boolean performClick() {
		// Switches only when unchecked or when repeat taps may uncheck, so a checked button with
		// the flag off stays checked.
		if (!isChecked || shouldUncheckByRepeatTap) {
			switchState();
		}
		// The state is switched before super.performClick, so click listeners already see the new
		// state.
		return super.performClick();
	}
	
}
