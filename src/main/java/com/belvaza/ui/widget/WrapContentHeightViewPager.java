/*
 * ViewPager that sizes its height to its tallest page, loops by jumping between padding pages and
 * real pages, and can advance itself on a timer. The adapter is expected to hold copies at both
 * ends, and after a swipe settles on the first or last page the listener moves to the matching
 * real page without animation. startAutoScroll and stopAutoScroll share the handler field, and
 * setViewPagerSpeed swaps the pager's internal scroller by reflection.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.lang.reflect.Field;

public class WrapContentHeightViewPager extends ViewPager {

    private int maxChildHeight = 0;

    Paint paint = new Paint();

    public WrapContentHeightViewPager(Context context) {
        this(context, null);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addOnPageChangeListener(new OnPageChangeListener() {

            // The target page is computed in onPageSelected and applied once scrolling goes idle.
            int mPosition = -1;
            boolean userScrolled = false;

            @Override
            public void onPageSelected(int position) {
                userScrolled = true;
                // With five pages, where 1 to 3 are real, landing on 0 targets 3 and landing on 4
                // targets 1, while the other positions target themselves; with a single page
                // mPosition is not updated.
                if (getAdapter().getCount() > 1) {
                    if (position == 0) {
                        mPosition = getAdapter().getCount() - 2;
                    } else if (position == getAdapter().getCount() - 1) {
                        mPosition = 1;
                    } else {
                        mPosition = position;
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump waits for the scroll to end and is not
                // animated, so the swap from padding page to real page is not seen.
                if (state == SCROLL_STATE_IDLE && userScrolled) {
                    userScrolled = false;
                    setCurrentItem(mPosition, false);
                }
            }
        });
    }

    private void drawIndicators(Canvas canvas) {
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        int count = 0;
        if (getAdapter() != null) {
            count = getAdapter().getCount();
        }

        int currentItem = getCurrentItem();
        // Dots are 11dp wide and centered horizontally: at density 2 the diameter is 22, the
        // radius 11 and the drawn radius 8, so three dots on a 720px view start at (720 - 66) / 2
        // = 327.
        int diameter = (int) (11 * getContext().getResources().getDisplayMetrics().density);
        int radius = diameter / 2;
        int paddingLeft = (getWidth() - count * diameter) / 2;
        // Circle centers sit one diameter above the bottom edge.
        int cy = getHeight() - diameter;
        int sRadius = (int) (radius * 0.8f);
        paint.setAntiAlias(true);
        for (int i = 0; i < count; i++) {
            if (currentItem == i) {
                paint.setColor(0xffff0000);
                canvas.drawCircle(paddingLeft + diameter * i + radius, cy,
                        sRadius, paint);
            } else {
                paint.setColor(0xffe6e6e6);
                canvas.drawCircle(paddingLeft + diameter * i + radius, cy,
                        sRadius, paint);
            }
        }
        canvas.restore();
    }

    Handler handler;

    /**
     * The handler binds to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the UI thread. Any earlier loop is stopped first, so repeated calls do not
     * stack two loops.
     */
    public void startAutoScroll(final int delayMillis) {
        stopAutoScroll();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Wraps to page 0 after the last page, then schedules the next step with the same
                // delay.
                int currentItem = getCurrentItem() + 1;
                if (currentItem >= getAdapter().getCount()) {
                    currentItem = 0;
                }
                setCurrentItem(currentItem);
                sendMessageDelayed(handler.obtainMessage(0), delayMillis);
            }
        };
        Message msg = handler.obtainMessage(0);
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void stopAutoScroll() {
        if (handler != null) {
            handler.removeMessages(0);
        }
        handler = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured once, at the given width and an unbounded height, and the tallest
        // height is cached, so pages added later are not measured again. With no children yet the
        // value stays 0, and the next pass tries again.
        if (maxChildHeight == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > maxChildHeight) {
                    maxChildHeight = h;
                }
            }
        }

        // An exact height makes the pager as tall as its tallest page, whatever the parent
        // offered.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight,
                MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * If the private mScroller field cannot be found or set, the exception is printed and the
     * default scroller stays in place.
     */
    public void setViewPagerSpeed(int newDuration) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(getContext(),
                    new AccelerateInterpolator());
            scroller.setScrollDuration(newDuration);
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
