/*
 * Shows one prepared RelativeLayout per page; the views are made by the caller and only added to
 * and removed from the pager here.
 */
package com.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * One page of the live view for each layout.
 */
public class PlayViewPagerAdapter extends PagerAdapter {
	private RelativeLayout[] views;

	public PlayViewPagerAdapter(RelativeLayout[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its view itself, as instantiateItem returns it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view must have no parent when it is added; destroyItem removes it, so it can be
		// added again later.
		container.addView(views[position]);
		return views[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
