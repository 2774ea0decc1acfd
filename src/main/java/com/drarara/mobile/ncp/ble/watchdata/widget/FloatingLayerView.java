/*
 * Slides this layout vertically into and out of view with a 500 ms translationY animation, driven
 * by vertical swipes. onInterceptTouchEvent records the press point and arms a one-shot flag. The
 * touch listener compares later moves against that point: a downward swipe past the slop calls
 * hide, and an upward one calls show while the layer is hidden. floatType records the state the
 * last show or hide asked for. Both methods return early when already in that state, so repeated
 * swipes start no new animation.
 */
package com.drarara.mobile.ncp.ble.watchdata.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class FloatingLayerView extends LinearLayout implements View.OnTouchListener {

    public static enum FloatType {
        TYPE_NONE,
        TYPE_ALL
    }

    // 浮层悬浮状态：TYPE_NONE，TYPE_ALL
    private FloatType floatType = FloatType.TYPE_NONE;
    // 是否完全打开
    private boolean expanded = false;
    // 是否是手势监听
    private boolean touchActive = false;
    // 滑动的阀值
    private int touchSlop = 10;

    /**
     * Captured from getWidth and getHeight in onWindowFocusChanged, along with heightValue; show
     * and hide call getHeight afresh rather than reading these.
     */
    private int viewWidth, viewHeight;
    private float heightValue;

    // 按下位置
    private float downX, downY;
    // 移动位置
    private float moveX, moveY;
    // 移动距离
    private float deltaX, deltaY;

    // 按下位置
    private float startX, startY;
    // 当前位置
    private float currentX, currentY;
    // 距离差
    private float offsetX, offsetY;
    // 遮罩高度
    private float hiddenOffset = 0.0f;

    public FloatingLayerView(Context context) {
        super(context);
    }

    public FloatingLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor registers the touch listener, so a view made with the one-argument
        // constructor never reacts to swipes.
        setOnTouchListener(this);
    }

    private boolean shouldInterceptUp() {
        return false;
    }

    private boolean isTouchActive() {
        return touchActive;
    }

    private void setTouchActive(boolean touchActive) {
        this.touchActive = touchActive;
    }

    /**
     * True only when the layer was shown and expanded is also set; onInterceptTouchEvent uses this
     * to decide whether a downward swipe is taken from the children.
     */
    private boolean isOpenAndExpanded() {
        return floatType == FloatType.TYPE_ALL && expanded;
    }

    private FloatType getFloatType() {
        return floatType;
    }

    public void setFloatType(FloatType floatType) {
        this.floatType = floatType;
    }

    /**
     * 竖直方向滑动超过阀值时决定是否拦截：
     * 下滑时仅在完全打开状态下拦截，上滑时不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ACTION_DOWN stores the press point that both this method and onTouch measure against,
        // and re-arms touchActive for the new gesture.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                setTouchActive(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                deltaX = Math.abs(downX - moveX);
                deltaY = Math.abs(downY - moveY);
                // Example: down at (50,100) and move to (55,130) give deltaY 30, above the slop of
                // 10 and above deltaX 5, so this is a downward swipe; mostly horizontal moves fall
                // through to the default handling.
                if (moveY > downY && deltaY > touchSlop && deltaY > deltaX) {
                    return isOpenAndExpanded();
                } else if (downY > moveY && deltaY > touchSlop &&
                                                deltaY > deltaX) {
                    return shouldInterceptUp();
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // ACTION_DOWN is ignored here, so the start point is the one onInterceptTouchEvent
                // stored for this gesture.
                startX = downX;
                startY = downY;
                currentX = event.getX();
                currentY = event.getY();
                offsetX = Math.abs(startX - currentX);
                offsetY = Math.abs(startY - currentY);

                // Example: press at y=100 and move to y=115 give offsetY 15 > 10 with the finger
                // lower on screen, so onSwipeDown runs; a move to y=85 would call onSwipeUp
                // instead.
                if(currentY > startY && offsetY > touchSlop && isTouchActive()) {
                    onSwipeDown();
                }
                if (startY > currentY && offsetY > touchSlop && isTouchActive()) {
                    onSwipeUp();
                }
                // Cleared on the first MOVE past the slop, so only that MOVE can trigger show or
                // hide in a gesture.
                if (offsetY > touchSlop) {
                    setTouchActive(false);
                }
                break;
        }
        // Returning true claims the rest of the gesture for this view.
        return true;
    }

    /*
     * 下滑操作
     */
    private void onSwipeDown() {
        // Either state leads to hide, which does nothing once floatType is already TYPE_NONE.
        FloatType type = getFloatType();
        if (type == FloatType.TYPE_NONE) {
            hide();
        } else if (type == FloatType.TYPE_ALL) {
            hide();
        }
    }

    /*
     * 上滑操作
     */
    private void onSwipeUp() {
        FloatType type = getFloatType();
        // Only a hidden layer is shown; an upward swipe on a visible one does nothing.
        if (type == FloatType.TYPE_NONE) {
            show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Dimensions are taken only when focus is gained; losing focus leaves the previous values.
        if (hasFocus) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            heightValue = viewHeight;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /*
     * 从屏幕最底部向上滑出
     */
    public void show() {
        FloatType type = getFloatType();
        if(type != FloatType.TYPE_ALL) {
            // Made visible before the slide starts; hide leaves visibility unchanged and only
            // translates the view away.
            setVisibility(View.VISIBLE);
            // Starts one height below the resting place: height 600 with hiddenOffset 0 animates
            // translationY from 600 to 0.
            float lastY = getHeight() - hiddenOffset;
            float[] values = new float[] {lastY, 0f};
            animateTranslation(values);
            setFloatType(FloatType.TYPE_ALL);
        }
    }

    /*
     * 向下隐藏到屏幕底部
     */
    public void hide() {
        FloatType type = getFloatType();
        if (type != FloatType.TYPE_NONE) {
            // Mirror of show, from 0 down to the height minus hiddenOffset.
            float[] values = new float[] {0, getHeight() - hiddenOffset};
            animateTranslation(values);
            setFloatType(FloatType.TYPE_NONE);
        }
    }

    /*
     * 移动动画遮罩
     */
    private void animateTranslation(float[] values) {
        // Each call builds and starts its own 500 ms animator on translationY, starting from the
        // given first value rather than from the current position.
        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator oj = ObjectAnimator.ofFloat(this, "translationY",values);
        oj.setDuration(500);
        animatorSet.playTogether(oj);
        animatorSet.start();
    }

}
