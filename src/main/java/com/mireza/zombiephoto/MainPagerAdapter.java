/*
 * Serves a fixed list of page views to a ViewPager and supplies each page's tab icon to a page
 * indicator. instantiateItem attaches the caller's own view and returns that view as the page key,
 * so isViewFromObject is a plain identity check and destroyItem detaches the same view.
 */
package com.mireza.zombiephoto;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the given pages; the icon of page i is the i-th one added.
 */
public class MainPagerAdapter extends PagerAdapter implements IconPagerAdapter {

	private final List<View> pages;
	private final List<Integer> icons = new ArrayList<Integer>();
	private final List<Integer> selIcons = new ArrayList<Integer>();

	public MainPagerAdapter(Context context, List<View> pages) {
		this.pages = pages;
	}

	public void addIcon(int icon) {
		icons.add(icon);
	}

	public void addSelIcon(int icon) {
		selIcons.add(icon);
	}

	@Override
	public int getIconResId(int index) {
		// Throws IndexOutOfBoundsException unless addIcon was called more than index times; icons
		// are matched to pages only by the order they were added.
		return icons.get(index);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
