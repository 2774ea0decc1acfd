/*
 * PhotoView subclass. On each setImageBitmap it switches to a software layer when the bitmap
 * exceeds the GL texture limit, presets zoom levels for very tall images, and then notifies an
 * optional ImageSetCallback.
 */
package com.belvaza.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import uk.co.senab.photoview.IPhotoView;

public class MyNetworkImageView extends PhotoView {
	private ImageSetCallback imageSetCallback;

	public MyNetworkImageView(Context context) {
		super(context);
	}

	public MyNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Applies only to images more than three times taller than wide. Example: a 300x1200 bitmap on
	 * a 1080x1920 display is 1920/1200*300 = 480 wide when fitted to the height, so s = 1080/480 =
	 * 2.25. That gives minimum 1, medium 2.25 and maximum 4.5, zoomed to 2.25 at the top-left so
	 * the image fills the width.
	 */
	private void applyInitialScale(IPhotoView view , int bitmapWidth, int bitmapHeight, int displayWidth, int displayHeight) {
		double s = 1;
		if (bitmapWidth < bitmapHeight / 3) {
			s = (float) displayWidth / ((float) displayHeight / (float) bitmapHeight * (float) bitmapWidth); // 计算缩放比率;
			view.setMaximumScale((float) s * 2);
			view.setMediumScale((float) s);
			view.setMinimumScale(1);
			view.setScale((float) s, 0, 0, false);
		}
	}

	private boolean exceedsHardwareLimit(int bitmapWidth, int bitmapHeight) {
		int width, height;
		final int[] maxTextureSize = new int[1];
		// If the query leaves the value at 0 or below, 2048 is assumed for both sides.
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		if (maxTextureSize[0] > 0) {
			width = maxTextureSize[0];
			height = maxTextureSize[0];
		} else {
			width = 2048;
			height = 2048;
		}
		String str = "---------HardwareAccelerated max size: (" + width + ", "
				+ height + "), origin: (" + bitmapWidth + ", " + bitmapHeight
				+ ")";
		System.out.println(str);
		if (bitmapWidth > width || bitmapHeight > height) {
			return true;
		}
		return false;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null && exceedsHardwareLimit(bm.getWidth(), bm.getHeight())) {
			// Hardware-accelerated drawing cannot upload a bitmap larger than the texture limit,
			// so such bitmaps are drawn in software.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		super.setImageBitmap(bm);
		if (bm != null) {
			
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			applyInitialScale(this, bm.getWidth(), bm.getHeight(), width, height);
		}
		// Called after scaling, even when the bitmap is null.
		if (imageSetCallback != null) {
			imageSetCallback.onImageSet();
		}
	}

	public interface ImageSetCallback {
		void onImageSet();
	}

	public void setOnSetImageCallback(ImageSetCallback callback) {
		imageSetCallback = callback;
	}
}
