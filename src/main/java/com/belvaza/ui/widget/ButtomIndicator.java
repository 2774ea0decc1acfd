package com.belvaza.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatix.mobile.core.util.LogUtils;
import com.belvaza.enterprise.standard.R;

/**
 * 线性底部菜单栏
 */

public class ButtomIndicator extends LinearLayout {

    private static final String TAG = ButtomIndicator.class.getSimpleName();


    /**
     * 菜单项数量
     */
    private int itemCount;
    /**
     * 单个菜单项的最大宽度
     */
    private int maxItemWidth;

    /**
     * 菜单标题
     */
    private String[] titles;

    private int[] icons;

    /**
     * 当前选择的TAB
     */

    private int selectedIndex = -1;
    
    private float circleRadius = -1;
    
    private int paintColor;
    
    private Paint circlePaint;
    
    private Paint textPaint;
    
    /**
     * Builds the tabs at once. The attribute-based constructors leave the bar empty until setData
     * is called.
     */
    public ButtomIndicator(Context context, String[] titles, int[] icons) {
        super(context, null, R.attr.buttom_Indicator_Linea_attr);
        this.titles = titles;
        this.icons = icons;
        initPaints();
        rebuildTabs();
    }
    
    public ButtomIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }
    
    public ButtomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    // 当前View菜单监听
    public interface OnSelectorListener {

        void onSelected(int index);
    }

    // 重复选择
    public interface OnReselectListener {

        void onReselected(int index);
    }

    private OnSelectorListener selectorListener;

    private OnReselectListener reselectListener;
    
    public void setData(String[] titles, int[] icons) {
        // Null or empty arrays are ignored, and the current tabs stay.
        if(titles != null && titles.length > 0 && icons != null && icons.length > 0) {
            this.titles = titles;
            this.icons = icons;
            rebuildTabs();
        }
        
    }
    
    /**
     * Indexes past the last tab are ignored. num > 0 shows the number, -1 shows a small dot, and
     * any other value shows no badge.
     */
    public void setBadgeCount(int index, int num) {
        if(index > this.getChildCount() - 1) {
            return;
        }
        IndicatorTab tab = (IndicatorTab) getChildAt(index);
        tab.badgeNumber = num;
        tab.invalidate();
    }

    /**
     * 根据标题和图标重新创建所有tab，并默认选中第一个
     */
    private void rebuildTabs() {

        // Old tabs are removed first, so arrays of different lengths leave the bar empty.
        removeAllViews();

        if (titles.length != icons.length) {
            LogUtils.logError(TAG, "data is no current", null);
            return;
        }
        itemCount = titles.length;
        for (int i = 0; i < itemCount; i++) {
            int tempIndex = i;
            addTab(tempIndex, tempIndex, icons[i]);
        }

        // Selecting tab 0 also notifies the selector listener if one is set.
        setViewSelector(0);
        requestLayout();
    }

    /**
     * function:添加tab
     * 
     */
    private void addTab(int index, int indexValue, int iconResId) {
        IndicatorTab tab = new IndicatorTab(getContext());
        tab.tabIndex = index;
        tab.setFocusable(true);
        tab.setOnClickListener(tabClickListener);
        tab.setText(titles[indexValue]);

        // 0 means no icon; any other id is drawn above the text.
        if (iconResId != 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }

        // Zero width with weight 1 shares the bar's width equally among tabs.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
    }

    private final OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = ((IndicatorTab) v).getTabIndex();
            setCurrentTabView(index);
        }
    };

    /**
     * 切换到指定的tab
     * 
     * @param index
     */
    public void setCurrentTabView(int index) {

        // 点击的是当前已选中的tab
        if (selectedIndex == index) {

            // 通知重复选择监听器
            if (reselectListener != null) {
                // A repeat tap reaches only the reselect listener; onSelected is not called again.
                reselectListener.onReselected(index);
            }
        } else {

            LogUtils.logInfoWithTag(TAG, "choose---select---listener" + index);
            setViewSelector(index);
        }
    }

    /**
     * @param index
     *            function:设置选中的tab并通知选择监听器
     */
    private void setViewSelector(int index) {
        // An index outside the tabs deselects every tab, leaves selectedIndex unchanged and
        // notifies no one.
        if (this.getChildCount() != 0) {
            for (int i = 0; i < this.getChildCount(); i++) {
                IndicatorTab item = (IndicatorTab) getChildAt(i);
                if (index == i) {
                    item.setSelected(true);
                    if (selectorListener != null) {
                        selectorListener.onSelected(index);
                    }
                    selectedIndex = index;
                } else {
                    item.setSelected(false);
                }
            }
        }
    }

    /**
     * @param reselectListener
     *            the reselectListener to set
     */
    public void setReselectListener(OnReselectListener reselectListener) {
        // Null is ignored, so a listener cannot be cleared this way.
        if (reselectListener != null) {
            this.reselectListener = reselectListener;
        }
    }

    /**
     * @param selectorListener
     *            the selectorListener to set
     */
    public void setSelectorListener(OnSelectorListener selectorListener) {
        // Null is ignored, so a listener cannot be cleared this way.
        if (selectorListener != null) {
            this.selectorListener = selectorListener;
            // A listener set after a selection has been made is told the current index
            // immediately.
            if (selectedIndex != -1) {
                this.selectorListener.onSelected(selectedIndex);
            }

        }
    }

    /**
     * 底部菜单的单个tab，可绘制未读数角标或小红点
     */
    private class IndicatorTab extends TextView {

        private int tabIndex;
        private int badgeNumber;
        public IndicatorTab(Context context) {
            super(context, null, R.attr.buttom_Indicator_text_attr);
        }

        public int getTabIndex() {
            return tabIndex;
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The badge centre sits right of the tab's midpoint, with its top on the top padding.
            // E.g. width 100 px and radius 14 px give x = 50 + 14 + 6 = 70.
            float x = this.getWidth() / 2.0F + circleRadius + 6;
            float y = circleRadius + this.getPaddingTop() ;
            if (badgeNumber > 0) {
                canvas.drawCircle(x, y , circleRadius, circlePaint);
                drawCenteredText(canvas, x, getTextBaseline(y), String.valueOf(badgeNumber));
            } else if(badgeNumber == -1) {
                // The -1 dot is shifted 6 dp right and 2 dp up, with a radius 2 dp smaller than
                // the number badge.
                float dotOffsetX =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                float dotOffsetY =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                float dotRadiusInset =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                canvas.drawCircle(x + dotOffsetX, y - dotOffsetY , circleRadius - dotRadiusInset, circlePaint);
            }
            
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Caps the tab at maxItemWidth by measuring again with an exact width.
            if (maxItemWidth > 0 && getMeasuredWidth() > maxItemWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxItemWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
        
    }
    
    /**
     * 根据可用宽度计算单个tab的最大宽度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // With two tabs each may take half the width; with three or more, 40%, e.g. 432 px of
        // 1080. One tab or an unspecified width means no cap.
        if (this.getChildCount() > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (getChildCount() > 2) {// 三个及以上item
                maxItemWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4F);
            } else {
                maxItemWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }

        } else {
            maxItemWidth = -1;
        }
        // maxItemWidth is set before super.onMeasure so the tabs read the new value while
        // measuring.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    private void drawCenteredText(Canvas canvas, float memX, float baselineY, String text) {
        Paint textPaint = this.textPaint;
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, memX, baselineY, textPaint);
    }

    // BaselineY必须计算出来，否则画出来的字的位置可能对不准centerY
    private float getTextBaseline(float centerY) {
        Paint textPaint = this.textPaint;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // E.g. top -12 and bottom 3 give height 15, so baseline = centerY + 7.5 - 3 = centerY +
        // 4.5. This puts the glyphs' vertical middle on centerY.
        float mOffsetY = fontMetrics.bottom;
        // 计算出文字的高度
        final float mTextHeight = fontMetrics.bottom - fontMetrics.top;
        float baselineY = centerY + (mTextHeight / 2 - mOffsetY);
        return baselineY;
    }

    public void setCirclePointSizes(float newSize) {
        // Non-positive radii are ignored.
        if(newSize > 0) {
            circleRadius = newSize;
            invalidate();
        }
    }
    
    public void setPaintColor(int newColor) {
        if(newColor > 0) {
            paintColor = newColor;
            invalidate();
        }
    }
    
    private void initPaints() {
        // Zero or negative values mean a default is not yet set: badge colour from
        // no_read_number_bg, a 7 dp radius, and white 11 sp text.
        if (paintColor == 0) {
            paintColor = getContext().getResources().getColor(R.color.no_read_number_bg);
        }
        if (circlePaint == null) {
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setColor(paintColor);
        }
        if(circleRadius < 0) {
            circleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,7,getResources().getDisplayMetrics());
        }
        if(textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(getResources().getColor(android.R.color.white));
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        }
    }

}
