/*
 * Serves five tab pages to a ViewPager, where each page can drill down into replacement fragments
 * and step back out again. mFragments holds the fragment currently shown on each page, and
 * mBackFragmentMap holds, per position, the earlier fragments that start pushes and back pops.
 * replace swaps fragments through the fragment manager and then calls notifyDataSetChanged, so
 * getItemPosition can report POSITION_NONE for fragments no longer current. getItemId adds 100 or
 * 200 for some drill-down types, and the constructor probes those same offsets to rebuild both
 * structures from fragments the manager still holds.
 */
package com.obronex.koolcode;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.Stack;

public class PagerAdapter extends FragmentPagerAdapter {

	/**
	 * With a depth of 2, the constructor probes offsets 0, 100 and 200 for each page, which
	 * matches the +100 and +200 that getItemId adds.
	 */
	private static final int MAX_BACK_DEPTH = 2;

	public static final int PAGE_COUNT = 5;

	public static final int INFO_PAGE = 0;
	public static final int HOWTO_PAGE = 1;
	public static final int ALARMS_PAGE = 2;
	public static final int PARAMETERS_PAGE = 3;
	public static final int TRANSLATE_PAGE = 4;

	SherlockFragmentActivity mFragmentActivity;
	private ArrayList<Fragment> mFragments;
	private ViewPager mContainer;
	private SparseArray<Stack<Fragment>> mBackFragmentMap;
	private FragmentManager mFragmentManager;
	private ControllerTranslateFragment mTranslateFragment;

	public PagerAdapter(SherlockFragmentActivity activity, ViewPager container) {
		super(activity.getSupportFragmentManager());
		mFragmentActivity = activity;
		mContainer = container;
		mFragmentManager = activity.getSupportFragmentManager();

		// Rebuild the back stacks from fragments still held by the fragment manager
		mBackFragmentMap = new SparseArray<Stack<Fragment>>();
		for (int i = 0; i < PAGE_COUNT; i++) {
			Stack<Fragment> stack = new Stack<Fragment>();
			Fragment f;
			// For page 3 this looks up ids 3, 103 and 203 in that order, so the highest offset
			// found ends up on top of the stack.
			for (int s = 0; s <= MAX_BACK_DEPTH * 100; s += 100) {
				f = mFragmentManager.findFragmentByTag(FragmentPagerAdapter.makeFragmentName(
						R.id.controller_tab_pager, i + s));
				if (f != null)
					stack.push(f);
				// instanceof is false for null, so a missing tag never overwrites
				// mTranslateFragment.
				if (f instanceof ControllerTranslateFragment)
					mTranslateFragment = (ControllerTranslateFragment) f;
			}
			if (stack.size() > 0)
				mBackFragmentMap.put(i, stack);
		}

		// The top of each rebuilt stack becomes the shown fragment and the rest stay as back
		// frames; if tags 3 and 103 were found, 103 is shown and 3 is what back returns to.
		mFragments = new ArrayList<Fragment>();
		for (int i = 0; i < PAGE_COUNT; i++) {
			if (mBackFragmentMap.get(i) != null
					&& (!mBackFragmentMap.get(i).isEmpty())) {
				mFragments.add(mBackFragmentMap.get(i).pop());
			} else {
				// With no rebuilt stack this may add null, which getItem later fills and getItemId
				// treats as the plain position.
				Fragment f = mFragmentManager.findFragmentByTag(FragmentPagerAdapter.makeFragmentName(
						R.id.controller_tab_pager, i));
				mFragments.add(f);
			}
		}
	}

	/**
	 * Does nothing when the page has no current fragment. removeOld true discards the outgoing
	 * fragment, as back does; false only detaches it so a later back can attach it again.
	 */
	public void replace(int position, Fragment fragment, boolean removeOld) {
		Fragment old_fragment = mFragments.get(position);
		if (old_fragment != null) {
			startUpdate(mContainer);

			if (removeOld) {
				mFragmentManager.beginTransaction()
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
						.remove(old_fragment).attach(fragment).commit();
			} else {
				mFragmentManager
						.beginTransaction()
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
						.detach(old_fragment).attach(fragment).commit();
			}

			mFragments.set(position, fragment);
			// Makes the pager call getItemPosition, which drops fragments whose class no longer
			// matches their page.
			notifyDataSetChanged();
			finishUpdate(mContainer);
		}
	}

