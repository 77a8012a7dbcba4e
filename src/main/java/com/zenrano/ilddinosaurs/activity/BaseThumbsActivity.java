/*
 * Shows the subclass's items as a paged grid of thumbnails in a ViewPager, with two rows by four
 * columns in landscape and three by two in portrait. setActivityFormWithOrientation sets the
 * background and measures the index area and a sample thumb to work out the gaps between cells. It
 * then installs an adapter whose pages are built by createThumbViews, and it runs after onCreate
 * and again on each change of orientation. Tapping a template opens DrawActivity, tapping a
 * drawing only selects it, and a thumb's onMove callback turns the page. A thumb animation locks
 * rotation and blocks touches until the next resume.
 */
package com.zenrano.ilddinosaurs.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.zenrano.crossmarketing.utils.CrossMarketingUtils;
import com.zenrano.ilddinosaurs.R;
import com.zenrano.ilddinosaurs.ThumbPageAdapter;
import com.zenrano.ilddinosaurs.Utils;
import com.zenrano.ilddinosaurs.dao.Drawing;
import com.zenrano.ilddinosaurs.dao.Template;
import com.zenrano.ilddinosaurs.dao.ThumbsListItem;
import com.zenrano.ilddinosaurs.view.CustomRelativeLayout;
import com.zenrano.ilddinosaurs.view.IndexLayout;
import com.zenrano.ilddinosaurs.view.SoundButton;
import com.zenrano.ilddinosaurs.view.ThumbView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public abstract class BaseThumbsActivity extends BaseActivity {

	/**
	 * LearnToDrawActivity fills this in onCreate after super.onCreate; null or empty gives zero
	 * pages.
	 */
	protected List<? extends ThumbsListItem> items;
	/**
	 * Index of the page shown, updated by swipes through the indicator listener and by setPage.
	 */
	protected int _page = 0;
	protected ViewPager _viewPager;
	private CirclePageIndicator _pageIndicator;
	/**
	 * The page createThumbViews built last; the pager may build pages ahead, so it is not always
	 * the one on screen.
	 */
	protected IndexLayout _currentLayout;

	protected abstract int getLandscapeBackgroundID();

	protected abstract int getPortraitBackgroundID();

	protected abstract int getThumbTitleImageId();

	/**
	 * Orientation the grid was built for; rows, columns and thumbs per page all derive from it.
	 */
	private int mOrientation;
	private int mXOffset = 0;
	private int mYOffset = 0;

	/**
	 * Stays -1 until a thumb is tapped, then holds that item's index counted across all pages.
	 */
	protected int mSelectedItemIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_needPlayMainTheme = true;
		setContentView(this.getResources().getConfiguration());
		_page = 0;
		mSoundButton = (SoundButton) findViewById(R.id.ltdSoundButton);
		mOrientation = getResources().getConfiguration().orientation;

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setActivityFormWithOrientation(getResources().getConfiguration().orientation);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Acts only when the orientation really changed; either way, touches are unblocked
		// afterwards.
		if (getResources().getConfiguration().orientation != mOrientation) {

			super.onConfigurationChanged(getResources().getConfiguration());
			// The new layout has its own sound button, which onResume keeps up to date.
			mSoundButton = (SoundButton) findViewById(R.id.ltdSoundButton);
			mOrientation = getResources().getConfiguration().orientation;
			setActivityFormWithOrientation(getResources().getConfiguration().orientation);
			// Clamps the page to the new count. For example, 20 items on page 3 of 4 in portrait
			// (6 per page) become 3 pages of 8 in landscape, so the view moves to page 2.
			setPage(_page >= getPagesCount() ? getPagesCount() - 1 : _page);

		}
		setUserInteraction(true);

	}

	// ----------------------------------------------------------------------------------------
	protected void setActivityFormWithOrientation(int orientation) {

		int backgroundImageId = getLandscapeBackgroundID();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			backgroundImageId = getPortraitBackgroundID();
		}

		RelativeLayout ll = (RelativeLayout) findViewById(R.id.ltdMainLayout);
		ll.setBackgroundResource(backgroundImageId);

		final RelativeLayout indexLayout = (RelativeLayout) findViewById(R.id.ltdIndexLayout);
		// Measuring with zero specs, which mean unspecified, gives sizes without waiting for a
		// layout pass.
		indexLayout.measure(0, 0);
		int tvWidth = 0;
		int tvHeight = 0;
		// The first item's thumb serves as the size sample for every cell; with no items, both
		// sizes stay 0.
		ThumbView tempTV = getThumbViewForIndex(0, 0);
		if (null != tempTV) {
			tempTV.measure(0, 0);
			tvWidth = tempTV.getMeasuredWidth();
			tvHeight = tempTV.getMeasuredHeight();
		}
		int rowsCount = this.getRowsCount();
		int columnsCount = this.getColumnsCount();

		// Gap per cell: a 1200-pixel-wide area holding four 250-pixel thumbs gives (1200 - 1000) /
		// 4 = 50, half of which sits before the first column and half after the last.
		mXOffset = (indexLayout.getMeasuredWidth() - (columnsCount * tvWidth)) / columnsCount;
		mYOffset = (indexLayout.getMeasuredHeight() - (rowsCount * tvHeight)) / rowsCount;

		ThumbPageAdapter adapter = new ThumbPageAdapter(new ThumbPageAdapter.PageAdapterDataSource() {
			@Override
			public int numberOfPages() {
				return getPagesCount();
			}

			@Override
			public View viewForPage(int page) {
				if (BaseThumbsActivity.this._currentLayout != null) {
					BaseThumbsActivity.this._currentLayout.setSelected(null);
				}
				return BaseThumbsActivity.this.createThumbViews(page);
			}
		});

		_pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
		_viewPager = (ViewPager) findViewById(R.id.viewPager);
		_viewPager.setAdapter(adapter);
		_viewPager.setCurrentItem(0);
		_pageIndicator.setViewPager(_viewPager, _page);

		_pageIndicator.setCentered(true);
		_pageIndicator.setRadius(3f);
		// Set initial fill color
		_pageIndicator.setFillColor(Color.argb(230, 255, 255, 255));
		// Set initial stroke color
		_pageIndicator.setStrokeColor(_pageIndicator.getFillColor());
		_pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				_page = position;
			}

		});

	}

	protected void unSelectThumbs() {
		((ThumbPageAdapter) _viewPager.getAdapter()).unSelectedAllThumbs();
	}

	protected void setPage(int i) {

		// Out-of-range values leave _page unchanged but still scroll, with animation, to the
		// current page, so tapping next on the last page changes nothing.
		if (i >= 0 && i < getPagesCount()) {
			_page = i;
		}
		_viewPager.setCurrentItem(_page, true);

	}

	protected IndexLayout createThumbViews(int i) {
		int firstY = mYOffset;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Adds an extra 40-pixel top gap for the first row in portrait.
			firstY += 40;
		}

		IndexLayout table = new IndexLayout(this);

		final RelativeLayout indexLayout = (RelativeLayout) findViewById(R.id.ltdIndexLayout);
		table.setLayoutParams(new RelativeLayout.LayoutParams(indexLayout.getMeasuredWidth(), indexLayout.getMeasuredHeight()));
		table.measure(table.getMeasuredWidth(), table.getMeasuredHeight());

		int rowsCount = this.getRowsCount();
		int columnsCount = this.getColumnsCount();

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// On small screens, each thumb gets a fixed 220 by 220 size and, further below, fixed row
		// tops of 20, 200 and 400.
		if (CrossMarketingUtils.maxPix(this) < 900) {
			lp = new RelativeLayout.LayoutParams(220, 220);
		}

		lp.topMargin = 20;
		for (int row = 0; row < rowsCount; row++) {
			int rowStartIndex = row * columnsCount;

			for (int col = 0; col < columnsCount; col++) {
				int index = rowStartIndex + col;

				ThumbView tv = getThumbViewForIndex(index, i);
				if (tv != null) {
					table.addView(tv);
					tv.measure(0, 0);
					int width = tv.getMeasuredWidth();
					int height = tv.getMeasuredHeight();

					// Column left edge: with a gap of 50 and a thumb width of 250, column 0 starts
					// at 25 and column 3 at 3 * 50 + 3 * 250 + 25 = 925.
					lp.leftMargin = mXOffset * col + (width * col) + (mXOffset / 2);
					// Row 0 starts at firstY; later rows add a gap plus a height per row, then
					// half a gap, so a gap of 60 and a height of 200 put row 1 at 290.
					lp.topMargin = (row == 0 ? firstY : (mYOffset * row + height * row + (mYOffset / 2)));
					
					if (CrossMarketingUtils.maxPix(this) < 900) {
						if (row == 0) {
							lp.topMargin = 20;
						} else if (row == 1) {
							lp.topMargin = 200;
						} else if (row == 2) {
							lp.topMargin = 400;
						}
					}

					// Each thumb gets its own copy of the shared params, so the next iteration can
					// change lp without moving this thumb.
					tv.setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp));
				}
			}
		}
		if (_currentLayout != null) {
			_currentLayout.setSelected(null);
		}

		_currentLayout = table;
		return table;
	}

	public void onSoundButtonTap(View view) {

	}

	public void onHomeButtonTap(View view) {
		if (!ThumbView.isPlayingAnimation()) {
			finish();
		}
	}

	public void onNextButtonTap(View view) {
		if (!ThumbView.isPlayingAnimation()) {
			setPage(_page + 1);
		}

	}

	public void onPrevButtonTap(View view) {
		if (!ThumbView.isPlayingAnimation()) {
			setPage(_page - 1);
		}
	}

	protected ThumbView getThumbViewForIndex(int index, int page) {
		ThumbView result = null;
		// Maps a cell to a list position: cell 3 on page 1 in landscape is 8 * 1 + 3 = 11. Past
		// the end of items it returns null, and the cell stays empty.
		int totalIndex = getThumbsPerPage() * page + index;
		if (null != items && totalIndex < items.size()) {
			ThumbsListItem t = items.get(totalIndex);
			result = new ThumbView(this);
			result.setTitleBgId(getThumbTitleImageId());
			result.setIndex(totalIndex);
			result.setTitle(Utils.translate(t.getThumbTitle()));
			result.setThumb(t.getThumbImage(this));
			result.setOrientation(t.getOrientation());
			try {
				Template template = (Template) t;
				result.setSoundPath(template.getSoundPath());
			} catch (ClassCastException e) {
				//It's a draw not a template so there is no sound.
			}

			TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT);

			result.setOnClickListener(new ThumbView.OnClickListener() {

				@Override
				public void onClick(ThumbView tv) {
					mSelectedItemIndex = tv.getIndex();
					unSelectThumbs();
					ThumbsListItem template = items.get(mSelectedItemIndex);
					// Compares exact classes: a Template opens the drawing screen, and a Drawing
					// is only highlighted.
					if (template.getClass() == Template.class) {
						startDraw(template);
					} else if (template.getClass() == Drawing.class) {
						tv.setSelected(true);
					}
				}

				@Override
				public void onMove(boolean direction) {
					// Goes through the button handlers, so a move is ignored while a thumb
					// animation plays.
					_currentLayout.setSelected(null);
					if (direction) {
						onNextButtonTap(null);
					} else {
						onPrevButtonTap(null);
					}
				}

				@Override
				public void onStartAnimation() {
					// Locks rotation and blocks touches for the animation; onResume releases both,
					// and a configuration change unblocks touches.
					lockOrientation();
					setUserInteraction(false);
				}

				@Override
				public void onEndAnimation() {
				}

			});
			result.setLayoutParams(lp);
		}
		return result;
	}

	private void setUserInteraction(boolean enabled) {
		CustomRelativeLayout crl = (CustomRelativeLayout) findViewById(R.id.ltdMainLayout);
		crl.setDisplayBlocked(!enabled);
	}

	protected void startDraw(ThumbsListItem t) {
		// Frees the thumb image before the item is passed on as a serializable extra.
		t.releaseThumbImage();

		Bundle bundle = new Bundle();
		bundle.putSerializable(DrawActivity.ITEM_KEY, t);
		Intent intent = new Intent(getBaseContext(), DrawActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	protected int getPagesCount() {
		int result;
		if (null == items) {
			result = 0;
		} else {
			// Rounds up: 13 items at 8 per page give 13 / 8 = 1, and since 8 != 13 the count
			// becomes 2. 16 items give exactly 2, and 0 items give 0.
			result = items.size() / getThumbsPerPage();
			if (items.size() - result > 0 && getThumbsPerPage() * result != items.size()) {
				++result;
			}
		}
		return result;
	}

	protected int getThumbsPerPage() {
		return getRowsCount() * getColumnsCount();
	}

	protected int getRowsCount() {
		return mOrientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 2;
	}

	protected int getColumnsCount() {
		return mOrientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 4;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the pause to the Umeng analytics agent; onResume reports the matching resume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		setUserInteraction(true);
		// Undoes lockOrientation so the sensor may rotate the screen again.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

}
