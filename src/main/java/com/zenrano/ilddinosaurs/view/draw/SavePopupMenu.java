/*
 * Popup panel with three save and send buttons that hides itself on any tap and reports to a
 * listener which button was pressed. The button that opened it is unchecked whenever the panel
 * hides.
 */
package com.zenrano.ilddinosaurs.view.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenrano.ilddinosaurs.R;

public class SavePopupMenu extends RelativeLayout implements View.OnClickListener {
    
    public static enum ButtonType { 
        ButtonTypeSaveToDrawingBook,
        ButtonTypeSaveToPhoto,
        ButtonTypeSend
    }
    public static interface OnButtonsListener {
        public void onButtonTap(ButtonType bType);
    }
    
    /**
     * Toggle button that opened the panel; it may be left unset.
     */
    private MMToggleButton mCallButton;
    
    private OnButtonsListener mListener;

    /**
     * Tracks visibility for showOrHide; it starts false whatever visibility the layout gives the
     * view.
     */
    private boolean isShowed = false;
    
    public SavePopupMenu(Context context) {
        super(context);
        init();
    }
    
    public SavePopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public void init() {
        LayoutInflater li = LayoutInflater.from(getContext());
        // Inflates the layout into this view before the button lookups, which need its children to
        // exist.
        li.inflate(R.layout.save_popup_mebu, this);
        findViewById(R.id.saveToDBButton).setOnClickListener(this);
        findViewById(R.id.saveToPhotoButton).setOnClickListener(this);
        findViewById(R.id.sendButton).setOnClickListener(this);
    }

    public void setCallButton(MMToggleButton b) {
        mCallButton = b;
    }
    
    public void onClick(View v) {
        // Hides first, so the panel closes even without a listener.
        hide();
        
        if (mListener != null) {
            ButtonType buttonType = null;
            switch (v.getId()) {
                case R.id.saveToDBButton:
                    buttonType = ButtonType.ButtonTypeSaveToDrawingBook;
                    break;
                case R.id.saveToPhotoButton:
                    buttonType = ButtonType.ButtonTypeSaveToPhoto;
                    break;
                case R.id.sendButton:
                    buttonType = ButtonType.ButtonTypeSend;
                    break;
            }
            // An id outside the three buttons passes null to the listener.
            mListener.onButtonTap(buttonType);
        }
    }
    
    public void setButtonListener(OnButtonsListener listener) {
        mListener = listener;
    }
    
    public void showOrHide() {
        if (isShowed) {
            hide();
        } else {
            show();
        }
    }
    
    public void show() {
        setVisibility(VISIBLE);
        isShowed = true;
    }
    
    private void hide() {
        // GONE also frees the panel's layout space.
        setVisibility(GONE);
        isShowed = false;
        if (mCallButton != null) {
            // Unchecking the opening button keeps its image in step with the hidden panel.
            mCallButton.setChecked(false);
        }
    }
}