	/**
	 * The current fragment must be pushed before replace runs, because replace overwrites its slot
	 * in mFragments.
	 */
	public void start(int position, Fragment fragment) {
		Stack<Fragment> existingBackFrames = mBackFragmentMap.get(position);
		if (existingBackFrames == null) {
			existingBackFrames = new Stack<Fragment>();
		}
		existingBackFrames.push(mFragments.get(position));
		mBackFragmentMap.put(position, existingBackFrames);
		replace(position, fragment, false);

		mFragmentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Works on the page the pager currently shows and returns false when that page has nothing to
	 * pop, leaving back handling to the caller.
	 */
	public boolean back() {
		int position = mContainer.getCurrentItem();
		Stack<Fragment> existingBackFrames = mBackFragmentMap.get(position);
		boolean result;
		if (existingBackFrames != null && existingBackFrames.size() > 0) {
			Fragment fragment = existingBackFrames.pop();
			replace(position, fragment, true);
			// Returning to the applications list makes the activity clear its parameters subtitle;
			// the cast requires the activity to be a ControllerMainActivity.
			if (fragment instanceof ControllerApplicationsFragment) {
				((ControllerMainActivity) mFragmentActivity)
						.cleanSubtitleForParameters();
			}
			// The up arrow is hidden once the page is back at its root.
			if (existingBackFrames.size() <= 0)
				mFragmentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			mBackFragmentMap.put(position, existingBackFrames);
			result = true;
		} else
			result = false;

		return result;
	}

	@Override
	public Fragment getItem(int position) {
		// An empty slot is filled first from a fragment tagged "pos" plus the position, and only
		// then with a new default fragment for that page.
		if (mFragments.get(position) == null) {
			Fragment f = mFragmentManager.findFragmentByTag("pos" + position);
			if (f != null) {
				mFragments.set(position, f);
			} else {
				switch (position) {
				case INFO_PAGE:
					mFragments.set(INFO_PAGE, ControllerInfoFragment.newInstance());
					break;
				case HOWTO_PAGE:
					mFragments.set(HOWTO_PAGE, ControllerHowToFragment.newInstance());
					break;
				case ALARMS_PAGE:
					mFragments.set(ALARMS_PAGE, ControllerStatusesFragment.newInstance());
					break;
				case PARAMETERS_PAGE:
					mFragments.set(PARAMETERS_PAGE,
							ControllerApplicationsFragment.newInstance());
					break;
				case TRANSLATE_PAGE:
					// Kept so restoreTranslateTab can put the translate fragment back after that page
					// has drilled down.
					mTranslateFragment = ControllerTranslateFragment.newInstance();
					mFragments.set(TRANSLATE_PAGE, mTranslateFragment);
					break;
				}
			}
		}

		return mFragments.get(position);
	}

	/**
	 * Removes the page's whole stack but leaves the up arrow as it is.
	 */
	public void cleanBackState(int position) {
		mBackFragmentMap.delete(position);
	}

	/**
	 * Syncs the up arrow with the given page's stack, shown only when there is something to go
	 * back to.
	 */
	public void applyBackState(int position) {
		Stack<Fragment> backFrames = mBackFragmentMap.get(position);
		if (backFrames != null && backFrames.size() > 0)
			mFragmentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(
					true);
		else
			mFragmentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	/**
	 * Leaving the translate page through replace also clears its back stack, so the up arrow has
	 * nothing to return to there.
	 */
	public void restoreTranslateTab() {
		// Only acts when the translate page currently shows some other fragment.
		if (!(mFragments.get(TRANSLATE_PAGE) instanceof ControllerTranslateFragment)) {
			replace(TRANSLATE_PAGE, mTranslateFragment, true);
			mBackFragmentMap.delete(TRANSLATE_PAGE);
		}
	}

	@Override
	public long getItemId(int position) {
		// For example, ControllerFunctionsFragment on page 3 gives 103, FunctionDetailFragment on
		// page 3 gives 203, and StatusDetailFragment on page 2 gives 102; any other fragment, or
		// none, gives the plain position.
		Fragment fragment = mFragments.get(position);
		if (fragment != null) {
			if (fragment instanceof ControllerFunctionsFragment) {
				return position + 100;
			} else if (fragment instanceof FunctionDetailFragment) {
				return position + 200;
			} else if (fragment instanceof StatusDetailFragment) {
				return position + 100;
			}
		}
		return position;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		return;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		return;
	}

	@Override
	public int getItemPosition(Object object) {

		// A fragment becomes POSITION_NONE when its class differs from the class shown on a page
		// it can belong to. FunctionDetailFragment and StatusDetailFragment are each tested
		// against two pages, so a mismatch on either page drops them; for example, a
		// StatusDetailFragment while page 2 shows ControllerStatusesFragment.
		int position = POSITION_UNCHANGED;

		if (object instanceof ControllerInfoFragment
				&& object.getClass() != mFragments.get(INFO_PAGE).getClass())
			position = POSITION_NONE;
		if (object instanceof ControllerHowToFragment
				&& object.getClass() != mFragments.get(HOWTO_PAGE).getClass())
			position = POSITION_NONE;
		if ((object instanceof ControllerStatusesFragment ||
				object instanceof StatusDetailFragment ) 
				&& object.getClass() != mFragments.get(ALARMS_PAGE).getClass())
			position = POSITION_NONE;
		
		if ((object instanceof ControllerApplicationsFragment ||
			 object instanceof ControllerFunctionsFragment ||
			 object instanceof FunctionDetailFragment) && object.getClass() != mFragments.get(PARAMETERS_PAGE).getClass())
			position = POSITION_NONE;

		if ((object instanceof ControllerTranslateFragment ||
			 object instanceof FunctionDetailFragment ||
			 object instanceof StatusDetailFragment) && object.getClass() != mFragments.get(TRANSLATE_PAGE).getClass())
			position = POSITION_NONE;

		return position;
	}
}
