/*
 * Supplies a ViewPager's pages as fragments and groups their add and attach calls into one
 * transaction. instantiateItem opens that transaction lazily and finishUpdate commits it, so a
 * pager update's pages are added in a single commit. A page whose tag is already in the
 * FragmentManager is re-attached rather than rebuilt, so getItem runs only for pages that have no
 * fragment under their tag.
 */
package com.obronex.koolcode;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter whose pages are fragments, each tagged with makeFragmentName(pager id, item id)
 * so that a page is found again by its tag. Unlike the support library's, it lets subclasses give
 * item ids and exposes the tag naming.
 */
public abstract class FragmentPagerAdapter extends android.support.v4.view.PagerAdapter {
	private final FragmentManager mFragmentManager;
	/**
	 * The batch shared by instantiateItem and finishUpdate; null whenever no update is in
	 * progress.
	 */
	private FragmentTransaction mCurTransaction = null;

	public FragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	/**
	 * The id that names a page's fragment tag; by default its position.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		// For example, pager id 7 and item id 3 give the tag "android:switcher:7:3". The tag
		// includes the pager's view id, so two pagers can share a FragmentManager without
		// clashing.
		String name = makeFragmentName(container.getId(), getItemId(position));
		Fragment fragment = mFragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			mCurTransaction.attach(fragment);
		} else {
			// Reached on first display, or whenever the manager holds no fragment with this tag.
			fragment = getItem(position);
			mCurTransaction.add(container.getId(), fragment, name);
		}
		return fragment;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// Committing while state loss is allowed lets an update finish after state is saved.
			// Executing pending work at once creates the fragments' views now, which
			// isViewFromObject needs.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches only after the fragment's view exists, which the immediate execution in
		// finishUpdate ensures.
		return ((Fragment) object).getView() == view;
	}

	public static String makeFragmentName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}
}
