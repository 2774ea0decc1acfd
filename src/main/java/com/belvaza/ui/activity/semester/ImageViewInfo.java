/*
 * Captures the on-screen rectangle where an ImageView's picture is drawn, along with an image Uri
 * and a thumbnail Uri. It is Parcelable, so it can travel between components in an Intent. The
 * view constructor reads the screen position, padding, drawable size and image matrix once. After
 * that the fields are plain public values, and writeToParcel and CREATOR must keep the same field
 * order.
 */
package com.belvaza.ui.activity.semester;

import android.graphics.Matrix;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

public class ImageViewInfo implements Parcelable {
	/**
	 * Used by CREATOR, which fills every field itself.
	 */
	public ImageViewInfo() {

	}

	public ImageViewInfo(ImageView view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// With no drawable, the rectangle is the padded content area: the screen origin plus left
		// and top padding, and the view size minus padding on both sides.
		if (view.getDrawable() == null) {
			locationX = location[0] + view.getPaddingLeft();
			locationY = location[1] + view.getPaddingTop();
			width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
			height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
		} else {
			int w = view.getDrawable().getBounds().width();
			int h = view.getDrawable().getBounds().height();
			int vwidth = view.getDrawable().getIntrinsicWidth();
			int vheight = view.getDrawable().getIntrinsicHeight();

			int vw = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
			int vh = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
			// The content size is used when the drawable has no positive intrinsic size, already
			// matches the content area, or is stretched by FIT_XY. In that branch the origin is
			// the view's own screen position.
			if ((vwidth < 0 || vw == vwidth) && (vheight < 0 || vh == vheight) || vwidth <= 0 || vheight <= 0
			                || ImageView.ScaleType.FIT_XY == view.getScaleType()) {
				locationX = location[0];
				locationY = location[1];
				width = vw;
				height = vh;
			} else {
				Matrix matrix = view.getImageMatrix();
				float[] values = new float[10];
				matrix.getValues(values);
				float scaleX = values[Matrix.MSCALE_X];
				float scaleY = values[Matrix.MSCALE_Y];

				// 图片间距
				int offX = 0, offY = 0;
				float tw = w * scaleX;
				int ww = (int) tw;
				float th = h * scaleY;
				int hh = (int) th;
				// A scaled image narrower than the full view width is centred in the content area.
				// For example, vw 400, tw 200 and left padding 10 give offX 110.
				if (tw < view.getWidth()) {
					offX = (int) ((vw - tw) / 2) + view.getPaddingLeft();
				}
				if (th < view.getHeight()) {
					offY = (int) ((vh - th) / 2 + view.getPaddingTop());
				}

				locationX = location[0] + offX;
				locationY = location[1] + offY;
				width = ww;
				height = hh;
			}
		}
	}

	public int locationX;
	public int locationY;
	public int width;
	public int height;
	public Uri imageUri;
	public Uri thumbnailUri;

	public ImageViewInfo(ImageView view, Uri image, Uri thumbnailUri) {
		this(view);
		this.imageUri = image;
		this.thumbnailUri = thumbnailUri;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(locationX);
		dest.writeInt(locationY);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeParcelable(imageUri, flags);
		dest.writeParcelable(thumbnailUri, flags);
	}

	public static final Parcelable.Creator<ImageViewInfo> CREATOR = new Parcelable.Creator<ImageViewInfo>() {
		public ImageViewInfo createFromParcel(Parcel in) {
			ImageViewInfo info = new ImageViewInfo();
			info.locationX = in.readInt();
			info.locationY = in.readInt();
			info.width = in.readInt();
			info.height = in.readInt();
			info.imageUri = in.readParcelable(Uri.class.getClassLoader());
			info.thumbnailUri = in.readParcelable(Uri.class.getClassLoader());
			return info;
		}

		public ImageViewInfo[] newArray(int size) {
			return new ImageViewInfo[size];
		}
	};
}
