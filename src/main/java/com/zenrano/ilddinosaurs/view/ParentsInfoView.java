/*
 * Full-screen overlay with a translucent black backdrop and a centered panel holding a scrollable
 * image, title and body text chosen by InfoType. The panel's size, background and child placement
 * depend on orientation. The constructor reads the current configuration, and setOrientation
 * rebuilds the layout when the orientation changes. show and hide run the same 200 ms alpha fade,
 * whose direction comes from isShowed; the flag flips only when the fade ends, and a hidden
 * overlay is set GONE. The overlay consumes touches, so views behind it do not react while it is
 * up.
 */
package com.zenrano.ilddinosaurs.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrano.ilddinosaurs.R;
import com.zenrano.ilddinosaurs.Typefaces;

public class ParentsInfoView extends RelativeLayout {

	/**
	 * setType starts from the About values, so About and any unmatched type show the about texts.
	 */
	public enum InfoType {
		About,
		PrivacyPolicy,
		Parents,
		Teachers,
		Therapists
	}
	
	/**
	 * The Configuration orientation value last applied to the layout; setOrientation compares
	 * against it to skip changes that make no difference.
	 */
	private int mOrientation;	
	
	RelativeLayout mParentInfoLayout;
	private ImageView mImageView; 
	private TextView mTextView; 
	private TextView mTitleTextView; 

	/*
	 * isShowed is used for animation, because it isn't instantly
	 */	
	private boolean isShowed;
	
