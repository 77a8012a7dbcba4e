/*
 * Runs the app's main menu. On creation it adds a centred big logo, covers it with a full-screen
 * splash, and starts a SplashTask; one second later the task removes the splash, and replaceView
 * moves and shrinks the logo onto the small logo's spot, then removes it and opens
 * CrossMarketingActivity. Menu buttons log an analytics event and open drawing screens, an
 * instructions video overlay, or a parents menu whose buttons fill a shared ParentsInfoView. The
 * cross-marketing button is stopped in onPause and started in onResume. When
 * onConfigurationChanged runs, the views held in fields are rebuilt or re-attached. A home-key
 * receiver lives from onCreate to onDestroy.
 */
package com.zenrano.ilddinosaurs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrano.addisney.ADMainActivity;
import com.zenrano.addisney.BaseAppActivity;
import com.zenrano.addisney.domain.ClientInfo;
import com.zenrano.addisney.utils.SdkUtils;
import com.zenrano.crossmarketing.CrossMarketingActivity;
import com.zenrano.crossmarketing.customs.CrossMarketingButton;
import com.zenrano.crossmarketing.utils.CrossMarketingUtils;
import com.zenrano.ilddinosaurs.R;
import com.zenrano.ilddinosaurs.view.ForParentsMenu;
import com.zenrano.ilddinosaurs.view.InstructionsVideoView;
import com.zenrano.ilddinosaurs.view.ParentsInfoView;
import com.zenrano.ilddinosaurs.view.SoundButton;
import com.umeng.analytics.MobclickAgent;

public class MainMenuActivity extends BaseMainActivity implements ForParentsMenu.OnButtonsListener {
	/**
	 * The splash and big logo are created in code, so these ids let SplashTask and the animation
	 * listener find them again with findViewById.
	 */
	private static final int SPLASH_ID = 101;
	private static final int LOGO_ID = 102;
    /**
     * Being static, the flag outlives this activity instance, so only the first onResume in the
     * process stops the cross-marketing button right after starting it.
     */
    private static boolean initFlag = true ;
    private ForParentsMenu fpMenu;
    private InstructionsVideoView mInstructionsInfoView;
    private ParentsInfoView mParentsInfoView;
    private HomeKeyEventBroadCastReceiver receiver;
    private CrossMarketingButton crossMarketingButton;
    /**
     * True between onPause and onResume; onConfigurationChanged reads it to stop the
     * cross-marketing button it has just recreated.
     */
    private boolean isOnPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	BaseAppActivity.setAppID("YOUR_APP_ID");
    	BaseAppActivity.setAppKey("YOUR_APP_KEY");
        ADMainActivity.setAppName( "ildDinosaurs" );
    	super.onCreate(savedInstanceState);
        RelativeLayout parent = (RelativeLayout)findViewById(R.id.mmMainLayout);
        initAnimation(parent);

