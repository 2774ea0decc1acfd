/*
 * Draws divider lines over a grid once its cells have been drawn, in the grid_line color. Each
 * cell gets a right line, a bottom line or both by its position, and a short last row is padded
 * with right lines for its empty slots.
 */
package com.belvaza.home.wedget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.belvaza.enterprise.standard.R;

public class LineGridView extends GridView
{

	public LineGridView(Context context)
	{
		super(context);
	}

	public LineGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// 需要重写 dispatchDraw，因为同其他控件一样，GridView的drawChild是进行元素的绘制的。
		// 而我们在super.dispatchDraw()之后再绘制我们的 Divider
		super.dispatchDraw(canvas);

		View localView = null;

		if ( null != (localView = getChildAt(0)) )
		{

			// Columns come from the first cell's width: a 720 px grid of 240 px cells gives 3.
			int columns = getWidth() / localView.getWidth();
			int childCount = getChildCount();
			Paint localPaint = new Paint();
			localPaint.setStyle(Paint.Style.STROKE);
			localPaint.setColor(getContext().getResources().getColor(R.color.grid_line));
			int i = 0;
			while (i < childCount)
			{
				View cellView = getChildAt(i);
				i++;

				// i is now the 1-based position: in 3 columns cells 3, 6 and 9 end a row and get
				// only a bottom line. Cells past childCount minus the remainder, cell 7 of 7, form
				// a short last row and get only a right line; when rows are full no cell counts as
				// that row.
				if ( i % columns == 0 )
				{
					//最后一列
					canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), localPaint);

				}
				else if ( i > childCount - (childCount % columns) )
				{
					//最后一行
					canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), localPaint);
				}
				else
				{
					//正规的
					canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), localPaint);
					canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), localPaint);
				}

			}

			int count = childCount % columns;
			if ( count != 0 )
			{//处理最后一行画线问题

				// 7 cells in 3 columns leave 2 empty slots, so lines go at the last cell's right
				// edge and one cell width beyond.
				for (int j = 0; j < columns - count; j++)
				{
					View lastView = getChildAt(childCount - 1);
					canvas.drawLine(lastView.getRight()+j*lastView.getWidth(), lastView.getTop(), lastView.getRight()+j*lastView.getWidth(), lastView.getBottom(), localPaint);
				}

			}

		}
	}
}
