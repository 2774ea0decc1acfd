/*
 * Full-screen pager over album files. It works on the very list objects the album page passed
 * through static fields, so toggles made here stay in effect even when the user backs out. The
 * check button follows the selection limit, the title and counters refresh on every page change or
 * toggle, and tapping complete returns RESULT_OK.
 */
package com.belvaza.common.lib.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaza.common.lib.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 相册的大图预览：左右翻看文件，勾选或取消当前文件（直接修改相册页的选中列表），
 * 点“完成”以RESULT_OK返回，返回键以RESULT_CANCELED返回
 */
public class GalleryActivity extends AppCompatActivity {

	// 与相册页共享的列表，只在两个页面之间传递
	private static List<AlbumFile> pendingFiles;
	/**
	 * Set by start just before launching and read in onCreate; a recreated process finds them
	 * null.
	 */
	private static List<AlbumFile> pendingSelected;

	/**
	 * The same list objects as the caller's, so every change is visible to the album page without
	 * any result data.
	 */
	private List<AlbumFile> files;
	private List<AlbumFile> selected;
	private int maxCount;
	private int current;
	private TextView titleText;
	private TextView checkText;
	private TextView completeText;

	/**
	 * Call this instead of a plain Intent: the lists travel only through the static fields, and
	 * the count and index go as extras.
	 */
	public static void start(Activity activity, List<AlbumFile> files, List<AlbumFile> selected, int maxCount,
			int currentIndex, int requestCode) {
		pendingFiles = files;
		pendingSelected = selected;
		Intent intent = new Intent(activity, GalleryActivity.class);
		intent.putExtra("count", maxCount);
		intent.putExtra("index", currentIndex);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		files = pendingFiles;
		selected = pendingSelected;
		// Without the shared lists there is nothing to show, so the screen closes at once.
		if (files == null || selected == null) {
			finish();
			return;
		}
		setContentView(R.layout.image_activity_gallery);
		// maxCount defaults to 9 and the index to 0 when the extras are missing.
		maxCount = getIntent().getIntExtra("count", 9);
		current = getIntent().getIntExtra("index", 0);
		titleText = (TextView) findViewById(R.id.tv_gallery_title);
		checkText = (TextView) findViewById(R.id.tv_gallery_check);
		completeText = (TextView) findViewById(R.id.tv_gallery_complete);
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new GalleryAdapter());
		pager.setCurrentItem(current);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				refresh();
			}
		});
		checkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleCurrent();
			}
		});
		completeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Completing with nothing selected selects the current file, so RESULT_OK always
				// comes with at least one file.
				if (selected.isEmpty()) {
					selected.add(files.get(current));
					files.get(current).checked = true;
				}
				setResult(RESULT_OK);
				finish();
			}
		});
		refresh();
	}

	private void toggleCurrent() {
		AlbumFile file = files.get(current);
		if (file.checked) {
			file.checked = false;
			selected.remove(file);
		} else if (selected.size() >= maxCount) {
			Toast.makeText(this, "最多选中 " + maxCount + " 项", Toast.LENGTH_SHORT).show();
		} else {
			file.checked = true;
			selected.add(file);
		}
		refresh();
	}

	private void refresh() {
		titleText.setText((current + 1) + "/" + files.size());
		// The order is the 1-based position in the selected list, matching the grid: the second
		// file picked shows "2".
		int order = selected.indexOf(files.get(current)) + 1;
		checkText.setText(order > 0 ? String.valueOf(order) : "选择");
		// Shows the selected count and the limit, e.g. 3 of 9 gives 完成(3/9).
		completeText.setText(String.format("完成(%s/%s)", selected.size(), maxCount));
	}

	private class GalleryAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Builds a new ImageView for each page, loads it with Glide, and discards it in
			// destroyItem.
			ImageView image = new ImageView(GalleryActivity.this);
			Glide.with(GalleryActivity.this).load(files.get(position).path).into(image);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
