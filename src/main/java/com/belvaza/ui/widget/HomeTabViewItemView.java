/*
 * Bottom tab item that draws a badge over its text. After the normal TextView drawing, onDraw
 * reads badgeCount and paints either a filled circle holding the count or a smaller plain dot.
 * initPaints, which every constructor runs, fixes the 7dp radius, the badge paint and the 8sp
 * white text paint that onDraw and its helpers reuse. badgeCount is public and is set by the
 * owning tab bar, which must invalidate the view afterwards.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;

/**
 * 
 * (底部tab项)
 *
 */

public class HomeTabViewItemView extends TextView {

	/**
	 * 未读条数
	 */
	public int badgeCount = 0; // -1表示显示圆点
	/**
	 * tab项下标
	 */
	public int index;
	/**
	 * 圆点半径
	 */
	private float radius;
	private Paint badgePaint;
	private Paint textPaint;

	public HomeTabViewItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public HomeTabViewItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public HomeTabViewItemView(Context context) {
		super(context);
		initPaints();
	}

	private void drawBadgeText(Canvas canvas, float cx, float cy, String text) {
		textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, cx, cy, textPaint);
	}

	/**
	 * Shifts a baseline so the text is vertically centred on it: it adds half the font's
	 * top-to-bottom height and subtracts the part below the baseline. For example, top=-10 and
	 * bottom=3 give baseline + 6.5 - 3 = baseline + 3.5.
	 */
	private float centerTextY(float baseline) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		baseline += (fm.bottom - fm.top) / 2 - fm.bottom;
		return baseline;
	}

	private void initPaints() {
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0f, getResources().getDisplayMetrics());
		int color = getContext().getResources().getColor(R.color.no_read_number_bg);
		badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		badgePaint.setColor(color);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(getResources().getColor(android.R.color.white));
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8.0f, getResources()
				.getDisplayMetrics()));
	}

	public int getIndex() {
		return index;
	}

	 @Override
	 protected void onDraw(Canvas canvas) {
	 super.onDraw(canvas);
	 // The badge centre sits radius+6 px to the right of the horizontal middle and one radius
	 // below the top padding, so the circle touches the padding edge.
	 float left = getWidth() / 2.0F + radius + 6;
	 float top = radius + getPaddingTop();
	 if (badgeCount > 0) {
	 canvas.drawCircle(left, top, radius, badgePaint);
	 // Counts above 99 are shown as "99". Zero and negative values other than -1 draw nothing.
	 String text = badgeCount > 99 ? "99" : String.valueOf(badgeCount);
	 float ty = centerTextY(top);
	 drawBadgeText(canvas, left, ty, text);
	 } else if (badgeCount == -1) {
	 float rightOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, getResources()
	 .getDisplayMetrics());
	 float topOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources()
	 .getDisplayMetrics());
	 float inRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources()
	 .getDisplayMetrics());
	 // The -1 dot is moved 6dp right and 2dp up from the count badge's centre, and its radius is
	 // 2dp smaller (5dp).
	 canvas.drawCircle(left + rightOffset, top - topOffset, radius - inRadius, badgePaint);
	 }
	 }

}
