/*
 * Runs one drawing session, either on a new Template or on a saved Drawing passed in the launch
 * extras under ITEM_KEY, and forces the screen to the template's orientation. Taps on the tool
 * panel pick a ToolType. A shared popup menu slides in for the chosen tool, and its sub-buttons
 * call back into onToolsSubmenuBtnTap to change thickness, color, background, undo, redo or clear
 * on the TouchedView and its DrawTouchController. For templates with steps, setStep walks numbered
 * step images and sounds until none is left, and then the background button is shown. The save
 * menu runs a save, export or share on a SaveDialogTask behind a progress dialog. A rotation away
 * from the template's orientation, or a share, reopens the activity on the stored drawing.
 */
package com.zenrano.ilddinosaurs.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.zenrano.ilddinosaurs.DrawTouchController;
import com.zenrano.ilddinosaurs.R;
import com.zenrano.ilddinosaurs.SoundManager;
import com.zenrano.ilddinosaurs.SoundService;
import com.zenrano.ilddinosaurs.Utils;
import com.zenrano.ilddinosaurs.dao.Background;
import com.zenrano.ilddinosaurs.dao.Drawing;
import com.zenrano.ilddinosaurs.dao.Orientation;
import com.zenrano.ilddinosaurs.dao.Template;
import com.zenrano.ilddinosaurs.dao.tools.DatabaseHelper;
import com.zenrano.ilddinosaurs.view.DrawView;
import com.zenrano.ilddinosaurs.view.SoundButton;
import com.zenrano.ilddinosaurs.view.TouchedView;
import com.zenrano.ilddinosaurs.view.draw.DrawPopupMenuView;
import com.zenrano.ilddinosaurs.view.draw.DrawingConstants;
import com.zenrano.ilddinosaurs.view.draw.MMToggleButton;
import com.zenrano.ilddinosaurs.view.draw.SavePopupMenu;
import com.zenrano.ilddinosaurs.view.draw.SavePopupMenu.ButtonType;
import com.zenrano.ilddinosaurs.view.draw.SavePopupMenu.OnButtonsListener;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public class DrawActivity extends BaseActivity implements AnimationListener, OnButtonsListener {

    /**
     * Runs one save action off the UI thread and, when it is done, closes the progress dialog that
     * onButtonTap opened and marks the touched view as saved.
     */
    public class SaveDialogTask extends AsyncTask<Runnable, Void, Void> {
        @Override
        protected Void doInBackground(Runnable... params) {
            // Only the first argument is run; onButtonTap passes the chosen Runnable followed by a
            // null.
            Runnable r = params[0];
            r.run();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, so the dialog and the view can be touched here
            // even though the save itself ran in the background.
            mProgressDialog.dismiss();
            mTouchedView.setImageWasSaved();
        }
    }

    public enum ToolType {
        ToolTypePencil,
        ToolTypeColor,
        ToolTypeEraser,
        ToolTypeBG,
        ToolTypeSticker,
        ToolTypeClearAll,
        ToolTypeUndo,
        ToolTypeRedo,
        ToolTypeFill
    }

    /**
     * Extras key that holds either a Template, for a new drawing, or a Drawing reopened from the
     * drawing book or restarted by this activity.
     */
    public static final String ITEM_KEY = "templateID"; 

    /**
     * Slide time of the tool popup menu in milliseconds; onCreate passes 0 instead so that the
     * first hide takes effect at once.
     */
    private static final long POPUP_MENU_ANIMATION_DURATION = 500L;

    /**
     * Sub-tool ids are compared with the viewId given to onToolsSubmenuBtnTap, and their meaning
     * depends on the selected tool: 1 means clear-all under the eraser and fill under the color
     * tool.
     */
    public static final int CLEAR_ALL_SUBTOOL_ID = 1;
    public static final int FILL_SUBTOOL_ID = 1;
    public static final int UNDO_SUBTOOL_ID = 5;
    public static final int REDO_SUBTOOL_ID = 6;
    
    /**
     * Hidden position of the popup menu as a multiple of its own size. With 1.7 the menu is pushed
     * 170% of its height (portrait) or width (landscape) away.
     */
    private static final float POPUP_MENU_ANIMATION_OFFSET = 1.7f;

    /**
     * 1-based index of the step image currently shown. onNextButtonTap raises it past the step
     * count as well, and onResume only replays it while it is still within the count.
     */
    private int mCurrentStep = 1;

    private TouchedView mTouchedView;

    private DrawView mPencilDrawView;

    private DrawView mOtherDrawView;

    private ImageView mStepView;

    /**
     * Whether the step overlay is visible; setStep flips it each time it is asked for a step that
     * has no image.
     */
    private boolean stepShowed = true;

    private ViewGroup toolPanel;

    private ToolType selectedToolType;

    private DrawPopupMenuView drawMenuView;

    /**
     * Read by onAnimationEnd to decide whether the menu ends as GONE once its slide finishes.
     */
    private boolean isPopupMenuShowed = false;

    private int currentColor = Color.BLACK;

    /**
     * The three thicknesses start at the last entry of their size arrays. setSelectedToolType
     * sends each one to the controller when its tool is picked.
     */
    private float currentColorToolThickness = DrawingConstants.colorToolSizes[DrawingConstants.colorToolSizes.length - 1]; 

    private float currentPencilToolThickness = DrawingConstants.pencilSizes[DrawingConstants.pencilSizes.length - 1];

    private float currentEraserSize = DrawingConstants.eraserSizes[DrawingConstants.eraserSizes.length - 1];

    private SavePopupMenu mSaveMenu;

    private Template mTemplate;

    private Drawing mDrawing;

    private ProgressDialog mProgressDialog;

    private Background mCurrentBackground;

    private Intent soundServiceIntent;

    /**
     * Device orientation captured before onCreate overwrites it, so that finish can request it
     * back.
     */
    private int mStartConfiguration;

    /**
     * Set once the user has chosen to leave; onConfigurationChanged then no longer restarts the
     * activity on rotation.
     */
    private boolean isDestory;

    private DrawOffSrceenBroadcastReceiver receiver;

    @Override
    protected int getPortraitViewId() {
        return R.layout.draw_activity;
    }

    @Override
    protected int getLandscapeViewId() {
        return R.layout.draw_activity_land;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.enableStrictMode();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Listens for screen off and on for as long as the activity lives; onDestroy unregisters
        // it.
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);  
        iFilter.addAction(Intent.ACTION_SCREEN_ON);
        receiver=new DrawOffSrceenBroadcastReceiver();
        DrawActivity.this.registerReceiver(receiver,iFilter);

        mNeedSetOrientation = false;
        // Read before the template's orientation is written into the configuration below, so it
        // still holds the orientation the device had when the activity opened.
        mStartConfiguration = getResources().getConfiguration().orientation;

        // The extras must hold ITEM_KEY. The class check is exact, so any object whose class is
        // not exactly Template is cast to Drawing.
        Serializable object = this.getIntent().getExtras().getSerializable(ITEM_KEY);
        if (object.getClass() ==  Template.class) {
            mTemplate = (Template) object;
        } else {
            mDrawing = (Drawing) object;
            // The drawing is refreshed with this context before its template and background are
            // read.
            mDrawing.refresh(this);
            mTemplate = mDrawing.getTemplate();
            mCurrentBackground = mDrawing.getBackground();
        }

        // Set requested orientation
        if (mTemplate.getOrientation() == Orientation.oLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // The shared configuration is overwritten here. super.onCreate and setContentView both
            // run afterwards, so they see the template's orientation rather than the device's
            // current one.
            getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else if (mTemplate.getOrientation() == Orientation.oPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            getResources().getConfiguration().orientation = Configuration.ORIENTATION_PORTRAIT;
        }

        super.onCreate(savedInstanceState);

        setContentView(getResources().getConfiguration());

        SoundManager.instance().stopLongSound();

        mProgressDialog = new ProgressDialog(this);
        // The progress dialog is built once and then reused for every save started from the save
        // menu.
        mProgressDialog.setMessage("请稍候...");

        // Initialize drawing views
        mTouchedView = (TouchedView) findViewById(R.id.drawTouchedView);
        mOtherDrawView = (DrawView)  findViewById(R.id.drawOtherView);
        mPencilDrawView = (DrawView)  findViewById(R.id.drawPencilView);

        // The touched view receives the two draw views before any drawing is loaded, so that
        // loadFromDrawing has somewhere to draw.
        mTouchedView.setOtherDrawView(mOtherDrawView);
        mTouchedView.setPencilDrawView(mPencilDrawView);
        mTouchedView.setOrientation(mTemplate.getOrientation());

        // load drawing image
        if (mDrawing != null) {
            // Saved strokes are loaded first, then the stored background image goes into the
            // background view below them.
            mTouchedView.loadFromDrawing(mDrawing);
            setDrawBackground(mDrawing.getBackground());
        }

        // Steps image view
        mStepView = (ImageView)this.findViewById(R.id.drawStepView);

        // Draw Menu View
        // Note: this popup menu is shared between instrument buttons and its state depends on selected instrument
        drawMenuView = (DrawPopupMenuView) findViewById(R.id.drawPopupMenuView);
        // The popup menu is shared by the tool buttons. It starts hidden and is filled by
        // showPopupMenu for whichever tool is selected.
        drawMenuView.setVisibility(View.GONE);

        View bgButton = findViewById(R.id.bgBtn);
        isPopupMenuShowed = false;
        // A zero-length slide puts the menu at its hidden offset at once. Since isPopupMenuShowed
        // is false, onAnimationEnd then sets it to GONE.
        movePopupMenu(POPUP_MENU_ANIMATION_OFFSET, 0);
        
		// A new drawing keeps the background button hidden until onNextButtonTap runs out of
		// steps. A reopened drawing skips the steps and shows the button straight away.
		if (mDrawing == null) {
			bgButton.setVisibility(View.INVISIBLE);
		} else {
			mStepView.setVisibility(View.GONE);
			this.findViewById(R.id.nextButton).setVisibility(View.GONE);
			bgButton.setVisibility(View.VISIBLE);
		}

        // A template whose name is exactly "Blank" always offers backgrounds, even for a new
        // drawing.
        if(mTemplate != null && "Blank".equals(mTemplate.getName())) {
        	bgButton.setVisibility(View.VISIBLE);
        }

        // Set selected tool type
        toolPanel = (ViewGroup)findViewById(R.id.instrumentPanel);
        // Pencil is the starting tool, which also sends the current color and pencil thickness to
        // the controller.
        setSelectedToolType(ToolType.ToolTypePencil);

        mSoundButton = (SoundButton) findViewById(R.id.drawSoundButton);

        // A template with zero steps has nothing to step through, so the next button is removed.
        if (mTemplate.getStepsCount() == 0) {
            this.findViewById(R.id.nextButton).setVisibility(View.GONE);
        } 
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmaps are released after super.onDestroy returns, once the activity is already
        // torn down.
        mTouchedView.releaseBitmaps();

        if(receiver != null){
        	DrawActivity.this.unregisterReceiver(receiver);
        }
        // The intent is only set once setStep has found a step image, so this stops the sound
        // service that the last step started.
        if(soundServiceIntent != null){
        	this.stopService(soundServiceIntent);
        }
    }

    public void onBackButtonTap(View v) {
        // With unsaved changes the user is asked first. The negative button marks isDestory and
        // finishes. The positive button opens the save menu and checks the save toggle so that it
        // matches, without leaving.
        if(mTouchedView.needSave()) {
        	Builder builder = new Builder(this);
        	builder.setMessage("是否保存？");
        	builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isDestory = true;
			        DrawActivity.this.finish();
				}
			});
        	builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showSaveMenu();
		            ((MMToggleButton)DrawActivity.this.findViewById(R.id.saveButton)).setChecked(true);
				}
			});
        	builder.create().show();
        } else {
        	isDestory = true;
	        this.finish();
        }       
    }

    @Override
    public void finish(){
    	// Requests back the orientation the device had at launch, using mStartConfiguration,
    	// before finishing.
    	if(mStartConfiguration == Configuration.ORIENTATION_LANDSCAPE){
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    	}else{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    	}
    	super.finish();
    }

    public void onSaveButtonTap(View saveButton) {
        getSaveMenu().showOrHide();
    }

    /**
     * Unchecks every MMToggleButton in the instrument panel except the sender; other child views
     * are skipped.
     */
    private void deselectSelectedButtons(View sender) {
        ViewGroup instrumentPanel = (ViewGroup) findViewById(R.id.instrumentPanel);
        for (int i=0; i < instrumentPanel.getChildCount(); i++) {
            View v = instrumentPanel.getChildAt(i);
            if (v == sender || !(v instanceof MMToggleButton)) {
                continue;
            }

            MMToggleButton button = (MMToggleButton) v;
            button.setChecked(false);
        }
    }

    private void setSelectedToolType(ToolType newTool) {
        Log.d("DrawActivity", "setSelectedToolType:" + newTool + ", current tool: " + selectedToolType);

        // The tool is set on the touched view before the controller is read, so the color and
        // thickness below apply to the new tool.
        selectedToolType = newTool;
        mTouchedView.setTool(selectedToolType);
        DrawTouchController dtc = mTouchedView.getDrawController();
        // Color is sent for every tool, but only pencil, color and eraser set a thickness. The
        // other tools keep whatever thickness was set last.
        dtc.setToolColor(currentColor);

        switch (selectedToolType) {
        case ToolTypePencil:
            dtc.setToolThickness(currentPencilToolThickness);
            break;
        case ToolTypeColor:
            dtc.setToolThickness(currentColorToolThickness);
            break;
        case ToolTypeEraser:
            dtc.setToolThickness(currentEraserSize);
            break;
        default:
            break;
        }
    }

    public void onNextButtonTap(View v) {
        // setStep returns true only when the new step has no image, which means the steps have run
        // out, so backgrounds become available from then on.
        if (setStep(mCurrentStep + 1, (Button)v)) {
        	this.findViewById(R.id.bgBtn).setVisibility(View.VISIBLE);
        }
    }

    private void setDrawBackground(Background background) {
        ImageView v = (ImageView) findViewById(R.id.drawBackgroundView);
        View parent = findViewById(R.id.drawLayout);
        // Before the first layout pass the parent has width 0 (for example when called from
        // onCreate), so it is measured unconstrained to get a size for scaling the background.
        parent.requestLayout();

        int width = parent.getWidth();
        int height = parent.getHeight();
        if (width == 0) {
            parent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = parent.getMeasuredWidth();
            height = parent.getMeasuredHeight();
        }

        // A null background leaves the image that is already in the background view unchanged.
        if (background != null) {
            v.setImageBitmap(background.getImage(this, width, height));
        }
    }

    private String getSoundPathWithIndex(int i) {
        // Joins the template's sound path, its ID, "_", the index and ".mp3". For a path "S/", ID
        // 7 and index 2 the result is "S/7_2.mp3".
        return new StringBuffer(mTemplate.getSoundPath()).append(mTemplate.getID()).append("_").append(i).append(".mp3").toString();        
    }

    // MARK: Bottom buttons bar 
    private boolean setStep(int step, Button button) {
        // Returns true when no step image exists for the step. Traced with 3 steps: steps 1 to 3
        // show their images and start their sounds. Step 4 has no image, so the final sounds play,
        // the overlay hides and the button gets the trace background. Step 5 shows the overlay
        // again with the last image still in it.
        boolean result = false;
        if (mStepView != null) {
            mCurrentStep = step;

            // setting image for step
            String name = new StringBuffer("templates/steps/").append(mTemplate.getName()).append("/").append(mTemplate.getID()).append("_").append(step).append(".png").toString();

            String soundPath = getSoundPathWithIndex(step);

            Bitmap image = Utils.getImageFromAssets(this, name, 0, 0);
            if (image != null) {
                mStepView.setImageBitmap(image);
                // Each step that has an image replaces the stored intent, so onDestroy stops only
                // the service started by the latest one.
                soundServiceIntent = new Intent(this,SoundService.class);
                soundServiceIntent.putExtra("path", soundPath);
    			this.startService(soundServiceIntent);
            } else {
                result = true;

                // Only the first step past the last one plays the three closing sounds: that
                // step's sound, index.mp3 and the next index's sound.
                if (step == mTemplate.getStepsCount()+1) {
                    // play the final step sounds
                    SoundManager.instance().playSoundWithPaths(new String[]{soundPath, 
                            new StringBuilder(String.valueOf(mTemplate.getSoundPath())).append("index.mp3").toString(),
                            getSoundPathWithIndex(step + 1)});
                }

                // Every later call with no image toggles the overlay and swaps the button
                // background between the trace and highlighted images.
                if (stepShowed) {
                    mStepView.setVisibility(View.GONE);
                    stepShowed = false;
                    if (button != null) {
                        button.setBackgroundResource(R.drawable.draw_trace_button);
                    }
                } else {
                    mStepView.setVisibility(View.VISIBLE);
                    stepShowed = true;
                    if(button != null){
                    	button.setBackgroundResource(R.drawable.draw_trace_button_hl);
                    }
                }
            }
        }

        return result;
    }

    private SavePopupMenu getSaveMenu() {
        // The menu is built once and attached to the main layout. Its placement is fixed by the
        // orientation at that first call, with margins in pixels.
        if (mSaveMenu == null) {
            mSaveMenu = new SavePopupMenu(this);
            mSaveMenu.setButtonListener(this);
            mSaveMenu.setCallButton((MMToggleButton)findViewById(R.id.saveButton));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.bottomMargin = 25;
                lp.leftMargin = 10;
            } else {
                lp.topMargin = 60;
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            mSaveMenu.setLayoutParams(lp);
            ((RelativeLayout)this.findViewById(R.id.mainDrawLayout)).addView(mSaveMenu);
        }
        return mSaveMenu;
    }

    private void showSaveMenu() {
        getSaveMenu().show();
    }

    @Override
    public void onButtonTap(ButtonType type) {
        // The dialog is shown on the UI thread before the task starts.
        // SaveDialogTask.onPostExecute dismisses it.
        mProgressDialog.show();
        SaveDialogTask task = new SaveDialogTask();
        Runnable r = null;
        switch (type) {
        case ButtonTypeSaveToDrawingBook:
            r = new Runnable() {
                @Override
                public void run() {
                    saveToDrawingBook();
                }
            };
            break;
        case ButtonTypeSaveToPhoto:
            r = new Runnable() {
                @Override
                public void run() {
                    saveImageToGallery();
                }
            };
            break;
        case ButtonTypeSend:
            r = new Runnable() {
                @Override
                public void run() {
                    saveToDrawingBook();
                    sendImage();
                }
            };
            break;
        default : 
            break;
        }        

        // A button type that matches no case leaves r null, and doInBackground then receives null
        // as its first argument.
        task.execute(r, null);
    }
    // end MARK: Bottom Bar Buttons

    
    private void showPopupMenu() {
        // The menu type is set before it becomes visible, so that refresh builds the sub-buttons
        // of the selected tool.
        drawMenuView.setType(selectedToolType);
        drawMenuView.setVisibility(View.VISIBLE);
        movePopupMenu(0, POPUP_MENU_ANIMATION_DURATION);
        isPopupMenuShowed = true;

        drawMenuView.hideMarks();
        drawMenuView.refresh();

        // The tool panel is raised above the popup menu so that the buttons stay on top while the
        // menu slides.
        toolPanel.bringToFront();
    }

    private void hidePopupMenu() {
        movePopupMenu(POPUP_MENU_ANIMATION_OFFSET, POPUP_MENU_ANIMATION_DURATION);
        isPopupMenuShowed = false;
    }

    /**
     * Slides the menu from where it sits to the given offset along one axis: in portrait it moves
     * down by offset times its height, otherwise right by offset times its width. A duration of 0
     * jumps there.
     */
    private void movePopupMenu(float offset, long duration) {
        float horizontalOffset = 0.0f;
        float verticalOffset = 0.0f;
        int orientation = getCurrentOrientation();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            verticalOffset = offset;
        } else {
            horizontalOffset = offset;
        }

        TranslateAnimation moveAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, 
                TranslateAnimation.RELATIVE_TO_SELF, horizontalOffset,
                TranslateAnimation.RELATIVE_TO_SELF, 0, 
                TranslateAnimation.RELATIVE_TO_SELF, verticalOffset);
        moveAnimation.setDuration(duration);
        drawMenuView.startAnimation(moveAnimation);
        moveAnimation.setAnimationListener(this);
        // The menu is made visible even when hiding; onAnimationEnd sets it to GONE once the slide
        // finishes.
        drawMenuView.setVisibility(View.VISIBLE);
    }

    // MARK: AnimationListener
    @Override
    public void onAnimationStart(Animation animation) {
        return;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only a hide ends with the menu set to GONE; a show leaves it visible.
        if (!isPopupMenuShowed) {
            drawMenuView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        return;
    }
    // End MARK: AnimationListener

    public void onHideToolsButtonTap(View hideButton) {
        hidePopupMenu();
    }

    private float getToolThickness(float[] valuesArray, int selectedViewId) {
        DrawTouchController dtc = mTouchedView.getDrawController();
        // Sub-button ids are 1-based. For example, id 3 picks array entry 2 and sends it to the
        // controller. An out-of-range id changes nothing and returns 0, which callers then store
        // as their current size.
        int sizeIndex = selectedViewId - 1;
        if (sizeIndex >= 0 && sizeIndex < valuesArray.length) {
            float f = valuesArray[sizeIndex];
            dtc.setToolThickness(f);
            return f;
        }
        return 0.0f;
    }

    // MARK: Actions for bottom bar buttons
    private void saveImageToGallery() {
        mTouchedView.saveToGallery(getBackgroundBitmap());
    }
    
    private Bitmap getBackgroundBitmap() {
        // The background is scaled to the touched view's size. With no background the result is
        // null.
        return (mCurrentBackground != null) ? mCurrentBackground.getImage(this, mTouchedView.getWidth(), mTouchedView.getHeight()) : null;
    }

    
    /**
     * The image is written to .temp/picture.png on external storage. Any old file is deleted first
     * so createNewFile succeeds. The quality argument has no effect for PNG. Nothing is shared
     * when the file cannot be written.
     */
    private void sendImage() {
        Bitmap content = mTouchedView.getImage(getBackgroundBitmap());

        Intent picMessageIntent = new Intent(Intent.ACTION_SEND);
        picMessageIntent.setType("image/png");
        
        String url = "http://share.example/t/asxNIXqa";
        
        // Subject and body come from format string resources, filled with the app name and, for
        // the body, the share link.
        picMessageIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.MailSubjectFormat), getString(R.string.app_name)));
        picMessageIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.MailBodyFormat), getString(R.string.app_name), url));

        File file = null;
        String path = Environment.getExternalStorageDirectory() + "/.temp/";
        File f=new File(path);
    	f.mkdir();
    	try {
        	file = new File(path, "picture.png");
        	file.delete();
        	if(file.createNewFile()){
        		ByteArrayOutputStream bytes = new ByteArrayOutputStream(); 
        		// The PNG is compressed into memory first and then written in one call. The
        		// finally block closes the stream even when the write fails.
        		content.compress(Bitmap.CompressFormat.PNG, 40, bytes);
        		FileOutputStream fo = new FileOutputStream(file);
        		try {
        			fo.write(bytes.toByteArray());
        		} finally {
        			fo.close();
        		}
        	}
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
       
        // Shared as a file Uri pointing to the temp picture on external storage.
        picMessageIntent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(file));

        // The activity is restarted on the stored drawing before the share chooser is started.
        reDraw();

        startActivity(picMessageIntent);
    }

    public void saveToDrawingBook() {
        // A new Drawing is created and saved once, on the first save only. Later saves reuse the
        // same object, so repeated saves update one entry instead of adding more.
        if (mDrawing == null) {
            mDrawing = new Drawing();
            mDrawing.setTemplate(mTemplate);
            mDrawing.save(this);
        }

        // A missing background does not clear one that the drawing already has.
        if (mCurrentBackground != null) {
            mDrawing.setBackground(mCurrentBackground);
        }

        mTouchedView.saveToDrawingBook(mDrawing);
    }
    // MARK: tool buttons actions

    public void onToolPanelButtonTap(View v) {
        // Only the pencil, color and eraser buttons uncheck the other buttons; the background
        // button leaves the others as they are.
        int id = v.getId();
        ToolType newTool = null;
        switch (id) {
        case R.id.pencilBtn:
            newTool = ToolType.ToolTypePencil;
            deselectSelectedButtons(v);
            break;
        case R.id.colorBtn:
            newTool = ToolType.ToolTypeColor;
            deselectSelectedButtons(v);
            break;
        case R.id.eraseBtn:
            newTool = ToolType.ToolTypeEraser;
            deselectSelectedButtons(v);
            break;
        case R.id.bgBtn:
            newTool = ToolType.ToolTypeBG;
            break;
        }

        // Tapping the selected tool again opens or closes its menu without changing the tool.
        if (selectedToolType == newTool) {
            if (isPopupMenuShowed) {
                hidePopupMenu();
            } else {
                showPopupMenu();
            }
        } else {
            // Switching tools hides the menu, selects the new tool and shows the menu again filled
            // for it.
            hidePopupMenu();
            setSelectedToolType(newTool);
            showPopupMenu();
            int viewOffset;
            // get view offset in popup menu view
            if (getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // The arrow offset follows the panel's axis: the button's left edge in portrait,
                // its top edge in landscape.
                viewOffset = v.getLeft();
            } else {
                viewOffset = v.getTop();
            }
            // set view offset for arrow
            drawMenuView.setSelectedToolViewOffset(viewOffset);
        }
        v.bringToFront();
        v.invalidate();
    }

    public void onToolsSubmenuBtnTap(int viewId, boolean isMainToolbar) {
        Log.d("", "onToolsSubmenuBtnTap viewId = " + viewId + "; selected tool = " + selectedToolType);

        DrawTouchController dtc = mTouchedView.getDrawController();

        // What viewId means depends on the selected tool, so the same id does different things in
        // each case.
        switch (selectedToolType) {
        case ToolTypeBG :
            // Background ids are 1-based, so id 1 loads the background with index 0.
            mCurrentBackground = Background.getById(viewId - 1, this);
            setDrawBackground(mCurrentBackground);
            break;
        case ToolTypePencil:
            currentPencilToolThickness = getToolThickness(DrawingConstants.pencilSizes, viewId);
            break;
        case ToolTypeColor:

            // The main color toolbar picks a palette color: viewId 1 gives colorPalette[0]. The
            // color is kept for later tools as well as sent now.
            if (isMainToolbar) {
                if(viewId>=0 && viewId <= DrawingConstants.colorPalette.length){
                    currentColor = DrawingConstants.colorPalette[viewId-1];
                    dtc.setToolColor(DrawingConstants.colorPalette[viewId-1]);
                }

                break;
            }
            // Sub-button 1 switches to fill and keeps the current color.
            if(viewId == FILL_SUBTOOL_ID){
                Log.i("", "set fill tool");
				mTouchedView.setFillTool();
				dtc.setToolColor(currentColor);
                break;
			}
            Log.i("", "set color tool");
			mTouchedView.setTool(ToolType.ToolTypeColor);
            dtc.setToolColor(currentColor);
            // The id is lowered by one here and again inside getToolThickness: viewId 3 reads
            // colorToolSizes[1].
            currentColorToolThickness = getToolThickness(DrawingConstants.colorToolSizes, viewId - 1);
            break;
        case ToolTypeEraser:
            switch (viewId) {
            // Clearing asks for confirmation first; only the positive button clears the touched
            // view.
            case CLEAR_ALL_SUBTOOL_ID:
            	AlertDialog.Builder builder = new Builder(this);
            	builder.setMessage("确定要清空?")
            	       .setCancelable(true)
            	       .setPositiveButton("确认", new DialogInterface.OnClickListener() {
            	           public void onClick(DialogInterface dialog, int id) {
            	        	   mTouchedView.clearAll();
            	           }
            	       })
            	       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            	           public void onClick(DialogInterface dialog, int id) {
            	                dialog.cancel();
            	           }
            	       })
            	       .show();
                break;
            case UNDO_SUBTOOL_ID:
                mTouchedView.undo();
                break;
            case REDO_SUBTOOL_ID:
                // The redo sub-button calls reload on the touched view.
                mTouchedView.reload();
                break;
            default:
                // Other eraser ids go through the same doubled lowering as color: viewId 4 reads
                // eraserSizes[2].
                currentEraserSize = getToolThickness(DrawingConstants.eraserSizes, viewId - 1);
                break;
            }
            break;
        default:
            break;
        }
    }
    // end MARK: tool buttons actions

	@Override
     public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// When the device turns to the orientation opposite the template's, the activity is
		// reopened on its drawing and this one is finished, once that drawing is stored with no
		// unsaved changes. isDestory suppresses this once the user has chosen to leave.
		if(!isDestory){
			boolean flag = false;
        	// The database helper is taken for this check and released after it, even when the
        	// query throws SQLException.
        	DatabaseHelper hlp = OpenHelperManager.getHelper(this, DatabaseHelper.class);
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				Log.d("unlock screen", "________________________________________________ORIENTATION_LANDSCAPE");
				if(mTemplate.getOrientation() == Orientation.oPortrait){
					flag = true;
				}
			}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				Log.d("unlock screen", "________________________________________________ORIENTATION_PORTRAIT");
				if(mTemplate.getOrientation() == Orientation.oLandscape){
					flag = true;
				}
			}
            // A restart needs a mismatched orientation, an existing drawing and no unsaved
            // changes. A new, unsaved drawing just stays in the current activity.
            if(flag && mDrawing != null && !mTouchedView.needSave()){
            	Dao<Drawing, Integer> dao;
				try {
					dao = hlp.getDrawingDao();
					List<Drawing> items = dao.queryForAll();
					// The activity is reopened on mDrawing only when the drawing table holds at
					// least one row.
					if (items != null && items.size() > 0) {
						Bundle bundle = new Bundle();
						bundle.putSerializable(ITEM_KEY, mDrawing);
						Intent intent = new Intent(getBaseContext(), DrawActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						this.finish();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}  
            }
			OpenHelperManager.releaseHelper();
		}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same save prompt as the on-screen back button,
        // and is then also passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackButtonTap(null);
        }
        return super.onKeyDown(keyCode,event);    
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Analytics sessions are opened here and closed in onPause.
        MobclickAgent.onResume(this);
        // A template with no steps plays the blank-canvas sound. A new drawing replays the current
        // step until its steps are done. A drawing opened from the book plays no step sounds.
        if (mTemplate.getStepsCount() == 0) {
            // A template with no steps plays the blank-canvas sound each time the activity
            // resumes.
            SoundManager.instance().playSoundWithPath("Sounds/General__use_this_blank_canvas.mp3");
        } else if (mDrawing == null && mCurrentStep <= mTemplate.getStepsCount()) {
            // when we open this activity from drawing book, do not play steps sounds
            setStep(mCurrentStep, null);
        }
        
        crossMarketingFlag = false;
    }  
      
    @Override  
    protected void onPause() {  
        super.onPause();  
        MobclickAgent.onPause(this);
        // Draw sounds are stopped whenever the activity leaves the foreground.
        SoundManager.instance().stopDrawSounds();
    }
    
    /**
     * Reloads the stored drawing and reopens this activity on it. It is matched by ID, or it is
     * the last row returned when this activity had no drawing yet. Nothing happens when the table
     * is empty.
     */
    private void reDraw() {
        DatabaseHelper hlp = OpenHelperManager.getHelper(this, DatabaseHelper.class);
    	Dao<Drawing, Integer> dao;
		try {
			dao = hlp.getDrawingDao();
			List<Drawing> items = dao.queryForAll();
			if (items != null && items.size() > 0) {
				if(mDrawing != null){
	    			for(Drawing d : items){
	    				// Every row is scanned; a row with the same ID replaces the current object
	    				// with a freshly loaded one.
	    				if(mDrawing.getID() == d.getID()){
	    					 mDrawing = d;
	    				}
	    			}
				}else{
	    			// With no drawing of its own, the last row in query order is used.
	    			mDrawing = items.get(items.size() - 1);
				}
    			Bundle bundle = new Bundle();
				bundle.putSerializable(ITEM_KEY, mDrawing);
				Intent intent = new Intent(getBaseContext(), DrawActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		OpenHelperManager.releaseHelper();
    }

	class DrawOffSrceenBroadcastReceiver extends BroadcastReceiver {  
	  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        // Turning the screen off sends the user to the home screen; turning it on is only
	        // logged.
	        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){  
	        	Intent i = new Intent();
	        	i.setAction(Intent.ACTION_MAIN);
	        	i.addCategory(Intent.CATEGORY_HOME);
	        	startActivity(i);
	        	Log.d("unlock screen", "________________________________________________ACTION_SCREEN_OFF");
	        }else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){  
	        	Log.d("unlock screen", "________________________________________________ACTION_SCREEN_ON");
	        }  
	    }  
	} 
    
}
