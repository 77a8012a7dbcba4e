/*
 * Asks its data source for the page count and for each page's view. It adds each view to the
 * pager's container and keeps it in mPages until the pager destroys it. unSelectedAllThumbs
 * therefore reaches only the pages that exist at that moment.
 */
package com.zenrano.ilddinosaurs;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zenrano.ilddinosaurs.view.IndexLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of thumbs for the ViewPager; the data source makes each page's view.
 */
public class ThumbPageAdapter extends PagerAdapter {

	public interface PageAdapterDataSource {
		int numberOfPages();

		View viewForPage(int page);
	}

	private PageAdapterDataSource mDataSource;
	/**
	 * Only live pages are held here: each is added in instantiateItem and removed in destroyItem.
	 * Each must be an IndexLayout, or the cast in unSelectedAllThumbs fails.
	 */
	private List<View> mPages = new ArrayList<View>();

	public ThumbPageAdapter(PageAdapterDataSource dataSource) {
		mDataSource = dataSource;
	}

	@Override
	public int getCount() {
		return mDataSource.numberOfPages();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mDataSource.viewForPage(position);
		container.addView(page);
		mPages.add(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		mPages.remove(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object that instantiateItem returns, so identity is
		// enough.
		return view == object;
	}

	/**
	 * No page is kept through notifyDataSetChanged, so every page is made again from the items.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void unSelectedAllThumbs() {
		for (View page : mPages) {
			((IndexLayout) page).setSelected(null);
		}
	}
}
