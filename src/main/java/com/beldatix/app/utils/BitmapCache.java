/*
 * Memory cache for an image loader that keeps bitmaps by URL in an LRU map and evicts the least
 * recently used ones once they pass one eighth of the heap; the budget and each entry's size are
 * both counted in kilobytes.
 */
package com.beldatix.app.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache{
	private LruCache<String,Bitmap> memoryCache;
	
	public BitmapCache() {
		// cache size in kilobytes: one eighth of the maximum heap
		int memoryCacheSize = (int)(Runtime.getRuntime().maxMemory()/1024)/8;
		memoryCache = new MyLruCache(memoryCacheSize);
	}
	
	class MyLruCache extends LruCache<String, Bitmap> {

		public MyLruCache(int maxSize) {
			super(maxSize);
		}
		
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so it costs 400*100/1024 = 39
			// KB; bitmaps under 1 KB count as 0.
			return value.getRowBytes() * value.getHeight() / 1024;
		}
		
	}
	
	@Override
	public Bitmap getBitmap(String url) {
		if(!TextUtils.isEmpty(url)) {
			return memoryCache.get(url);
		}
		return null;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		if(url!=null && bitmap!=null && bitmap.getConfig()!=null){
			memoryCache.put(url, bitmap);
		}
	}

}
