/*
 * Draws a row of horizontal bars, one per ViewPager page, coloring the selected page's bar orange
 * and the rest grey. Bar width, height and gap come from dimension resources read once at
 * construction. count drives the measured width and select drives which bar is highlighted.
 * setViewPager ties both to a pager: page selections update select, and adapter changes trigger a
 * redraw.
 */
package cn.drarara.hce.widget;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import cn.drarara.hce.R;

public class ViewPagerIndicator extends View {

    private Paint paint = new Paint();//画笔

    private int count = 1;//viewPager页卡的数量
    private int select = 0;//选中的页卡数字标示index
    private int itemWidth;//摸个item的宽度
    private int itemHeight;//某个item高度
    private int itemSpance;//某个间距

    private static final int ITEM_BANKGROUND = 0xffd9d9d9;
    private static final int ITEM_BANKGROUND_SELECTED = 0xffff800e;


    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();

    }

    /**
     * Dimensions are truncated to whole pixels; the bar width and the gap read the same resource,
     * so they are always equal.
     */
    private void init() {
        Resources resources = getResources();
        itemWidth = (int) resources.getDimension(R.dimen.vc_maign_10dp);
        itemHeight = (int) getResources().getDimension(R.dimen.vc_maign_1dp);
        itemSpance = (int) getResources().getDimension(R.dimen.vc_maign_10dp);

        paint = new Paint();
        paint.setStrokeWidth(itemHeight * 2);

        paint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int widthoffset = 0;
        // Bar i starts at i * (itemWidth + itemSpance); with itemWidth 30 and itemSpance 20, bar 2
        // spans x = 100 to 130.
        for (int i = 0; i < count; i++) {
            if (select == i) {
                paint.setColor(ITEM_BANKGROUND_SELECTED);
            } else {
                paint.setColor(ITEM_BANKGROUND);

            }
            canvas.drawLine(widthoffset, 0, widthoffset + itemWidth, 0, paint);
            widthoffset += itemWidth + itemSpance;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits count bars and the count - 1 gaps between them, e.g. three bars with itemWidth 30
        // and itemSpance 20 give 3*30 + 2*20 = 130 px.
        setMeasuredDimension(itemWidth * count + Math.max(count - 1, 0) * itemSpance, itemHeight);
    }

    /**
     * The measured width depends on count, so a new layout pass is requested rather than only a
     * redraw.
     */
    public void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    /**
     * Only colors change, so a redraw is enough. The index is stored unchecked, and a value
     * outside 0..count-1 matches no bar, so every bar is drawn grey.
     */
    public void setSelect(int index) {
        this.select = index;
        invalidate();
    }

    private ViewPager viewPager;

    /**
     * The pager must already have an adapter, since getAdapter() is dereferenced here. count is
     * not read from the adapter, so setCount is still needed.
     */
    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        viewPager.getChildCount();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo folds page positions onto the bars, e.g. page 5 with count 3
                // highlights bar 2.
                ViewPagerIndicator.this.setSelect(position % count);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                invalidate();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        });
    }
}
