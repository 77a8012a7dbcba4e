/*
 * Builds a two-layer menu panel entirely in code and switches between the layers by view
 * visibility. The first layer has four image buttons; the second, mail layer has three buttons
 * plus a back button. Each button's drawable resource id is also its view id, so RelativeLayout
 * BELOW rules can point at the previous button and onClick can dispatch on the id. A click either
 * switches layers through setType and refresh, or builds a view or send intent and starts it. The
 * panel consumes every touch that reaches it, so touches do not fall through to the views behind
 * it.
 */
package com.zenrano.ilddinosaurs.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrano.ilddinosaurs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreMenu extends RelativeLayout implements View.OnClickListener {
	/**
	 * Names which layer is visible; it is also the key into mButtons and selects the title image.
	 */
	public enum MoreMenuType {
		More,
		Mail
	}

	private ImageView mTitleImageView;
	private MoreMenuType mType;
	/**
	 * Maps each layer to its buttons; init fills both keys, and refresh depends on both being
	 * present.
	 */
	private HashMap<MoreMenuType, List<Button>> mButtons;
	private Button mBackButton;
	
	public MoreMenu(Context context) {
		super(context);
		
		init();
	}
	
	private void init() {
		setBackgroundResource(R.drawable.mm_more_background);
		// mType must be set before updateTitleImage, because the title drawable is chosen from it.
		mType = MoreMenuType.More;
		
		mTitleImageView = new ImageView(getContext());
		updateTitleImage();
		
		// LayoutParams sizes and margins are in pixels, so these fixed numbers do not scale with
		// screen density.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = 12;
		lp.leftMargin = 100;
		mTitleImageView.setLayoutParams(lp);
		addView(mTitleImageView);
		
		mButtons = new HashMap<MoreMenuType, List<Button>>();
		List<Button> moreButtons = new ArrayList<Button>();	//first layer of buttons
		{
			int topMargin;
			
			// The first button is placed by margins alone; each later one hangs BELOW its
			// predecessor.
			lp = buttonsLp(120, 46, false);
			lp.topMargin = 55;
			lp.leftMargin = 13;
			moreButtons.add(createButton(R.drawable.mm_more_email, lp));
			
			lp = buttonsLp(136, 53, false);
			// The same 15-pixel gap is reused for the three buttons that follow.
			topMargin = 15;
			lp.topMargin = topMargin;
			lp.leftMargin = 20;
			// The anchor is the email button's drawable id, which works only because createButton
			// sets each view id to its drawable id.
			lp.addRule(RelativeLayout.BELOW, R.drawable.mm_more_email);
			moreButtons.add(createButton(R.drawable.mm_more_website, lp));
			
			lp = buttonsLp(163, 56, false);
			lp.topMargin = topMargin;
			lp.leftMargin = 17;
			lp.addRule(RelativeLayout.BELOW, R.drawable.mm_more_website);
			moreButtons.add(createButton(R.drawable.mm_more_more_apps, lp));
			
			lp = buttonsLp(179, 44, false);
			lp.topMargin = topMargin;
			lp.leftMargin = 20;
			lp.addRule(RelativeLayout.BELOW, R.drawable.mm_more_more_apps);
			moreButtons.add(createButton(R.drawable.mm_more_rate_the_app, lp));
		}
		
		List<Button> mailButtons = new ArrayList<Button>();	//second layer of buttons
		{
			// The mail buttons are all 120 by 22 and centered horizontally; only their top margins
			// differ.
			lp = buttonsLp(120, 22, true);
			lp.topMargin = 65;
			mailButtons.add(createButton(R.drawable.mm_more_feedback, lp));
			
			lp = buttonsLp(120, 22, true);
			lp.topMargin = 43;
			lp.addRule(RelativeLayout.BELOW, R.drawable.mm_more_feedback);
			mailButtons.add(createButton(R.drawable.mm_more_support, lp));
			
			lp = buttonsLp(120, 22, true);
			lp.topMargin = 46;
			lp.addRule(RelativeLayout.BELOW, R.drawable.mm_more_support);
			mailButtons.add(createButton(R.drawable.mm_more_tell_a_friend, lp));
			
			// The mail layer starts hidden because the panel opens on the More layer.
			for (Button b : mailButtons) {
				b.setVisibility(View.GONE);
			}
		}
		
		mButtons.put(MoreMenuType.More, moreButtons);
		mButtons.put(MoreMenuType.Mail, mailButtons);
		
		// The back button sits at the top-left corner and is kept outside mButtons; refresh shows
		// it only on the Mail layer.
		lp = new LayoutParams(54, 30);
		lp.topMargin = 6;
		lp.leftMargin = 8;
		mBackButton = createButton(R.drawable.mm_more_back, lp);
		mBackButton.setVisibility(View.GONE);
		
	}
	
	/**
	 * Keeps the previous type so that refresh knows which layer to hide.
	 */
	private void setType(MoreMenuType type) {
		MoreMenuType prevType = mType;
		mType = type;
		refresh(prevType);
	}
	
	/**
	 * Old buttons are hidden before new ones are shown, so when the previous and new types are the
	 * same, that layer ends up visible.
	 */
	private void refresh(MoreMenuType prevType) {
		updateTitleImage();
		List<Button> visibleButtons = mButtons.get(mType);
		List<Button> goneButtons = mButtons.get(prevType);
		for (Button b : goneButtons) {
			b.setVisibility(View.GONE);
		}
		for (Button b : visibleButtons) {
			b.setVisibility(View.VISIBLE);
			b.requestLayout();
		}
		mBackButton.setVisibility(mType == MoreMenuType.Mail ? View.VISIBLE : View.GONE);
		mBackButton.requestLayout();
		requestLayout();
	}
	
	private LayoutParams buttonsLp(int w, int h, boolean isCenterHorizontal) {
		LayoutParams result = new LayoutParams(w, h);
		if(isCenterHorizontal) {
			result.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		return result;
	}
	
	/**
	 * Every button is added to this layout in creation order, with this panel as its click
	 * listener and its drawable id as its view id.
	 */
	private Button createButton(int backgroundId, LayoutParams lp) {
		Button result = new Button(getContext());
		result.setLayoutParams(lp);
		result.setBackgroundResource(backgroundId);
		result.setId(backgroundId);
		result.setOnClickListener(this);
		addView(result);
		
		return result;
	}
	
	/**
	 * Returning true consumes touches on the panel's background.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	private void updateTitleImage() {
		mTitleImageView.setBackgroundResource(mType == MoreMenuType.More ?
				R.drawable.mm_more_title_more : 
				R.drawable.mm_more_title_email);
	}

	
	/**
	 * Each branch fills only the fields it needs; the layer-switch branches leave them all null,
	 * so no intent is started for those buttons.
	 */
	@Override
	public void onClick(View view) {
		Intent i = null;
		
		Log.i("ololo", "button: " + view.getWidth() + ", " + view.getHeight());
		String url = null;
		String emailTo = null;
		String emailSubject = null;
		String emailMessage = null;
		switch (view.getId()) {
		case R.drawable.mm_more_email:
			setType(MoreMenuType.Mail);
			break;
		case R.drawable.mm_more_website:
			url = "http://www.vendor.example";
			break;
		case R.drawable.mm_more_more_apps:
		// Both buttons fall through to the same store listing url.
		case R.drawable.mm_more_rate_the_app:
			String packageName = "ZeptoLab";
			url = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName + "&showAll=1";
			break;
		
		case R.drawable.mm_more_back:
			setType(MoreMenuType.More);
			break;
			
		case R.drawable.mm_more_feedback:
			emailTo = "feedback@vendor.example";
			emailSubject = "Feedback for iLuv Drawing Animals";
			break;
		case R.drawable.mm_more_support:
			emailTo = "support@vendor.example";
			emailSubject = "Support question for iLuv Drawing Animals";
			break;
		case R.drawable.mm_more_tell_a_friend:
			// packageName was declared in an earlier case but must be assigned again here, because
			// that earlier assignment does not run on this path.
			packageName = "ZeptoLab";
			url = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName + "&showAll=1";
			emailMessage = "<html><body><p>Hi,</p><p>Check out this cool app for learning to draw Animals by tracing over simple steps.</p><p>I learned to draw many Animals with a very few easy to follow and easy to remember steps.</p><p>You can color the Animals and add cool backgrounds.</p><a href='" + url + "'>" + url + "</a>";
			emailSubject = "iLuvDrawing Animals";
			break;
		}
		
		// A url by itself gives an ACTION_VIEW intent; for tell_a_friend the send intent below
		// replaces it, and the url appears only as a link in the message body.
		if (url != null) {
			i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
		}
		
		// A send intent is built when a recipient or a subject is set; tell_a_friend has a subject
		// but no recipient, so the user picks the recipient.
		if (emailTo != null || emailSubject != null) {
			i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/html");
			if (emailTo != null) {
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailTo});
			}
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
			if (emailMessage != null) {
				// Html.fromHtml turns the markup into styled text before it is put in the extra.
				i.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(emailMessage));
			}
		}
		
		if (i != null) {
			getContext().startActivity(i);			
		}
	}
}
