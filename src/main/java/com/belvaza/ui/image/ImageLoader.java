/*
 * Process-wide singleton that decodes image files into downsampled Bitmaps and keeps them in an
 * LRU memory cache. On a cache hit, loadBitmap returns the bitmap at once and never calls the
 * callback. On a miss it returns null, decodes on a single worker thread, posts the result through
 * a Handler to the callback, and then caches it. Cache cost is counted in kilobytes against a
 * quarter of the VM's maximum heap.
 */
package com.belvaza.ui.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import com.belvaza.utils.TraceLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private LruCache<String, Bitmap> memoryCache;
	private ExecutorService executor;
	private static ImageLoader INSTANCE = new ImageLoader();

	public interface LoadCallback {
		void onLoaded(Bitmap bitmap,String url);
	}

	@TargetApi(12)
	private ImageLoader() {
		super();
		executor = Executors.newFixedThreadPool(1);
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// 缓存大小为  maxMemory/4 kb
		int maxSize = maxMemory / 4;
		memoryCache = new LruCache<String,Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Each entry costs its size in KB, the same unit as maxSize. For example, a
				// 1000x1000 ARGB_8888 bitmap has 4000 row bytes times 1000 rows, so it costs 3906
				// KB.
				return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
			}
		};
	}

	@TargetApi(12)
	private void putCache(String url, Bitmap bitmap) {
		// An existing entry for the URL is kept, and null results from failed decodes are not
		// stored.
		if (getCache(url) == null && bitmap != null) {
			memoryCache.put(url, bitmap);
		}
	}

	private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Zero in either dimension, as when loadBitmap is called without a size, falls back to a
		// 480x800 target.
		if (reqHeight == 0 || reqWidth == 0) {
			reqWidth = 480;
			reqHeight = 800;
		}
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;

		if (width > reqWidth || height > reqWidth) {
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			// The smaller ratio wins. For example, 2000x3000 against 480x800 gives 4 (4.17
			// rounded) and 4 (3.75 rounded), so the sample size is 4.
			inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
		}

		return inSampleSize;
	}

	private Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills in the dimensions without allocating pixels, so the sample
		// size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			System.gc();
			TraceLog.error("OutOfMemoryError------>" + e.getMessage());
			return null;
		}
	}

	@TargetApi(12)
	private Bitmap getCache(String url) {
		return memoryCache.get(url);
	}

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	@TargetApi(12)
	public void clearCache() {
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
	}

	public Bitmap loadBitmap(final String url, final Point size, final LoadCallback callback) {
		Bitmap bitmap = getCache(url);
		// The Handler is bound to the calling thread's Looper, so the caller needs one and the
		// callback runs on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				callback.onLoaded((Bitmap) msg.obj,url);
			}
		};
		if (null == bitmap) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = decodeSampledBitmap(url, size == null ? 0 : size.x, size == null ? 0 : size.y);
					Message msg = handler.obtainMessage();
					msg.obj = bitmap;
					handler.sendMessage(msg);

					putCache(url, bitmap);
				}
			});
		}
		return bitmap;
	}

	public Bitmap loadBitmap(String url, LoadCallback callback) {
		return loadBitmap(url, null, callback);
	}

}
