/*
 * Wraps a Glide request in a small builder. load captures the context and source, and the setters
 * and their alias names only record options on the instance. into builds the Glide RequestOptions
 * and starts the load, so every setter must be called before into.
 */
package com.belvaza.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载：ImageLoader.load(context, url).setPlaceholder(res).setCircleCrop().into(view)。
 * 地址可以是网络地址、本地路径或Uri；空地址只显示占位图
 */
public class ImageLoader {

	private final Context context;
	private final Object source;
	/**
	 * 0 means no placeholder; any other resource id serves as both the placeholder and the error
	 * drawable.
	 */
	private int placeholder;
	private boolean circleCrop;

	private ImageLoader(Context context, Object source) {
		this.context = context;
		this.source = source;
	}

	public static ImageLoader load(Context context, Object source) {
		return new ImageLoader(context, source);
	}

	public ImageLoader setPlaceholder(int placeholder) {
		this.placeholder = placeholder;
		return this;
	}

	public ImageLoader placeholder(int placeholder) {
		return setPlaceholder(placeholder);
	}

	public ImageLoader setCircleCrop() {
		return setCircleCrop(true);
	}

	public ImageLoader setCircleCrop(boolean circleCrop) {
		this.circleCrop = circleCrop;
		return this;
	}

	public ImageLoader circle(boolean circle) {
		return setCircleCrop(circle);
	}

	public void into(ImageView view) {
		RequestOptions options = new RequestOptions();
		if (placeholder != 0) {
			options = options.placeholder(placeholder).error(placeholder);
		}
		if (circleCrop) {
			options = options.circleCrop();
		}
		Object model = source;
		// An empty string is handed to Glide as null, the same as giving no source at all.
		if (model instanceof String && ((String) model).length() == 0) {
			model = null;
		}
		RequestBuilder<?> builder = Glide.with(context).load(model);
		builder.apply(options).into(view);
	}

	/**
	 * Drops Glide's in-memory cache; Glide requires this call on the main thread.
	 */
	public static void clearMemoryCache(Context context) {
		Glide.get(context).clearMemory();
	}
}
