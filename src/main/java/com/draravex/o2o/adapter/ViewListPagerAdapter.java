package com.draravex.o2o.adapter;

import android.support.v4.view.af;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Each page view is added at index 0 and returned as its own key. That matches the identity check
 * in a(View, Object).
 */
public class ViewListPagerAdapter extends af {

	private List<View> views;
	
	public ViewListPagerAdapter(List<View> views) {
		this.views = views;
	}
	
	@Override
	public int b() {
		return views.size();
	}

	@Override
	public boolean a(View view, Object object) {
		return view == object;
	}

	@Override
	public void a(ViewGroup container, int position, Object object) {
		super.a(container, position, object);
	}

	@Override
	public Object a(ViewGroup container, int position) {
		container.addView(views.get(position), 0);
		return views.get(position);
	}
	
}
