/*
 * Full-screen image browser. start and startFromActivity pass an index and a URL array as extras.
 * onCreate builds a ViewPager of ViewPagerAdapter pages over that array, opens the given page and
 * keeps an n/total label current. saveClick downloads the current image through the shared Volley
 * queue and toasts the result.
 */
package com.belvaza.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.TraceLog;

import java.io.File;

/**
 * 图片浏览器
 * 
 */
public class ImageViewPagerActivity extends FragmentActivity {
	private ViewPager viewPager;
	private TextView pageIndicator;
	private String[] imageUrls;
	/**
	 * start and startFromActivity write the literal keys index and path, so these values must keep
	 * matching them.
	 */
	public static String INDEX_KEY = "index";
	public static String PATH_KEY = "path";
	private RequestQueue requestQueue;

	public static void start(Context context, int currentIndex,
			String[] imageUrls) {
		Intent intent = new Intent(context, ImageViewPagerActivity.class);
		intent.putExtra("index", currentIndex);
		intent.putExtra("path", imageUrls);
		context.startActivity(intent);
	}
	
	/**
	 * Same extras as start, but launched from an Activity instead of an arbitrary Context.
	 */
	public static void startFromActivity(Activity from, int currentIndex,
			String[] imageUrls) {
		Intent intent = new Intent(from, ImageViewPagerActivity.class);
		intent.putExtra("index", currentIndex);
		intent.putExtra("path", imageUrls);
		from.startActivity(intent);
	}

	private void updateIndicator(int currentPage) {
		// Example: page 0 of three URLs shows 1/3. imageUrls must be non-null.
		String text = (currentPage + 1) + "/" + imageUrls.length;
		pageIndicator.setText(text);
	}
	
	private void showToast(String text)
	{
		CustomToast.showText(ImageViewPagerActivity.this, text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得申请队列准备保存图片
		requestQueue = BeanFactoryHelper.getInstance().getBean(SystemApplication.class).getRequestQueue();
		int currentIndex = getIntent().getIntExtra(INDEX_KEY, 0);
		// A missing path extra leaves imageUrls null, and that null is passed to the adapter and
		// indicator. The log line prints the array reference, not its items.
		imageUrls = getIntent().getStringArrayExtra(PATH_KEY);
		TraceLog.verbose("保存图片url："+imageUrls);
		setContentView(R.layout.activity_image_view_pager);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pageIndicator = (TextView) findViewById(R.id.textView1);
		ViewPagerAdapter adapter = new ViewPagerAdapter(
				getSupportFragmentManager(), imageUrls);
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
		viewPager.setCurrentItem(currentIndex);
		// onPageSelected does not fire when the start index is already the current page, so the
		// label is set here as well.
		updateIndicator(currentIndex);

	}

	/**
	 * Has the public void (View) shape that an android:onClick layout attribute calls. It saves
	 * the page visible at the moment of the tap.
	 */
	public void saveClick(View v) {
		int index = viewPager.getCurrentItem();
		String url = imageUrls[index];
		TraceLog.verbose("保存图片url："+url);
		requestQueue.add(new ImageDownloadRequest(url, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("保存错误:"+error.getMessage());
			}
		}, new ImageDownloadRequest.SaveCallback() {
			@Override
			public void onSaved(File file) {
				showToast("已保存到:"+file.getPath());
			}
		}));
	}
}
