/*
 * Collects picker options in a builder and hands them to a headless PickFragment, so the caller
 * gets results through ImagePickCallback instead of onActivityResult. start() copies the count,
 * callback and camera flag into a new fragment and adds it to the activity. When the fragment is
 * created, it either launches the camera to write into a cache file or opens AlbumActivity with a
 * "count" extra. When the result arrives, it removes itself and calls choose with the paths or
 * cancel.
 */
package com.belvaza.common.lib.image;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 图片选择：打开相册页（AlbumActivity），选择结果通过回调返回。
 * 用一个无界面的Fragment接收相册页的返回结果，调用方不需要处理onActivityResult。
 */
public class ImagePicker {

	private static final String FRAGMENT_TAG = "ImagePicker";

	/** 选择结果回调 */
	public interface ImagePickCallback {
		/** 选中的图片路径，按选择顺序 */
		void choose(String[] paths);

		void cancel();
	}

	/** 同ImagePickCallback */
	public interface ChooseCallback extends ImagePickCallback {
	}

	public static ImagePickerBuilder with(Activity activity) {
		return new ImagePickerBuilder(activity);
	}

	/** context须为Activity */
	public static ImagePickerBuilder create(android.content.Context context) {
		// The cast throws ClassCastException when the context is not an Activity.
		return new ImagePickerBuilder((Activity) context);
	}

	/** 构建器：从相册选择或拍照 */
	public abstract static class Builder {
		public abstract void pickFromGallery();

		public abstract void takePhoto();
	}

	public static class ImagePickerBuilder extends Builder {
		private Activity activity;
		private boolean multiSelect = false;
		private boolean camera = false;
		private int maxCount = 0;
		private ImagePickCallback callback;

		ImagePickerBuilder(Activity activity) {
			this.activity = activity;
		}

		/** 多选，未指定数量时最多9张 */
		public ImagePickerBuilder multiSelect() {
			multiSelect = true;
			return this;
		}

		public ImagePickerBuilder maxCount(int count) {
			maxCount = count;
			return this;
		}

		public ImagePickerBuilder setMaxCount(int count) {
			return maxCount(count);
		}

		/** 拍照，不打开相册 */
		public ImagePickerBuilder camera() {
			camera = true;
			return this;
		}

		/** 默认选项：从相册选择，不裁剪 */
		public ImagePickerBuilder defaultOptions() {
			return this;
		}

		public ImagePickerBuilder callback(ImagePickCallback callback) {
			this.callback = callback;
			return this;
		}

		public ImagePickerBuilder setCallback(ImagePickCallback callback) {
			return callback(callback);
		}

		/** 裁剪比例；相册页不裁剪，选中的图片原样返回 */
		public ImagePickerBuilder setCropAspect(int aspectX, int aspectY) {
			return this;
		}

		/** 裁剪尺寸；相册页不裁剪，选中的图片原样返回 */
		public ImagePickerBuilder setCropSize(int width, int height) {
			return this;
		}

		/** 设置完成，返回本身 */
		public ImagePickerBuilder build() {
			return this;
		}

		public ImagePickerBuilder setAspectRatio(int aspectX, int aspectY) {
			return setCropAspect(aspectX, aspectY);
		}

		public ImagePickerBuilder setOutputSize(int width, int height) {
			return setCropSize(width, height);
		}

		/** 从相册选择 */
		public void pick() {
			start();
		}

		public void pickFromAlbum() {
			camera = false;
			start();
		}

		public void pickFromCamera() {
			camera = true;
			start();
		}

		@Override
		public void pickFromGallery() {
			pickFromAlbum();
		}

		@Override
		public void takePhoto() {
			pickFromCamera();
		}

		/**
		 * Example: maxCount(3) gives 3 whatever multiSelect is; maxCount 0 or negative gives 9
		 * with multiSelect() and 1 without.
		 */
		int getCount() {
			if (maxCount > 0) {
				return maxCount;
			}
			return multiSelect ? 9 : 1;
		}

		/**
		 * Each call adds a fresh fragment under the same tag. The fields are set before add so
		 * onCreate already sees them. commitAllowingStateLoss lets the add go through even after
		 * the activity saved its state.
		 */
		public void start() {
			PickFragment fragment = new PickFragment();
			fragment.count = getCount();
			fragment.callback = callback;
			fragment.camera = camera;
			FragmentManager fm = activity.getFragmentManager();
			fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
		}
	}

	/**
	 * 打开相册页并接收结果，收到结果后移除自己
	 */
	public static class PickFragment extends Fragment {
		/**
		 * Shared by the camera and album launches; onActivityResult ignores any other request
		 * code.
		 */
		private static final int REQUEST_PICK = 0x11;

		int count = 1;
		boolean camera = false;
		ImagePickCallback callback;
		// 拍照保存的文件
		private String photoPath;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A fragment rebuilt from saved state does not launch a second picker.
			if (savedInstanceState != null) {
				return;
			}
			if (camera) {
				// Falls back to the internal cache when external storage gives no cache dir. The
				// millisecond timestamp keeps file names distinct between captures.
				File dir = getActivity().getExternalCacheDir();
				if (dir == null) {
					dir = getActivity().getCacheDir();
				}
				File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
				photoPath = file.getAbsolutePath();
				// The authority is the package name plus ".fileprovider". FileProvider throws
				// IllegalArgumentException if no provider with that authority covers this
				// directory.
				Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// Lets the camera app write the full-size image to the content uri.
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivityForResult(intent, REQUEST_PICK);
			} else {
				Intent intent = new Intent(getActivity(), AlbumActivity.class);
				intent.putExtra("count", count);
				startActivityForResult(intent, REQUEST_PICK);
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode != REQUEST_PICK) {
				return;
			}
			// Removal comes before the callback check, so the fragment goes away even when no
			// callback was set.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (callback == null) {
				return;
			}
			String[] paths;
			if (camera) {
				// The camera returns no paths extra; the capture counts only if the output file
				// was actually written.
				paths = new File(photoPath).exists() ? new String[] { photoPath } : null;
			} else {
				// AlbumActivity returns the chosen paths as a String[] under "data".
				paths = data == null ? null : data.getStringArrayExtra("data");
			}
			// Anything but RESULT_OK with at least one path ends in cancel(), including an empty
			// array or a camera that wrote nothing.
			if (resultCode == Activity.RESULT_OK && paths != null && paths.length > 0) {
				callback.choose(paths);
			} else {
				callback.cancel();
			}
		}
	}
}