        // An "AppLoaded" event is sent here, and onDestroy sends the matching "AppSuspended".
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setType("AppLoaded");
        SdkUtils.eventAction(MainMenuActivity.this, clientInfo);
        receiver = new HomeKeyEventBroadCastReceiver();
        // System dialogs are closed with a "reason" extra when the home key is pressed; the
        // receiver is unregistered in onDestroy.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        _needPlayMainTheme = true;
        addCrossMarketing();
        // mSoundButton is an inherited field, set again in onConfigurationChanged for the new
        // layout.
        mSoundButton = (SoundButton) findViewById(R.id.mmSoundButton);
        initMoreButtonActions();
    }
    private void initAnimation(RelativeLayout parent) {
        // The logo is added before the splash, so the splash, added last and filling the parent,
        // draws over it until SplashTask removes it.
        addBigLogo();
    	ImageView splash = new ImageView(this);
    	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
    		splash.setBackgroundResource(R.drawable.splash_portrait);
    	} else {
    		splash.setBackgroundResource(R.drawable.splash_landscape);
    	}
    	splash.setId(SPLASH_ID);
    	parent.addView(splash, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    	// The delay runs off the main thread, and the splash removal runs on it in onPostExecute.
    	SplashTask task = new SplashTask();
    	task.execute();
	}

    private void addCrossMarketing(){
        crossMarketingButton = new CrossMarketingButton(this);
        crossMarketingButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The button is 200 by 200 pixels, or 100 by 100 when CrossMarketingUtils.maxPix returns
        // less than 900.
        int w = 200;
        int h = 200;
        if(CrossMarketingUtils.maxPix(this) < 900){
            h = 100;
            w = h;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.leftMargin = 30;
        params.gravity = Gravity.BOTTOM |Gravity.LEFT ;
        // addContentView puts the button in the window's frame above the whole layout, which is
        // why FrameLayout params with bottom-left gravity are used.
        addContentView(crossMarketingButton, params);
    }

    private void initMoreButtonActions() {

    }

    private void addBigLogo() {
        ImageView img = new ImageView(this);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            img.setImageResource(R.drawable.mm_logo_big);
        } else {
            img.setImageResource(R.drawable.mm_logo_big_land);
        }
    	RelativeLayout.LayoutParams lp =
    		new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    	img.setLayoutParams(lp);
    	img.setId(LOGO_ID);
    	RelativeLayout parent = (RelativeLayout)findViewById(R.id.mmMainLayout);
    	parent.addView(img);
    	// The padding nudges the image 8 pixels left and 12 pixels down inside its centred bounds.
    	img.setPadding(-8, 12, 0, 0);
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	if (mInstructionsInfoView != null) {
    		mInstructionsInfoView.release();
    		mInstructionsInfoView = null;
    	}
    	if (mParentsInfoView != null) {
    		RelativeLayout parent = (RelativeLayout)findViewById(R.id.mmMainLayout);
    		// A view that still has a parent cannot be added again, so it is detached before being
    		// re-added to the current main layout.
    		ViewGroup p = (ViewGroup)mParentsInfoView.getParent();
    		if (p != null) {
    			p.removeView(mParentsInfoView);
    		}
    		// Only a view that was showing becomes visible again, with the new orientation;
    		// otherwise it is re-added hidden.
    		if (mParentsInfoView.isShowed()) {
        		mParentsInfoView.setOrientation(newConfig.orientation);
    		    parent.addView(mParentsInfoView);
    		    mParentsInfoView.setVisibility(View.VISIBLE);
    		} else {
    			parent.addView(mParentsInfoView);
    			mParentsInfoView.setVisibility(View.GONE);
    		}
    	}
        // The menu is dropped, so the next onMoreButtonTap builds and places a new one.
        fpMenu = null;

        initMoreButtonActions();
        // The new layout has its own sound button, which onResume keeps up to date.
        mSoundButton = (SoundButton) findViewById(R.id.mmSoundButton);
        // A new cross-marketing button replaces the old one. If the activity is paused, it is stopped at
        // once, matching what onPause does.
        addCrossMarketing();
        if(isOnPause){
            crossMarketingButton.enableStart();
            crossMarketingButton.stop();
        }
    }

    public void onSoundButtonTap(View view) {

    }

    /**
     * Both layouts need the ids looked up here, such as mmMainLayout, mmSoundButton and
     * mmLogoSmallImageView.
     */
    @Override protected int getPortraitViewId() {
		return R.layout.main_menu;
	}
    @Override protected int getLandscapeViewId() {
		return R.layout.main_menu_land;
	}

    public void onLearnToDrawButtonTap(View view) {
        MobclickAgent.onEvent(this, "Drawing");
    	startActivity(new Intent(this, LearnToDrawActivity.class));
    }


    /**
     * The instructions view is created on first tap and reused while it shows. Closing it, onStop
     * and rotation release it and clear the field, so the next tap creates a new one.
     */
    public void onInstructionsButtonTap(View view) {
        MobclickAgent.onEvent(this, "IntroVideo");
    	if (mInstructionsInfoView == null) {
    		mInstructionsInfoView = new InstructionsVideoView(this);
    		ViewGroup mainLayout = (ViewGroup)findViewById(R.id.mmMainLayout);
    		mainLayout.addView(mInstructionsInfoView);
    	}
    	mInstructionsInfoView.show();
    }

    @Override
    protected void onStop() {
    	// Stopping closes the video overlay, so it is released rather than kept while the activity
    	// is hidden.
    	if (mInstructionsInfoView != null) {
    		onCloseInstructionsBtnTap(null);
    	}
    	super.onStop();
    }

    /**
     * Expects mInstructionsInfoView to be non-null. It is called both by the close button and by
     * onStop.
     */
    public void onCloseInstructionsBtnTap(View sender) {
    	ViewGroup mainLayout = (ViewGroup)findViewById(R.id.mmMainLayout);
    	mainLayout.removeView(mInstructionsInfoView);
    	mInstructionsInfoView.release();
    	mInstructionsInfoView = null;
    }

    public void onMyDrawingBookButtonTap(View view) {
        MobclickAgent.onEvent(this, "MyAlbum");
    	startActivity(new Intent(this, MyDrawingBookActivity.class));

    }