	public ParentsInfoView(Context context) {
		super(context);
		
		Drawable d = new ColorDrawable(Color.BLACK);
		// An alpha of 179 out of 255 makes the backdrop about 70% opaque black.
		d.setAlpha(179);
		setBackgroundDrawable(d);
		
		mOrientation = context.getResources().getConfiguration().orientation;
						
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		
		mParentInfoLayout = new RelativeLayout(context);
		// Any orientation other than portrait gets the landscape size.
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT)
			lp = new LayoutParams(559, 992);
		else
			lp = new LayoutParams(957, 558);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mParentInfoLayout.setLayoutParams(lp);
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) 
			mParentInfoLayout.setBackgroundResource(R.drawable.fp_background);
		else
			mParentInfoLayout.setBackgroundResource(R.drawable.fp_background_land);
		addView(mParentInfoLayout);
		
		ScrollView scrollView = new ScrollView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The bottom margin keeps the scrolling content 25 pixels above the panel's bottom edge.
		lp.bottomMargin = 25;
		scrollView.setLayoutParams(lp);
		mParentInfoLayout.addView(scrollView);
		
		RelativeLayout infoLayout = new RelativeLayout(context);
		scrollView.addView(infoLayout);
		
		// The close button is added after the scroll view, so it is drawn above it; with no rules
		// it sits at the panel's top-left corner.
		Button closeButton = new Button(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeButton.setLayoutParams(lp);
		closeButton.setBackgroundResource(R.drawable.fp_close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		mParentInfoLayout.addView(closeButton);
		
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.topMargin = 20;
		} else {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.topMargin = 25;
			lp.leftMargin = 50;
		}
		mImageView = new ImageView(context);
		mImageView.setLayoutParams(lp);
		// The fixed ids 101 and 102 let the RIGHT_OF, BELOW and ALIGN_LEFT rules inside infoLayout
		// refer to the image and the title.
		mImageView.setId(101);
		infoLayout.addView(mImageView);
		
		// In portrait the title goes under the image at the left edge; in landscape it goes to the
		// right of the image.
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.leftMargin = 55;
			lp.addRule(RelativeLayout.BELOW, mImageView.getId());
			lp.topMargin = 20;
		} else {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 20;
			lp.addRule(RelativeLayout.RIGHT_OF, mImageView.getId());
			lp.topMargin = 30;
		}
		mTitleTextView = new TextView(context);
		mTitleTextView.setLayoutParams(lp);
		mTitleTextView.setId(102);
		// setTextSize with a bare number uses sp, so the 40 for the title and the 25 for the body
		// scale with the user's font size setting.
		mTitleTextView.setTextSize(40);
		mTitleTextView.setTextColor(Color.BLACK);
		mTitleTextView.setTypeface(Typefaces.getTypeface(Typefaces.PARENTS_FONT_NAME));
		infoLayout.addView(mTitleTextView);

		// The body text sits below the title and is left-aligned with it; in landscape it is also
		// kept right of the image.
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, mTitleTextView.getId());
			lp.addRule(RelativeLayout.ALIGN_LEFT, mTitleTextView.getId());
			lp.topMargin = 20;
			lp.rightMargin = 10;
		} else {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.RIGHT_OF, mImageView.getId());
			lp.addRule(RelativeLayout.BELOW, mTitleTextView.getId());
			lp.addRule(RelativeLayout.ALIGN_LEFT, mTitleTextView.getId());
			lp.topMargin = 20;
			lp.rightMargin = 10;
		}
		mTextView = new TextView(context);
		mTextView.setLayoutParams(lp);
		mTextView.setTextSize(25);
		mTextView.setTextColor(Color.BLACK);
		mTextView.setTypeface(Typefaces.getTypeface(Typefaces.PARENTS_FONT_NAME));
		infoLayout.addView(mTextView);
	}
	
	/**
	 * The image is fp_photo in every branch; only the text and title strings change with the type.
	 */
	public void setType(InfoType type) {
		int imgId = R.drawable.fp_photo;
		int textId = R.string.about;
		int titleId = R.string.aboutTitle;
		switch (type) {
		case PrivacyPolicy:
			textId = R.string.privacyPolicy;
			titleId = R.string.privacyPolicyTitle;
			imgId = R.drawable.fp_photo;
			break;
		case Parents:
			textId = R.string.parents;
			titleId = R.string.parentsTitle;
			imgId = R.drawable.fp_photo;
			break;
		case Teachers:
			textId = R.string.teachers;
			titleId = R.string.teachersTitle;
			imgId = R.drawable.fp_photo;
			break;
		case Therapists:
			textId = R.string.therapists;
			titleId = R.string.therapistsTitle;
			imgId = R.drawable.fp_photo;
			break;
				
		default:
			break;
		}
		mImageView.setImageResource(imgId);
		mTextView.setText(textId);
		mTitleTextView.setText(titleId);
	}
	
	/**
	 * Values other than landscape or portrait are still stored, but they leave the layout
	 * unchanged.
	 */
	public void setOrientation(int orientation) {
		if (mOrientation != orientation) {
			mOrientation = orientation;	
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setLandscapeOrientation();
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				setPortraitOrientation();
			}			
		}
	}
	
	private void setPortraitOrientation() {		
			
		// The existing params are edited in place, which keeps the CENTER_IN_PARENT rule set in
		// the constructor.
		LayoutParams lp = getParams(mParentInfoLayout);
		lp.width = 559;
		lp.height = 992;
		mParentInfoLayout.setBackgroundResource(R.drawable.fp_background);						
		
		// Fresh params drop the landscape rules. These values repeat the constructor's portrait
		// branch, so both places must be changed together.
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = 20;
		mImageView.setLayoutParams(lp);

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.leftMargin = 55;
		lp.addRule(RelativeLayout.BELOW, mImageView.getId());
		lp.topMargin = 20;
		mTitleTextView.setLayoutParams(lp);

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, mTitleTextView.getId());
		lp.addRule(RelativeLayout.ALIGN_LEFT, mTitleTextView.getId());
		lp.topMargin = 20;
		lp.rightMargin = 10;
		mTextView.setLayoutParams(lp);
	}
	
	private void setLandscapeOrientation() {
		
		LayoutParams lp = getParams(mParentInfoLayout);
		lp.width = 957;
		lp.height = 558;
		mParentInfoLayout.setBackgroundResource(R.drawable.fp_background_land);								
				
		// These values repeat the constructor's landscape branch, so both places must be changed
		// together.
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.topMargin = 25;
		lp.leftMargin = 50;
		mImageView.setLayoutParams(lp);

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 20;
		lp.addRule(RelativeLayout.RIGHT_OF, mImageView.getId());
		lp.topMargin = 30;
		mTitleTextView.setLayoutParams(lp);

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, mImageView.getId());
		lp.addRule(RelativeLayout.BELOW, mTitleTextView.getId());
		lp.addRule(RelativeLayout.ALIGN_LEFT, mTitleTextView.getId());
		lp.topMargin = 20;
		lp.rightMargin = 10;
		mTextView.setLayoutParams(lp);
	}

	/**
	 * The cast holds for the info panel, because the constructor gave it RelativeLayout params.
	 */
	private LayoutParams getParams(View v) {
		return (LayoutParams)v.getLayoutParams();
	}
	
	/**
	 * The view must be visible before the fade-in starts; this expects isShowed to be false,
	 * otherwise the fade runs in the hiding direction.
	 */
	public void show() {
		setVisibility(View.VISIBLE);
		startAnimation();
	}

	/**
	 * This only starts the fade-out; the view becomes GONE in onAnimationEnd, once isShowed has
	 * flipped to false.
	 */
	public void hide() {
		startAnimation();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true after the default handling, so the overlay consumes touches.
		super.onTouchEvent(event);
		return true;
	}
	
	public boolean isShowed() {
		return isShowed;
	}
	
	/**
	 * Sets the flag without any fade; false hides the overlay at once.
	 */
	public void setShowed(boolean isShowed) {
		this.isShowed = isShowed;
		if (!isShowed) {
			setVisibility(View.GONE);
		}
	}
	
	/**
	 * With isShowed false the alpha goes from 0 to 1 and the end flips the flag to true; with
	 * isShowed true it goes from 1 to 0 and the view ends GONE.
	 */
	private void startAnimation() {
		float from = 0;
		float to = 1;
		
		if (isShowed) {
			float temp = from;
			from = to;
			to = temp;
		}
		
		AlphaAnimation alpha = new AlphaAnimation(from, to);		
		alpha.setDuration(200);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				//do nothing
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				//do nothing
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The flag changes only here, so a second call made during a fade picks the same
				// direction as the first.
				isShowed = !isShowed;
				if (!isShowed) {
					setVisibility(View.GONE);
				}
			}
		});
		// This calls View.startAnimation(Animation), not this method again.
		startAnimation(alpha);
	}
}
