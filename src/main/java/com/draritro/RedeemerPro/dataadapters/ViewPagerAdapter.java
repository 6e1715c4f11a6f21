/*
 * Backs a ViewPager with one page for each entry in titleList. The inflated view is both added to
 * the container and returned as the page key, which is why isViewFromObject compares by identity
 * and destroyItem removes that same view.
 */
package com.draritro.RedeemerPro.dataadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.draritro.RedeemerPro.R;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<String> titleList;

	public ViewPagerAdapter(Context context, List<String> titleList) {
		mContext = context;
		this.titleList = titleList;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The layout is inflated without attaching and then added once by addView. The position is
		// not used, so every page gets the same layout.
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.viewpager_item, collection, false);
		collection.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public int getCount() {
		return titleList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titleList.get(position);
	}
}
