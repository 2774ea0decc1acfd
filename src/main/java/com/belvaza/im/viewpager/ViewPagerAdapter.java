/*
 * Supplies one ViewPagerItemView per picture object to a ViewPager and adds tap-to-close and
 * long-press-to-save behavior to each page. Item views are built once per position, kept in a
 * position-keyed map and added to the pager. destroyItem only frees their image, so a later
 * instantiateItem for the same position reloads the image into the cached view instead of building
 * a new one. The PhotoView tags set by ViewPagerItemView.setData decide what a long press saves.
 * The child tag's text becomes the file name for a JPEG re-encoded from the shown bitmap, while
 * the group tag is a local path whose file is copied.
 */
package com.belvaza.im.viewpager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.core.util.FileUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.ImageFileUtils;
import com.belvaza.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Cache of every page view built so far, keyed by pager position; entries are never removed,
	 * so views for visited positions stay alive as long as the adapter does.
	 */
	private HashMap<Integer, ViewPagerItemView> itemViews;

	private Activity context;

	private JSONArray pictures;

	public ViewPagerAdapter(Activity context, JSONArray pictures) {
		this.context = context;
		this.pictures = pictures;
		this.itemViews = new HashMap<Integer, ViewPagerItemView>();

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the item views themselves, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	/**
	 * The view stays in the container and in the cache and only its image is released, which is
	 * why instantiateItem reloads cached views.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPagerItemView) object).recycleBitmap(); // 清理本地图片加载出来的bitmap

	}

	@Override
	public Object instantiateItem(View container, final int position) {
		ViewPagerItemView itemView;
		// A cached view is already a child of the pager, so it is not added again; it only needs
		// its image back after destroyItem cleared it.
		if (itemViews.containsKey(position)) {
			itemView = itemViews.get(position);
			itemView.loadImage();// 重新加载图片
		} else {
			itemView = new ViewPagerItemView(context);
			try {
				// The cast assumes every array element is a JSON object; a JSONException is only
				// printed, and the view is still cached and added.
				itemView.setData((JSONObject) pictures.get(position));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			itemViews.put(position, itemView);
			((ViewPager) container).addView(itemView);
		}

		// Listeners are set again on every instantiation, replacing those set on a cached view by
		// earlier calls.
		itemView.setOnPhotoTapListener(new ViewPagerItemView.PhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// 点击关闭页面
				context.finish();
			}
		});

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		// 长按保存图片
		itemView.getPhotoView().setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Both tags come from ViewPagerItemView.setData: the child tag holds the
						// network download path, the group tag a local file path, and at most one
						// of them is non-null.
						final Object childTag = v.getTag(R.id.tag_childindex);
						final Object groupTag = v.getTag(R.id.tag_groupindex);

						// 如果既不存在本地文件，又没有网络地址集合则做禁用处理
						if (childTag != null || groupTag != null) {
							final PhotoView photoView = (PhotoView) v;
							AlertDialog.Builder builder = new AlertDialog.Builder(context)
									.setItems(new String[] { "保存到手机" },
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													// The save folder is the external storage path
													// directly followed by SystemUtils.pictureDir, with
													// no separator inserted between them.
													String applicationFolder = String
															.format("%s%s",
																	SystemUtils
																			.getExternalStoragePath(),
																	SystemUtils.pictureDir);

													// Network image: the tag text is used as the file
													// name, so with folder "/x/pics/" and tag "abc" the
													// file is "/x/pics/abc.jpg", written at JPEG quality
													// 100 from the bitmap currently shown.
													if (childTag != null) {
														String filename = childTag
																.toString();
														// The cast assumes the PhotoView currently holds a
														// BitmapDrawable.
														BitmapDrawable bd = (BitmapDrawable) photoView
																.getDrawable();
														Bitmap bitmap = bd
																.getBitmap();
														String path = String
																.format("%s%s.%s",
																		applicationFolder,
																		filename,
																		"jpg");
														File target = new File(
																path);
														if (!target
																.getParentFile()
																.exists()) {
															// Missing parent folders are created before the
															// stream is opened; the mkdirs result is not
															// checked, so a failure shows up as an exception
															// when the stream is opened.
															target.getParentFile()
																	.mkdirs();
														}
														FileOutputStream outstream;
														try {
															outstream = new FileOutputStream(
																	path);
															bitmap.compress(
																	Bitmap.CompressFormat.JPEG,
																	100,
																	outstream);
															CustomToast
																	.showText(
																			context,
																			String.format(
																					"图片已保存至%s",
																					target.getParent()));
														} catch (Exception e) {
															// Any exception while opening or writing the file
															// shows the failure toast.
															CustomToast
																	.showText(
																			context,
																			"图片保存失败");
														}
													} else {
														// Local image: the target name comes from
														// ImageFileUtils.getFileNameFromUrl applied to the
														// local path and is placed directly after the save
														// folder.
														String url = groupTag
																.toString();
														String filename = ImageFileUtils
																.getFileNameFromUrl(url);
														String path = String
																.format("%s%s",
																		applicationFolder,
																		filename);
														File target = new File(
																path);
														if (!target
																.getParentFile()
																.exists()) {
															target.getParentFile()
																	.mkdirs();
														}
														// The group tag is a local file path, so the file
														// is copied. Only the boolean result decides which
														// toast is shown.
														boolean success = FileUtils
																.copyFile(
																		new File(url),
																		target);
														if (success) {
															CustomToast
																	.showText(
																			context,
																			String.format(
																					"图片已保存至%s",
																					target.getParent()));
														} else {
															CustomToast
																	.showText(
																			context,
																			"图片保存失败");
														}
													}

												}
											});
							builder.show();
						}
						// Returning false leaves the long click unconsumed, as the Android
						// listener contract defines.
						return false;
					}
				});

		// The returned view is the page key that isViewFromObject compares and destroyItem later
		// receives.
		return itemView;
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// No adapter state is saved, so restoreState has nothing to restore.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
}
