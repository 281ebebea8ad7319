/*
 * Shows a list of prebuilt views as ViewPager pages, with titles taken from a parallel list; each
 * view is its own page key.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter2 extends PagerAdapter {

    private List<View> views;
    private List<String> titles;
    private Context context;

    public ViewPagerAdapter2(List<View> viewlist, List<String> titles, Context context) {
        this.views = viewlist;
        this.context = context;
        this.titles = titles;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public int getItemPosition(Object object) {
        // no fixed position, so pages are rebuilt on every data change
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    /**
     * Adds the prebuilt view at index 0 of the pager and returns that same view as the key, which
     * isViewFromObject then matches by identity.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returns no saved state, and restoreState ignores what it is given.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as views; a null entry falls back to the position,
        // so page 2 is titled "2".
        String title = titles.get(position);
        if (title == null) {
            title = String.valueOf(position);
        }
        return title;
    }
}
