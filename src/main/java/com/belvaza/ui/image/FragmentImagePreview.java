/*
 * Fragment form of the image pager. It reads a start index and one or more image URLs from its
 * arguments and fills a ViewPager with ViewPagerAdapter pages. It keeps an n/total label in step
 * with the selected page. saveClick queues an ImageDownloadRequest for the current image and
 * reports the outcome in a toast.
 */
package com.belvaza.ui.image;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.common.BaseFragment;
import com.belvaza.ui.widget.CustomToast;

import java.io.File;

public class FragmentImagePreview extends BaseFragment {
	private ViewPager viewPager;
	private TextView pageIndicator;
	private String[] imageUrls;
	public static final String INDEX_KEY = "index";
	public static final String PATH_KEY = "path";
	private RequestQueue requestQueue;
	private int currentIndex;

	public FragmentImagePreview() {
		
	}

	/**
	 * Stores the index as a string and a single path; initView turns these back into an int and a
	 * one-element array.
	 */
	public static FragmentImagePreview newInstance(String index, String path) {
		FragmentImagePreview fragmentImagePreview = new FragmentImagePreview();
		Bundle args = new Bundle();
		args.putString(INDEX_KEY, index);
		args.putString(PATH_KEY, path);
		fragmentImagePreview.setArguments(args);
		return fragmentImagePreview;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_image_view_pager;
	}

	private void updateIndicator(int currentPage) {
		String text = (currentPage + 1) + "/" + imageUrls.length;
		pageIndicator.setText(text);
	}

	private void showToast(String text) {
		CustomToast.showText(getActivity(), text);
	}

	@Override
	protected void initView() {
		SystemApplication application = BeanFactoryHelper.getInstance().getBean(SystemApplication.class);
		requestQueue = application.getRequestQueue();
		
		Bundle args = getArguments();
		if (args != null) {
			String index = args.getString(INDEX_KEY);
			// A string index, as newInstance stores it, is parsed, and a non-numeric one throws
			// NumberFormatException. Otherwise the int form is read, defaulting to 0.
			currentIndex = index != null ? Integer.parseInt(index) : args.getInt(INDEX_KEY, 0);
			imageUrls = args.getStringArray(PATH_KEY);
			// A string-array path wins. A lone string path is wrapped, so the pager and indicator
			// always work on an array. With neither, imageUrls stays null.
			if (imageUrls == null && args.getString(PATH_KEY) != null) {
				imageUrls = new String[] { args.getString(PATH_KEY) };
			}
		}
		
		viewPager = (ViewPager) findChildView(R.id.viewpager);
		pageIndicator = (TextView) findChildView(R.id.textView1);
		ViewPagerAdapter adapter = new ViewPagerAdapter(getFragmentManager(),imageUrls);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		viewPager.setAdapter(adapter);
		// ViewPager fires onPageSelected only when the page actually changes, so index 0 would
		// leave the label unset without the explicit call below.
		viewPager.setCurrentItem(currentIndex);
		updateIndicator(currentIndex);

	}

	/**
	 * Saves the page shown at tap time; the error listener and SaveCallback each show a toast with
	 * the error message or the saved path.
	 */
	public void saveClick(View v) {
		int index = viewPager.getCurrentItem();
		String url = imageUrls[index];
		requestQueue.add(new ImageDownloadRequest(url, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("保存错误:" + error.getMessage());
			}
		}, new ImageDownloadRequest.SaveCallback() {
			@Override
			public void onSaved(File file) {
				showToast("已保存到:" + file.getPath());
			}
		}));
	}
}
