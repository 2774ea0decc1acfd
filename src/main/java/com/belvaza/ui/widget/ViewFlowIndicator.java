/*
 * Draws one dot per page and highlights the current one; ViewFlow feeds it through setCount and
 * onSwitched. Each dot owns a slot four radii wide, and the row is centred in the view.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.belvaza.enterprise.standard.R;

/**
 * ViewFlow的圆点页码指示器
 */
public class ViewFlowIndicator extends View {

	private int count;
	private int current;
	private float radius;
	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewFlowIndicator(Context context) {
		this(context, null);
	}

	public ViewFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		activePaint.setColor(getResources().getColor(R.color.indicator_sectet));
		inactivePaint.setColor(getResources().getColor(R.color.indicator_unsctet));
	}

	public void setCount(int count) {
		this.count = count;
		// The measured width depends on count, so a layout pass is needed as well as a redraw.
		requestLayout();
		invalidate();
	}

	public int getCount() {
		return count;
	}

	public void onSwitched(int position) {
		this.current = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (count * radius * 4);
		int height = (int) (radius * 4);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centre of the first dot: with a 6px radius, three dots need 72px, so in a 100px view the
		// first centre is at 14+12=26 and the others at 50 and 74.
		float left = (getWidth() - count * radius * 4) / 2 + radius * 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * radius * 4, getHeight() / 2f, radius, i == current ? activePaint : inactivePaint);
		}
	}
}
