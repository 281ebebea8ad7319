/*
 * Supplies a caller-owned list of fragments to a view pager, one page per list entry, and reads
 * each tab title by position from the tab_circle string array, so the list and the array must
 * match in count and order. The FragmentPagerAdapter base class decides when getItem runs and
 * keeps the created fragments in the fragment manager.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;

import com.draravex.o2o.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class CircleTabAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragments;

    public CircleTabAdapter(Context context, List<Fragment> fragments,
            android.support.v4.app.FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        LogUtils.d("fragmentPagerAdapter load position = " + position);
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public CharSequence getPageTitle(int position) {
        String[] tabNames = context.getResources().getStringArray(
                R.array.tab_circle);
        // Position must be below the array length, so an array shorter than the fragment list
        // fails here.
        return tabNames[position];
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped here instead of being passed to the base class.
        if (observer != null)
            super.unregisterDataSetObserver(observer);
    }
}
