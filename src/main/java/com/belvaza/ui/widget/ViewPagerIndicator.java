/*
 * Draws a row of dots for a looping ViewPager whose adapter wraps the real pages with one padding
 * page at each end. setViewPager listens for page changes, shifting each position down by one into
 * selectedIndex, and for data changes, which trigger a new measure and draw. onDraw and onMeasure
 * take the dot count from the adapter as its count minus two, or from setCount when no pager is
 * set.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.belvaza.enterprise.standard.R;

public class ViewPagerIndicator extends View {
    private ViewPager viewPager;
    private int count = 0;
    private int selectedIndex = 0;

    private int itemHeight;
    private int itemWidth;
    private Paint paint = new Paint();

    public ViewPagerIndicator(Context context) {
        super(context);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private float density;

    private void init() {
        density = getContext().getResources().getDisplayMetrics().density;
        // Each dot takes a 14dp square, which is 28px at density 2.
        itemWidth = (int) (14 * density);
        itemHeight = (int) (14 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        // Dots sit one itemWidth apart, with the first center half an item in: at 28px the centers
        // are 14, 42 and 70, and each radius is 8 because 14 * 0.6 = 8.4 truncates.
        int paddingLeft = itemWidth / 2;
        int radius = itemWidth / 2;
        int cy = getHeight() / 2;
        int sRadius = (int) (radius * 0.6f);
        paint.setAntiAlias(true);
        // A pager's adapter overrides any count given through setCount; a single page stays at one
        // dot because it has no padding pages.
        if (viewPager != null) {
            count = viewPager.getAdapter().getCount();
            if (count > 1) {
                count = count - 2;
            }
        }
        for (int i = 0; i < count; i++) {
            // Selected and other dots have the same size and differ only in color.
            if (selectedIndex == i) {
                paint.setColor(getResources().getColor(
                        R.color.indicator_sectet));
                canvas.drawCircle(paddingLeft + itemWidth * i, cy, sRadius,
                        paint);
            } else {
                paint.setColor(getResources().getColor(
                        R.color.indicator_unsctet));
                canvas.drawCircle(paddingLeft + itemWidth * i, cy, sRadius,
                        paint);
            }
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int count = this.count;
        // Without an exact width the view takes the width of its dots: five adapter pages at 28px
        // give 3 * 28 = 84.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (viewPager != null) {
                if (viewPager.getAdapter().getCount() > 1) {
                    widthSize = itemWidth
                            * (viewPager.getAdapter().getCount() - 2);
                } else {
                    widthSize = itemWidth * viewPager.getAdapter().getCount();
                }
            } else {
                widthSize = itemWidth * count;
            }
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = itemHeight;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Needs existing layout params, so the view must already have been added to a parent.
     */
    public void setCount(int count) {
        this.count = count;
        this.getLayoutParams().width = itemWidth * count;
        this.invalidate();
    }

    public void setSelect(int position) {
        selectedIndex = position;
        this.invalidate();
    }

    /**
     * The pager must already have its adapter, because the adapter is read here to register the
     * observer.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the first real page, so it maps to dot 0.
                setSelect(position - 1);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        this.viewPager.getAdapter().registerDataSetObserver(
                new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        // onDraw reads the new page count again, and a new layout lets a wrapped
                        // width take it too.
                        requestLayout();
                        invalidate();
                    }

                    @Override
                    public void onInvalidated() {
                        super.onInvalidated();
                    }
                });
    }
}
