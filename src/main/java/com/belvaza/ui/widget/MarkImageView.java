/*
 * ImageView that paints a watermark drawable over its image. XML attributes set the visibility,
 * one of five placements (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, 4 centre, with
 * any other value treated like 3), the mark resource and a scale factor; the setters change these
 * and invalidate. onDraw draws the image first, then loads the mark and sets its bounds from the
 * canvas size and markScale. Only the top-right placement calls getImageGop, which measures how
 * far the displayed image is inset from the view so the mark sits on the image's corner rather
 * than the view's.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvaza.enterprise.standard.R;

/**
 * 具有水印标记功能的图片视图
 * 
 */
public class MarkImageView extends ImageView {

	private boolean showMark = true;// 是否显示水印标记
	private float markScale = 0.35F;// 默认水印图缩小0.35倍计算
	private int markResId;// 水印标记图片资源

	public MarkImageView(Context context) {
		this(context, null);
	}

	public MarkImageView(Context context, AttributeSet set) {
		this(context, set, 0);
	}

	public MarkImageView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		TypedArray array = context.obtainStyledAttributes(set,
				R.styleable.markImageView);
		// Every constructor chains here, so these XML defaults replace the field initializers.
		// Without mark_visible the mark is hidden, and without mark_resource markResId is -1,
		// which onDraw treats as no mark.
		this.showMark = array.getBoolean(R.styleable.markImageView_mark_visible, false);
		this.markGravity = array.getInteger(R.styleable.markImageView_mark_gravity, 3);
		this.markResId = array.getResourceId(R.styleable.markImageView_mark_resource, -1);
		this.markScale = array.getFloat(R.styleable.markImageView_mark_scale, 0.35F);
		array.recycle();
	}

	private int markOffsetX;// 标记图片在图片视图中的X轴偏移
	private int markOffsetY;// 标记图片在图片视图中的Y轴偏移
	private int markGravity = 3;// 水印图在原始图片上的位置

	/**
	 * 由于参照起始点不一样,对偏移量进行调整处理
	 */
	private void getImageGop() {
		// The offsets are reset first so a value from an earlier layout is never reused.
		markOffsetX = 0;
		markOffsetY = 0;
		// Called from onDraw; with no drawable set the offsets stay at zero.
		if (getDrawable() == null) {
			return;
		}
		int actualWidth = getDrawable().getBounds().width();
		int actualHeight = getDrawable().getBounds().height();
		int originWidth = getDrawable().getIntrinsicWidth();
		int originHeight = getDrawable().getIntrinsicHeight();
		int originViewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int originViewHeight = getHeight() - getPaddingTop()
				- getPaddingBottom();

		boolean fits = originHeight < 0;

		if (originWidth <= 0) {
			markOffsetX = 0;
			markOffsetY = 0;
		}
		if (originHeight <= 0) {
			markOffsetX = 0;
			markOffsetY = 0;
		}
		if (ScaleType.FIT_XY == getScaleType()) {
			markOffsetX = 0;
			markOffsetY = 0;
		}
		if (fits) {
			if (originWidth < getWidth()) {
				markOffsetX = (int) ((originViewWidth - originWidth) / 2.0F)
						+ getPaddingLeft();
			}
			if (originHeight >= getHeight()) {
				return;
			}
			markOffsetY = (int) ((originViewHeight - originHeight) / 2.0F
					+ getPaddingTop());
		} else {
			// Reads the matrix scale entries (MSCALE_X at 0, MSCALE_Y at 4) to get the drawn size.
			// For example, a bounds width of 200 at scale 0.5 in a 300px view with no padding
			// gives markOffsetX = (300 - 100) / 2 = 100.
			float[] values = new float[10];
			Matrix imgMatrix = getImageMatrix();
			imgMatrix.getValues(values);
			float scaleX = values[0];
			float scaleY = values[4];
			if (actualWidth * scaleX < getWidth()) {
				markOffsetX = (int) ((originViewWidth - actualWidth * scaleX)
						/ 2.0F) + getPaddingLeft();
			}
			// When the scaled height fills the view there is no vertical inset, and markOffsetY
			// stays 0.
			if (actualHeight * scaleY >= getHeight()) {
				return;
			}
			markOffsetY = (int) ((originViewHeight - actualHeight * scaleY) / 2.0F
					+ getPaddingTop());
		}// end else

	}

	/**
	 * 设置水印标记是否显示
	 * 
	 * @param show
	 *            true为显示
	 */
	public void setShowMark(boolean show) {
		if (showMark != show) {
			this.showMark = show;
			invalidate();
		}
	}

	/**
	 * 设置水印标记图资源Id
	 * 
	 * @param markResId
	 */
	public void setMarkResource(int markResId) {
		// Zero and negative ids are stored as -1, the value onDraw skips.
		if (markResId > 0) {
			this.markResId = markResId;
			invalidate();
		} else {
			this.markResId = -1;
			invalidate();
		}
	}

	/**
	 * 设置水印是否缩小显示
	 * 
	 * @param reduce
	 *            true为显示缩小尺寸
	 */
	public void setMarkScaled(boolean reduce) {
		// This setter only shrinks the mark: passing false keeps the current scale and just
		// redraws.
		if (reduce) {
			this.markScale = 0.25f;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showMark && markResId != -1) {
			// 开始水印标记绘画
			int maxHeight = canvas.getHeight();
			int maxWidth = canvas.getWidth();
			// The mark drawable is loaded from resources again on every draw.
			Drawable markImg = getContext().getResources().getDrawable(
					markResId);
			// Cases 0, 2 and 3 size the mark as a fraction of the canvas, so it stretches with the
			// view; cases 1 and 4 use the mark's intrinsic size times markScale. For example, a
			// 400x300 canvas at scale 0.35 gives a bottom-right mark at (260,195)-(400,300).
			switch (markGravity) {
			case 0:// 左上
				markImg.setBounds(0, 0, (int) (maxWidth * markScale),
						(int) (maxHeight * markScale));
				break;
			case 1:// 右上,按图片实际显示区域偏移
				// The right edge is pulled in by markOffsetX and the top pushed down by
				// markOffsetY, so the mark follows the image's top-right corner.
				getImageGop();
				markImg.setBounds(
						maxWidth - markOffsetX
								- (int) (markImg.getIntrinsicWidth() * markScale),
						markOffsetY,
						maxWidth - markOffsetX,
						markOffsetY
								+ (int) (markImg.getIntrinsicHeight()
										* markScale));
				break;
			case 2:// 左下
				markImg.setBounds(0, (int) (maxHeight * (1 - markScale)),
						(int) (maxWidth * markScale), maxHeight);
				break;
			case 3:// 右下
				markImg.setBounds((int) (maxWidth * (1 - markScale)),
						(int) (maxHeight * (1 - markScale)), maxWidth,
						maxHeight);
				break;
			case 4:// 居中
				int width = (int) (markScale * markImg.getIntrinsicWidth());
				int height = (int) (markScale * markImg.getIntrinsicHeight());
				int startX = (int) ((maxWidth - width) / 2.0F);
				int startY = (int) ((maxHeight - height) / 2.0F);
				markImg.setBounds(startX, startY, width + startX, height
						+ startY);
				break;
			default:
				markImg.setBounds((int) (maxWidth * (1 - markScale)),
						(int) (maxHeight * (1 - markScale)), maxWidth,
						maxHeight);
				break;
			}
			markImg.draw(canvas);
		}
	}
}
