/*
 * A ScaleAnimation that also moves the view. The parent computes the scale for each frame, then an
 * interpolated pixel offset is appended with postTranslate. Offsets given through setTranslation
 * are resolved in initialize, so they must be set before the animation starts; without them the
 * offset stays zero and it behaves as a plain scale.
 */
package com.belvaza.ui.activity.semester;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public class ScaleTranslateAnimationAnimation extends ScaleAnimation {
	private float fromXValue = 0.0f;
	private float toXValue = 0.0f;
	private float fromYValue = 0.0f;
	private float toYValue = 0.0f;

	private int fromXType = ABSOLUTE;
	private int toXType = ABSOLUTE;
	private int fromYType = ABSOLUTE;
	private int toYType = ABSOLUTE;

	private float fromX;
	private float toX;
	private float fromY;
	private float toY;

	public ScaleTranslateAnimationAnimation(float fromX, float toX, float fromY, float toY) {
		super(fromX, toX, fromY, toY);

	}

	public ScaleTranslateAnimationAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * All four values are taken as absolute pixels, because the types are reset to ABSOLUTE.
	 */
	public void setTranslation(float fromXValue, float toXValue, float fromYValue, float toYValue) {
		this.fromXValue = fromXValue;
		this.toXValue = toXValue;

		this.fromYValue = fromYValue;
		this.toYValue = toYValue;

		this.fromXType = ABSOLUTE;
		this.toXType = ABSOLUTE;
		this.fromYType = ABSOLUTE;
		this.toYType = ABSOLUTE;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		float dx = fromX;
		float dy = fromY;
		if (fromX != toX) {
			// The offset is linear in interpolated time: fromX 0 and toX 100 at 0.5 give dx 50.
			dx = fromX + ((toX - fromX) * interpolatedTime);
		}
		if (fromY != toY) {
			dy = fromY + ((toY - fromY) * interpolatedTime);
		}
		// Posted after the scale, so the offset itself is not scaled.
		t.getMatrix().postTranslate(dx, dy);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		fromX = resolveSize(fromXType, fromXValue, width, parentWidth);
		toX = resolveSize(toXType, toXValue, width, parentWidth);
		fromY = resolveSize(fromYType, fromYValue, height, parentHeight);
		toY = resolveSize(toYType, toYValue, height, parentHeight);
	}
}
