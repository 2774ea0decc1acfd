/*
 * A LinearLayout panel that slides up and down with a translationY animation. It is shown in
 * TYPE_ALL (translation 0) and hidden in TYPE_NONE (translation height minus offset).
 * onInterceptTouchEvent records where a finger went down and marks a gesture as started. onTouch
 * compares each move with that point and expands on an upward drag or collapses on a downward one,
 * once per gesture. Child views keep the touch stream unless a downward drag starts while
 * isFullyExpanded holds.
 */
package cn.drarara.nfc.ecard.fzinfolk.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;

public class FloatingLayerView extends LinearLayout implements OnTouchListener {

    private int windowWidth;     // 获取布局窗口的宽度
    private int windowHeight;    // 获取布局窗口的高度
    private float layoutHeight;  // 布局的高度
    private float downX;         // 记录手指按下时的横坐标
    private float downY;         // 记录手指按下时的纵坐标
    private float moveX;         // 记录手指移动时的横坐标
    private float moveY;         // 记录手指移动时的纵坐标
    private float deltaX;        // 横向移动距离
    private float deltaY;        // 纵向移动距离
    private float startX;        // 记录X轴上记录touch落点的开始像素
    private float startY;        // 记录Y轴上记录touch落点的开始像素
    private float currentX;
    private float currentY;
    private float diffX;
    private float diffY;

    // 浮层类型
    public enum FloatType {
        // 完全隐藏
        TYPE_NONE,
        // 全部展示
        TYPE_ALL;
    }

    /**
     * Starts as TYPE_NONE, so the first upward swipe runs expand and a downward swipe does
     * nothing.
     */
    private FloatType floatType = FloatType.TYPE_NONE;
    // 是否全部展开？
    private boolean   expanded  = false;
    // 是否处于一次触摸手势中
    private boolean   isTouching   = false;

    /**
     * The minimum vertical travel, in the same pixel units as MotionEvent coordinates, before a
     * move counts as a swipe.
     */
    private int       touchSlop  = 10;
    // 隐藏浮层高度
    private float     offset      = 0;

    /**
     * This constructor doesn't register the touch listener, so swipes in onTouch only work for
     * instances made with the AttributeSet constructor.
     */
    public FloatingLayerView(Context context) {
        super(context);
    }

    public FloatingLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    private boolean isTouching() {
        return isTouching;
    }

    private FloatType getFloatType() {
        return floatType;
    }

    // 下拉(只会隐藏悬浮框的手势)
    private void onSwipeDown() {
        FloatType type = getFloatType();
        if (type == FloatType.TYPE_NONE) {
            this.collapse();
        } else if (type == FloatType.TYPE_ALL) {
            // 在完全弹开的情况下，向下滑动可以收回
            this.collapse();
        }
    }

    private boolean shouldInterceptSwipeUp() {
        // 向上滑动时不拦截
        return false;
    }

    // 上拉
    private void onSwipeUp() {
        FloatType type = getFloatType();
        if (type == FloatType.TYPE_NONE) {
            this.expand();
        } else if (type == FloatType.TYPE_ALL) {
        }
    }

    // 是否完全展开
    private boolean isFullyExpanded() {
        return getFloatType() == FloatType.TYPE_ALL && expanded;
    }

    public void setFloatType(FloatType floatType) {
        this.floatType = floatType;
    }

    // 展开
    public void expand() {
        // The guard stops a second expand from starting the animation again. The view is made
        // visible before the animation so the slide can be seen.
        if (getFloatType() != FloatType.TYPE_ALL) {
            this.setVisibility(View.VISIBLE);
            // Example: height 300 with offset 0 animates from 300 up to 0.
            animateTranslation(new float[] { getHeight() - offset, 0 });
            setFloatType(FloatType.TYPE_ALL);
        }
    }

    // 收起
    public void collapse() {
        if (getFloatType() != FloatType.TYPE_NONE) {
            // Visibility is not changed, so the view stays VISIBLE at its moved-down position.
            animateTranslation(new float[] { 0, getHeight() - offset });
            setFloatType(FloatType.TYPE_NONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is compared without masking, so secondary-pointer actions fall through to the
        // default case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录手指按下时的横坐标。
                downX = ev.getX();
                // 记录手指按下时的纵坐标。
                downY = ev.getY();
                // onTouch acts on a move only while this flag is set, which ties each swipe to a
                // down event seen here.
                isTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                deltaX = Math.abs(downX - moveX);
                deltaY = Math.abs(downY - moveY);

                // A mostly vertical downward drag past the slop is taken from the children only
                // when fully expanded, so this view can collapse; mostly vertical upward drags are
                // never taken.
                if (moveY > downY && deltaY > touchSlop
                        && deltaY > deltaX) {
                    return isFullyExpanded();
                } else if (downY > moveY && deltaY > touchSlop
                        && deltaY > deltaX) {
                    return shouldInterceptSwipeUp();
                }
                break;
            default:
                break;
        }
        // Other moves, and drags under the slop or mostly horizontal, are left to LinearLayout's
        // default handling.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses the down point recorded in onInterceptTouchEvent, since ACTION_DOWN here
                // does nothing. Example: down at y=100 and a move to y=115 gives diffY 15, more
                // than 10, so onSwipeDown runs.
                startX = downX;
                startY = downY;
                currentX = event.getX();
                currentY = event.getY();
                diffX = Math.abs(startX - currentX);
                diffY = Math.abs(startY - currentY);

                if (currentY > startY && diffY > touchSlop && isTouching()) {
                    // 手指向下移动
                    onSwipeDown();
                }

                if (startY > currentY && diffY > touchSlop && isTouching()) {
                    // 手指向上移动
                    onSwipeUp();
                }
                // Cleared after the first move past the slop, so only one move of a gesture can
                // trigger expand or collapse.
                if (diffY > touchSlop) {
                    setTouching(false);
                }
                break;
            default:
                break;
        }
        // Returning true keeps the later move events of the gesture coming to this listener.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The sizes are read again each time the window gains focus, once layout has given the
        // view its real size.
        if (hasFocus) {
            // 当布局窗口开始被显示时，进行赋值操作
            windowWidth = getWidth();
            windowHeight = getHeight();
            layoutHeight = windowHeight;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void setTouching(boolean isTouching) {
        this.isTouching = isTouching;
    }

    /**
     * Animates translationY through the given values over 500 ms, starting from the first value
     * and not from the current position.
     */
    private void animateTranslation(float[] y) {
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        // ObjectAnimator finds setTranslationY on this view from the property name "translationY".
        ObjectAnimator ObjectAnimatorY = ObjectAnimator.ofFloat(this, "translationY", y);
        ObjectAnimatorY.setDuration(500);
        animatorSet.playTogether(ObjectAnimatorY);
        animatorSet.start();
    }
}