/*For Parents*/
    public void onMoreButtonTap(View view) {
        // One menu is built per layout and placed at the right edge, above the tapped view, using
        // that view's id; each tap shows it again.
        if (fpMenu == null) {
            fpMenu = new ForParentsMenu(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ABOVE,view.getId());
            lp.rightMargin = 5;
            fpMenu.setLayoutParams(lp);
            fpMenu.setButtonListener(this);
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.mmMainLayout);
            parent.addView(fpMenu);
        }
        fpMenu.show();
    }

    @Override
    public void onButtonTap(ParentsInfoView.InfoType type) {
    	// The info view is created once, hidden, and kept; each tap sets its orientation and type
    	// before showing it.
    	if (mParentsInfoView == null) {
    		RelativeLayout parent = (RelativeLayout)findViewById(R.id.mmMainLayout);
    		mParentsInfoView = new ParentsInfoView(this);
    		parent.addView(mParentsInfoView);
    		mParentsInfoView.setVisibility(View.GONE);
    	}
		mParentsInfoView.setOrientation(getResources().getConfiguration().orientation);
    	mParentsInfoView.setType(type);
    	mParentsInfoView.show();
    }
    /**
     * Scales from 1 to the given factors about the top-left corner and translates from the current
     * left/top to (xTo, yTo), both over 750 ms; fillAfter keeps the final look. Example: a logo at
     * left 100 and 400 wide, sent to a target at left 20 and 100 wide, moves by -80 and scales by
     * 0.25.
     */
    public void replaceView(View v, int xTo, int yTo, float xScale, float yScale) {
    	final long duration = 750;
    	AnimationSet replaceAnimation = new AnimationSet(false);
    	replaceAnimation.setFillAfter(true);
    	ScaleAnimation scale = new ScaleAnimation(1, xScale, 1, yScale);
    	scale.setDuration(duration);
        TranslateAnimation trans = new TranslateAnimation(
        		Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, xTo - v.getLeft(),
        		Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, yTo - v.getTop());
        trans.setDuration(duration);
        replaceAnimation.addAnimation(scale);
        replaceAnimation.addAnimation(trans);
        v.startAnimation(replaceAnimation);
        replaceAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
                // The logo is taken out of the layout before CrossMarketingActivity starts, so it
                // does not stay over the menu afterwards.
                ImageView img = (ImageView)findViewById(LOGO_ID);
                ViewGroup parent = (ViewGroup)img.getParent();
                if (parent != null) {
                    parent.removeView(img);
                }
				Intent intent = new Intent(MainMenuActivity.this, CrossMarketingActivity.class);
				startActivity(intent);
			}
        });
    }
    public class SplashTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// If the sleep is interrupted, the trace is printed and onPostExecute still runs.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			ImageView splash = (ImageView)findViewById(SPLASH_ID);
			if (splash != null) {
				ViewGroup parent = (ViewGroup)splash.getParent();
				if (parent != null) {
					parent.removeView(splash);
				}
			}
			// The small logo comes from the layout XML; its laid-out position and size are the
			// target for the big one.
			ImageView imgSmall = (ImageView)findViewById(R.id.mmLogoSmallImageView);
			ImageView img = (ImageView)findViewById(LOGO_ID);
			if (img != null) {
				// The scale factors are target size over current size, e.g. a 150-pixel small logo
				// and a 600-pixel big one give 0.25.
				replaceView(img,
						imgSmall.getLeft(), imgSmall.getTop() ,
						(float)imgSmall.getWidth() / img.getWidth(),
						(float)imgSmall.getHeight() / img.getHeight());
			}
		}
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnPause = false;
        // enableStart is called before each start, as in onPause before each stop.
        crossMarketingButton.enableStart();
        crossMarketingButton.start();
        if (initFlag)
        {
            crossMarketingButton.stop();
            initFlag=  false;
        }
        MobclickAgent.onResume(this);        
    }
    
    @Override
    public void onPause() {    
    	isOnPause = true;
        super.onPause();
        // The null check here contrasts with onResume, which calls the button directly.
        if(crossMarketingButton!=null){
            crossMarketingButton.enableStart();
            crossMarketingButton.stop();
        }
        MobclickAgent.onPause(this);

    }                                                                                                                              
    @Override
    protected void onDestroy(){
        super.onDestroy();
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setType("AppSuspended");
        SdkUtils.eventAction(MainMenuActivity.this, clientInfo);
        unregisterReceiver(receiver);
    }

    /**
     * The system closes its dialogs with the reason "homekey" when the home key is pressed; the
     * menu then does what onKeyDown does for that key.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "homekey" reason is handled; other reasons for closing the dialogs are
            // ignored.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
            }
        }
    }
}
