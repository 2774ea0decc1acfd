/*
 * Hosts the post feed in a ViewPager whose adapter builds a single page, a school-type
 * FragmentBbsListItem. initView creates the adapter and pager, wires the post button to the host
 * activity's OnPostClickListener (captured in onAttach), and registers a receiver that lets other
 * screens switch the visible page by broadcast. sendFeedUpdate broadcasts the current page's feed
 * type, which the list fragment of the same type answers by refreshing itself. The receiver is
 * registered in initView and unregistered in onDestroyView, so these two calls must stay paired.
 */
package com.belvaza.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.common.BaseFragment;
import com.belvaza.utils.TraceLog;

import java.util.Objects;

public class FragmentBbs extends BaseFragment
{
	public static final String ACTION_CHANGE_CURRENT_ITEM = "ACTION_CHANGE_CURRENT_ITEM";
	public static final String BUNDLE_KEY_CURRENT_ITEM = "BUNDLE_KEY_CURRENT_ITEM";
	private int currentItem = 0;
	private OnPostClickListener postListener;
	/**
	 * Acts only on intents that carry the item extra; currentItem is read back from the pager
	 * rather than taken from the extra, because ViewPager clamps an out-of-range index to its page
	 * range.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.hasExtra(BUNDLE_KEY_CURRENT_ITEM)) {
					viewPager.setCurrentItem(intent.getIntExtra(BUNDLE_KEY_CURRENT_ITEM, 0));
					currentItem = viewPager.getCurrentItem();
				}
			}
		}
	};

	private void registerReceiver2() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CHANGE_CURRENT_ITEM);
		getActivity().registerReceiver(receiver, intentFilter);
	}

	public boolean isSchoolLoaded() {

		// True once the adapter has built the school page at least once.
		return hasSchoolItem;
	}

	public static interface OnPostClickListener {

		void onPostClick();
	}

	@Override
	protected int getLayoutId() {

		return R.layout.fragment_bbs_new;
	}

	/**
	 * The feed type comes from the adapter's getItem for currentItem and travels under "bbs_type",
	 * which FragmentBbsListItem compares with its own type before auto-refreshing.
	 */
	public void sendFeedUpdate() {

		FragmentBbsListItem item = (FragmentBbsListItem) pagerAdapter.getItem(currentItem);
		Intent intent = new Intent();
		intent.setAction(FragmentBbsListItem.ACTION_PUBLISH_BBS_UPDATE_FEED);
		intent.putExtra("bbs_type", item.getBbsType());
		getContext().sendBroadcast(intent);
	}

	@Override
	protected void initView() {
		pagerAdapter = new BbsPagerAdapter(getFragmentManager());
		viewPager = (ViewPager) findChildView(R.id.fragment_bbs_viewPager);
		viewPager.setAdapter(pagerAdapter);

		postButton = (ImageView) findChildView(R.id.Fragment_bbs_postBBs);
		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (postListener != null) {
					postListener.onPostClick();
				}
			}
		});
		registerReceiver2();
	}

	@Override
	public void onAttach(Activity activity) {

		// If the host activity does not implement OnPostClickListener, the cast failure is only
		// logged and postListener stays null, so post-button taps then do nothing.
		super.onAttach(activity);
		try {
			postListener = (OnPostClickListener) activity;
		} catch (ClassCastException e) {
			TraceLog.error(e.getMessage());
		}

	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// Undoes the registration made in initView; after the view is destroyed, the receiver
		// would otherwise still touch the old viewPager.
		Objects.requireNonNull(getContext()).unregisterReceiver(receiver);
	}

	private String[] titles;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private boolean hasSchoolItem;
	private ImageView postButton;

	/**
	 * Holds one slot, so getCount is 1 and only position 0 yields a page; each getItem call stores
	 * the fragment it built into that slot.
	 */
	class BbsPagerAdapter extends FragmentPagerAdapter
	{

		private BaseFragment[] fragments = new BaseFragment[1];

		public BbsPagerAdapter(FragmentManager fm) {

			super(fm);
		}

		public BaseFragment getFragment(int position) {

			return fragments[position];
		}

		@Override
		public int getCount() {

			return fragments.length;
		}

		@Override
		public Fragment getItem(int position) {

			BaseFragment fragment = null;
			switch (position) {
				case 0:
					fragment = new FragmentBbsListItem(FragmentBbsListItem.Bbs_Type.SCHOOL);
					// Recorded here so that isSchoolLoaded reports whether the school page has
					// been built.
					hasSchoolItem = true;
					break;
				default:
					fragment = null;
					break;
			}
			fragments[position] = fragment;
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			return super.instantiateItem(container, position);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

			// A null observer is ignored rather than passed on to the base adapter.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}
	}
}
