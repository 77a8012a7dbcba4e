/*
 * Builds one Button per InfoType value in the constructor. Each button is tagged with its type and
 * handled by this menu's onClick, which reads the tag back to tell the listener which entry was
 * tapped. The menu starts hidden, show makes it visible, and any tap hides it again.
 */
package com.zenrano.ilddinosaurs.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenrano.ilddinosaurs.R;

/**
 * The For Parents menu of the main menu: one entry per InfoType, titled like the page it opens.
 * A tap hides the menu and reports the entry's type.
 */
public class ForParentsMenu extends LinearLayout implements View.OnClickListener {

	public interface OnButtonsListener {
		void onButtonTap(ParentsInfoView.InfoType type);
	}

	/**
	 * In InfoType's order.
	 */
	private static final int[] TITLE_IDS = { R.string.aboutTitle, R.string.privacyPolicyTitle,
			R.string.parentsTitle, R.string.teachersTitle, R.string.therapistsTitle };

	private OnButtonsListener mListener;

	public ForParentsMenu(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setVisibility(GONE);
		for (ParentsInfoView.InfoType type : ParentsInfoView.InfoType.values()) {
			Button button = new Button(context);
			// Because the title is indexed by ordinal, an InfoType added without a title here
			// throws ArrayIndexOutOfBoundsException in the constructor.
			button.setText(TITLE_IDS[type.ordinal()]);
			button.setTag(type);
			button.setOnClickListener(this);
			addView(button);
		}
	}

	public void setButtonListener(OnButtonsListener listener) {
		mListener = listener;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		setVisibility(GONE);
		if (mListener != null) {
			mListener.onButtonTap((ParentsInfoView.InfoType) v.getTag());
		}
	}
}
