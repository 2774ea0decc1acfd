/*
 * ImageView that draws up to four bitmaps as tiles of one square group avatar. The setters fill
 * the shared heads list, from resources right away or from urls on a background thread, and then
 * redraw. onDraw uses normal ImageView drawing while the list is empty and otherwise tiles the
 * bitmaps over the view. headsVersion lets a newer url call stop an older download thread from
 * adding images.
 */
package com.belvaza.utils.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvaza.utils.TraceLog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 多人头像控件：把最多四张头像拼成一个方形头像（群组头像）
 */
public class MultiHeadImageView extends ImageView {

	private static final int MAX_HEADS = 4;

	/**
	 * Locked by the download thread and by onDraw.
	 */
	private final List<Bitmap> heads = new ArrayList<Bitmap>();

	/**
	 * Raised by every setHeadImageUrl call.
	 */
	private int headsVersion;

	public MultiHeadImageView(Context context) {
		super(context);
	}

	public MultiHeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 用本地图片资源拼头像
	 */
	public void setHeadIcons(int... resIds) {
		heads.clear();
		// Ids past the fourth are ignored, and so are ids that decode to no bitmap.
		for (int i = 0; i < resIds.length && i < MAX_HEADS; i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resIds[i]);
			if (bitmap != null) {
				heads.add(bitmap);
			}
		}
		invalidate();
	}

	/**
	 * 同 setHeadIcons
	 */
	public void setHeadImages(int... resIds) {
		setHeadIcons(resIds);
	}

	/**
	 * 用本地图片资源拼头像，并返回拼好的方形图片（控件未布局时用第一张图的大小）
	 */
	public Bitmap drawHeads(int... resIds) {
		setHeadIcons(resIds);
		// Uses the view width once laid out, else the first bitmap's width, else 1 px, because
		// createBitmap rejects a size of zero.
		int size = getWidth() > 0 ? getWidth() : heads.isEmpty() ? 1 : heads.get(0).getWidth();
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		drawHeads(new Canvas(bitmap), size, size);
		return bitmap;
	}

	/**
	 * 用网络图片拼头像，图片在后台线程下载，下载完成后重绘
	 */
	public void setHeadImageUrl(final String... urls) {
		final int version;
		synchronized (heads) {
			heads.clear();
			// The version is taken under the same lock as the clear, so the thread below adds
			// images only while no newer call has happened.
			version = ++headsVersion;
		}
		invalidate();
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < urls.length && i < MAX_HEADS; i++) {
					try {
						InputStream in = new URL(urls[i]).openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						if (bitmap != null) {
							synchronized (heads) {
								// A later call changed the version, so this thread drops its
								// bitmap and stops downloading.
								if (version != headsVersion) {
									return;
								}
								heads.add(bitmap);
							}
							// postInvalidate is used because this runs off the UI thread; the view
							// redraws after each image, so tiles appear one by one.
							postInvalidate();
						}
					} catch (Exception e) {
						// A failed url is only logged and skipped; the remaining urls still load,
						// so fewer tiles may show.
						TraceLog.error("头像下载失败：" + urls[i]);
					}
				}
			}
		}).start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (heads) {
			if (heads.isEmpty()) {
				super.onDraw(canvas);
				return;
			}
			drawHeads(canvas, getWidth(), getHeight());
		}
	}

	/**
	 * 一张占满；两张左右各半；三、四张按2x2排列
	 */
	private void drawHeads(Canvas canvas, int width, int height) {
		int count = heads.size();
		// One head fills the view, two form one row of two columns, and three or four use a 2x2
		// grid; a 100x100 view with three heads gets 50x50 cells at (0,0), (50,0) and (0,50), and
		// the fourth cell stays empty.
		int columns = count == 1 ? 1 : 2;
		int rows = count <= 2 ? 1 : 2;
		int cellWidth = width / columns;
		int cellHeight = height / rows;
		for (int i = 0; i < count; i++) {
			int left = (i % columns) * cellWidth;
			int top = (i / columns) * cellHeight;
			// The null source rect stretches the whole bitmap into its cell without keeping the
			// aspect ratio.
			canvas.drawBitmap(heads.get(i), null, new Rect(left, top, left + cellWidth, top + cellHeight), null);
		}
	}
}
