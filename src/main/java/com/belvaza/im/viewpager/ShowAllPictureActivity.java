/*
 * Shows a swipeable, full-screen set of pictures passed in the launching intent. The "path" extra
 * is parsed as a JSON array of picture objects and handed to ViewPagerAdapter, and the "flag"
 * extra picks the first page. A text view shows the current page as a one-based "n/total" counter,
 * refreshed on every page selection.
 */
package com.belvaza.im.viewpager;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.common.AppBaseActivity;

/**
 * 查看大图片页面
 */
public class ShowAllPictureActivity extends AppBaseActivity {

	private int startPosition;

	private JSONArray pictures;

	private MyViewPager viewPager;

	private ViewPagerAdapter adapter;

	/**
	 * 显示第几张/共几张的控件
	 */
	private TextView pageNumText;

	private void initViews() {
		pictures = new JSONArray();

		// 初始化JSONArray
		if (getIntent() != null && getIntent().hasExtra("path")) {
			pictures = JSON.parseArray(getIntent().getStringExtra("path"));
			// Without a "flag" extra the start index is 1, the second picture.
			startPosition = getIntent().getIntExtra("flag", 1);
		}

		pageNumText = (TextView) findViewById(R.id.pageNum);
		viewPager = (MyViewPager) findViewById(R.id.viewpager);
		adapter = new ViewPagerAdapter(this, pictures);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(startPosition);
		// The counter is one-based while the pager index is zero-based: start index 2 of 5
		// pictures shows "3/5".
		pageNumText.setText((startPosition + 1) + "/" + pictures.size());

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageNumText.setText((position + 1) + "/" + pictures.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected void onCreate() {
		toggleHeadTitle(false);
		initViews();
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_viewpager;
	}
}
