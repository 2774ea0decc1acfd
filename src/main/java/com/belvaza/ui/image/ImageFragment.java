/*
 * One page of the image viewer. It shows the path in its pathKey argument either in a zoomable
 * photo view or, for GIFs, as an animated drawable in a plain image view. loadImage picks the
 * route from the extension and whether the URI has a host. Remote GIFs are downloaded to a file
 * first, local files go through ImageLoader, and other remote images go through the application's
 * image loader. Tapping either view finishes the hosting activity, and the progress bar hides once
 * an image is set.
 */
package com.belvaza.ui.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.campus.net.CampusApi;
import app.chat.task.FileRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.TraceLog;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageFragment extends Fragment {
	public static String indexKey = "index";
	public static String pathKey = "path";

	private MyNetworkImageView photoView;
	private ImageView imageView;
	private String imageUrl;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ProgressBar progressBar;
	private SystemApplication application;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().finish();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared ImageLoader cache each time a page is destroyed.
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
	}

	/**
	 * 加载图片
	 * 
	 */
	private void loadImage() {
		if ((imageUrl.endsWith("gif") && !TextUtils.isEmpty(Uri.parse(imageUrl)
				.getHost()))) {
			// 远程gif
			loadRemoteGif();
		} else if (TextUtils.isEmpty(Uri.parse(imageUrl)
					.getHost())) {
			// 本地图片
			photoView.setIsLocalImageView(true);
			if (!imageUrl.endsWith("gif")) {
				// A bitmap returned at once is set immediately. The callback also sets any bitmap
				// it delivers, as long as photoView is still set.
				Bitmap image = imageLoader.loadBitmap(imageUrl,
						new ImageLoader.LoadCallback() {
							@Override
							public void onLoaded(Bitmap bitmap, String key) {
								if (bitmap != null && photoView != null) {
									photoView.setImageBitmap(bitmap);
								}
							}
						});
				if (image != null) {
					photoView.setImageBitmap(image);
				}
			} else {
				loadLocalGif(imageUrl);
			}

		} else {
			photoView.setImageUrl(imageUrl, application.getImageLoader());
		}
	}

	/**
	 * Downloads the GIF to a file with FileRequest and decodes it from there. The progress bar is
	 * hidden on a network error, on success and when decoding throws.
	 */
	private void loadRemoteGif() {
		application.getRequestQueue().add(
				new FileRequest(imageUrl, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressBar.setVisibility(View.GONE);
					}
				}, new FileRequest.FileCallback() {

					@Override
					public void deliver(File file) {
						try {
							GifDrawable gifFromFile = new GifDrawable(file);
							imageView.setImageDrawable(gifFromFile);
							progressBar.setVisibility(View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}
						progressBar.setVisibility(View.GONE);
					}
				}));
	}

	private void loadLocalGif(String imageUrl) {
		// Tests the parameter for emptiness but the field for existence; loadImage passes the
		// field, so both hold the same value.
		if (!TextUtils.isEmpty(imageUrl)
				&& CampusApi.fileExists(this.imageUrl)) {
			try {
				GifDrawable gifFromFile = new GifDrawable(imageUrl);
				imageView.setImageDrawable(gifFromFile);
				progressBar.setVisibility(View.GONE);
			} catch (Exception e) {
				TraceLog.error("loadGif---exception----->" + e.getMessage());
			} finally {
				System.gc();
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		application = BeanFactoryHelper.getInstance().getBean(SystemApplication.class);
		FrameLayout root = (FrameLayout) inflater.inflate(
				R.layout.item_zoom_image_view, container, false);
		Bundle args = getArguments();
		// The index is read and discarded, so only the path drives this page. The arguments must
		// be non-null.
		args.getInt(indexKey, 0);
		imageUrl = args.getString(pathKey);

		imageView = (ImageView) root.findViewById(R.id.imageView1);
		imageView.setClickable(true);
		imageView.setOnClickListener(clickListener);

		photoView = (MyNetworkImageView) root.findViewById(R.id.photoView1);
		photoView.setOnClickListener(clickListener);
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				getActivity().finish();
			}
		});
		progressBar = (ProgressBar) root.findViewById(com.belvaza.common.lib.R.id.progressBar1);
		// Hides the progress bar whenever MyNetworkImageView.setImageBitmap runs.
		photoView.setOnSetImageCallback(new MyNetworkImageView.ImageSetCallback() {
			@Override
			public void onImageSet() {
				progressBar.setVisibility(View.GONE);
			}
		});
		// Runs last, after every view and listener the loaders touch is bound.
		loadImage();
		return root;
	}
}
