/*
 * Pages a fixed list of prebuilt views in a ViewPager; the key object for each page is the view
 * itself, added to the pager when the page is instantiated and removed when it is destroyed.
 */
package com.brivetro.PupilClient.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class PageListAdapter extends PagerAdapter{

	private List<View> views;
	
	public PageListAdapter(List<View> views){
		this.views = views;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);

		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View container, Object obj) {
		// Comparing by identity works because instantiateItem returns the same view it adds to the
		// container.
		return container == obj;
	}

}
