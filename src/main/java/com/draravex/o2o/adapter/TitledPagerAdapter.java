/*
 * Pages a fixed list of prebuilt views in a ViewPager and supplies a title for each page from a
 * parallel list of strings.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class TitledPagerAdapter extends PagerAdapter {

	/**
	 * The page count comes from this list, so titles needs at least as many entries for
	 * getPageTitle to succeed.
	 */
	private List<View> pageViews;
	private Context context;
	private List<String> titles;
	
	public TitledPagerAdapter(List<View> viewlist, List<String> titles, Context context) {
		this.pageViews = viewlist;
		this.context = context;
		this.titles = titles;
	}
	
	@Override
	public int getCount() {
		return pageViews.size();
	}
	
	/**
	 * 设置标题
	 * */
	@Override
	public CharSequence getPageTitle(int position) {
		// A null entry falls back to the position, so a null title at index 2 shows as "2".
		String title = titles.get(position);
		if(title == null) title = String.valueOf(position);
		return title;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem(View, int) returns the page view itself as its
		// key.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {
		
	}
	
	@Override
	public void startUpdate(View container) {
		
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position), 0);
		return pageViews.get(position);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so restoreState has nothing to read back.
		return null;
	}
}
