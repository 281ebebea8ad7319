/*
 * Pages through a caller-owned list of ready-made views. A view is added to the container when the
 * pager asks for its page and removed when that page is destroyed. Each page title is read by
 * position from the tab_community_msg string array, and saveState returns no state.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.draravex.o2o.R;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;
    private Context context;

    public ViewPagerAdapter(List<View> views,Context context) {
        this.views = views;
        this.context = context;
    }

    /**
     * 获得当前界面数
     */
    public int getCount() {
        return views.size();
    }

    /**
     * 判断是否由对象生成界面
     */
    public boolean isViewFromObject(View view, Object object) {
        // Identity match, which works because instantiateItem(ViewGroup, int) returns the added view as the key.
        return (view == object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String[] tabNames = context.getResources().getStringArray(
                R.array.tab_community_msg);
        return tabNames[position];
    }

    public Parcelable saveState() {
        return null;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.views.get(position));
    }

    public Object instantiateItem(ViewGroup container, int position) {
        // A view can belong to only one container at a time, so destroyItem must remove it before
        // the same position is instantiated again.
        container.addView(this.views.get(position), 0);
        return this.views.get(position);
    }

}
