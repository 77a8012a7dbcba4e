/*
 * Button that shows one of two drawable backgrounds, chosen by name, and toggles between them on
 * click.
 */
package com.zenrano.ilddinosaurs.view.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenrano.ilddinosaurs.R;

public class MMToggleButton extends Button {

    private static final String TOUCHED_IMAGE_POSTFIX = "_touched";
    
    private boolean isChecked;
    private String imageName;
    private boolean shouldUncheckByRepeatTap;
    
    public MMToggleButton(Context context) {
        super(context);
    }
    
    public MMToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MMToggleButton);
        imageName = arr.getString(R.styleable.MMToggleButton_image);
        // Repeat taps uncheck the button unless the layout sets this attribute to false.
        shouldUncheckByRepeatTap = arr.getBoolean(R.styleable.MMToggleButton_shouldUncheckByRepeatTap, true);
        arr.recycle();
        // Applies the unchecked background right after the attributes are read.
        setChecked(false);
    }
    
    public MMToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isChecked(){
        return isChecked;
    }
    
    public void setChecked(boolean _isChecked){
        isChecked = _isChecked;
        // A checked button with image "pencil" looks up drawable "pencil_touched"; an unchecked
        // one uses "pencil".
        String imageRes = (isChecked)? imageName + TOUCHED_IMAGE_POSTFIX : imageName;
        int resId = getResources().getIdentifier("com.zenrano.ilddinosaurs:drawable/" + imageRes, null, null);
        setBackgroundResource(resId);
    }
    
    public void switchState(){
        setChecked(!isChecked);
    }
    
    @Override
    public boolean performClick() {
        // An unchecked button always becomes checked, while a checked one switches back only when
        // repeat taps may uncheck it; the state changes before the click listener runs.
        if (!isChecked || shouldUncheckByRepeatTap) {
            switchState();
        }
        return super.performClick();
    }
}
