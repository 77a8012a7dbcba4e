/*
 * Shows the saved drawings using the inherited thumbnail screen. onCreate loads every Drawing row
 * through an ORMLite DAO into the inherited items list, and opens LearnToDrawActivity instead when
 * there are none. Each orientation change rebuilds an edit button and a delete button. Both act on
 * the selected thumbnail: edit opens it with startDraw, and delete asks for confirmation, deletes
 * it, removes it from items and refreshes. Every resume after the first also refreshes.
 */
package com.zenrano.ilddinosaurs.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.zenrano.ilddinosaurs.R;
import com.zenrano.ilddinosaurs.dao.Drawing;
import com.zenrano.ilddinosaurs.dao.tools.DatabaseHelper;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;

public class MyDrawingBookActivity extends BaseThumbsActivity implements View.OnClickListener {
	
	private Button mEditButton = null;
	private Button mDeleteButton = null;
    /**
     * Skips the refresh on the first resume, right after onCreate has loaded items.
     */
    private boolean mFirstResume = true;
    
    @Override protected int getPortraitViewId() {
		return R.layout.base_thumbs;
	}

    @Override protected int getLandscapeViewId() {
		return R.layout.base_thumbs_land;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		try {
			// The helper is released after the try block, so it is released after a successful
			// query and after a caught SQLException alike.
			DatabaseHelper hlp = OpenHelperManager.getHelper(this, DatabaseHelper.class);
			Dao<Drawing, Integer> dao = hlp.getDrawingDao();
			items = dao.queryForAll();
			// finish does not end onCreate, so releaseHelper below still runs on the empty path.
			if (items == null || items.size() == 0) {
				startActivity(new Intent(this, LearnToDrawActivity.class));
				finish();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}    	
		OpenHelperManager.releaseHelper();
    }
    
	@Override
	protected void setActivityFormWithOrientation(int orientation) {
		super.setActivityFormWithOrientation(orientation);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.ltdMainLayout);
		// This runs on each orientation change, so the previous buttons are removed before new
		// ones are added. On the first call both fields are still null.
		if (mDeleteButton != null && mEditButton != null) {
			layout.removeView(mDeleteButton);
			layout.removeView(mEditButton);
		}
    	RelativeLayout.LayoutParams editLp = 
        		new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	editLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	editLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	editLp.rightMargin = 3;
    	editLp.bottomMargin = 10;
    	
    	// copies only the size and margins, not the rules
    	RelativeLayout.LayoutParams deleteLp = 
    			new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) editLp);
    	deleteLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	deleteLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	
    	// In landscape, delete sits 150 pixels above the bottom, over edit. In portrait it keeps
    	// edit's bottom margin of 10 but has a right margin of 200, which places it to the left of
    	// edit.
    	if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		deleteLp.bottomMargin = 150;
        	deleteLp.rightMargin = 8;
    	} else {
    		deleteLp.rightMargin = 200;
    	}
    	
    	mEditButton = new Button(this);
    	if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		mEditButton.setBackgroundResource(R.drawable.db_choose_button);
    	} else {
    		mEditButton.setBackgroundResource(R.drawable.db_choose_button_port);
    	}
   		mEditButton.setLayoutParams(editLp);
   		// The ids 1 and 2 are the cases onClick switches on.
   		mEditButton.setId(1);
   		mEditButton.setOnClickListener(this);
   		
   		mDeleteButton = new Button(this);
   		mDeleteButton.setBackgroundResource(R.drawable.db_delete_button);
    	mDeleteButton.setLayoutParams(deleteLp);
    	mDeleteButton.setOnClickListener(this);
    	mDeleteButton.setId(2);
   		
    	layout.addView(mEditButton);
    	layout.addView(mDeleteButton);
	}

	@Override
	protected int getPortraitBackgroundID() {
		return R.drawable.mdb_background_portrait;
	}
	@Override
	protected int getLandscapeBackgroundID() {
		return R.drawable.mdb_background_landscape;
	}
	@Override
	protected int getThumbTitleImageId() {
		return R.drawable.thumb_label;
	}
    @Override
	public void onClick(View view) {
		// An index of -1 means no thumbnail is selected, so both buttons do nothing.
		if (mSelectedItemIndex != -1) {
	    	int id = view.getId();
	    	switch (id) {
			case 1:	{
				startDraw(items.get(mSelectedItemIndex));
			    break;
			}
			case 2: {
				new AlertDialog.Builder(this)
			    .setMessage( "确定要删除?")
			    .setCancelable(true)
			    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The index is read when the delete is confirmed, not when the button was
						// tapped.
						Drawing d = (Drawing) items.get(mSelectedItemIndex);
						d.delete(getBaseContext());
						items.remove(d);
						refresh();
					}
				})
			    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
					}
				})
				.show();
				break;
			}
	    	}
		}
	}
    
    private void refresh() {
		// The selection is cleared before the adapter is notified, so no index points past the
		// shortened list.
		unSelectThumbs();
		_viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (mFirstResume) {
        	mFirstResume = false;
        	return;
        }
        refresh();
    }
    
    @Override
    public void onPause() {    
        super.onPause();
        MobclickAgent.onPause(this);
    }  
}
