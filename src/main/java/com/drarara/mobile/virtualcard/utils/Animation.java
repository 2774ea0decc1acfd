/*
 * Collects property animations for views or other objects and then plays them all at once or one
 * after another through a single AnimatorSet. get() returns a new builder, and the view helpers
 * and object() each append one item to a list in call order. playTogether() or playSequentially()
 * turns every stored item into a fresh ObjectAnimator and applies the builder-level duration,
 * start delay, listener and interpolator to a new set. It then starts that set. pause, resume,
 * cancel, end and isRunning act only on the set built by the latest play call, and they do nothing
 * before the first one.
 */
package com.drarara.mobile.virtualcard.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Animation animator 动画集成工具类
 */
public class Animation {
    private static final String PLAY_TOGETHER = "playTogether";
    private static final String PLAY_SEQUENTIALLY = "playSequentially";

    private static final String ALPHA = "alpha";

    private static final String SCALE_X = "scaleX";
    private static final String SCALE_Y = "scaleY";

    private static final String TRANSLATION_X = "translationX";
    private static final String TRANSLATION_Y = "translationY";
    private static final String TRANSLATION_Z = "translationZ";

    private static final String ROTATION = "rotation";
    private static final String ROTATION_X = "rotationX";
    private static final String ROTATION_Y = "rotationY";

    /**
     * Animator creation is deferred until play, so each play call builds new animators from the
     * stored settings.
     */
    private interface AnimationItem {
        Animator createAnimator();
    }

    /**
     * One float animation of a named View property, such as alpha or rotation, created by the view
     * helper methods.
     */
    private static class DefinedAnimationItem implements AnimationItem {
        View view;
        String name;
        int duration;
        float[] values;

        @Override
        public Animator createAnimator() {
            // ObjectAnimator finds the setter from the property name, so "alpha" drives setAlpha.
            // With a single value it animates from the view's current value to that value.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, name, values);
            // A duration of 0 is what all the short helpers pass, and it leaves the
            // ObjectAnimator's own default length in place.
            if (duration > 0) {
                animator.setDuration(duration);
            }
            return animator;
        }
    }

    /**
     * One animation of any target's property, where the given TypeEvaluator computes each
     * in-between Object value.
     */
    private static class ObjectAnimationItem implements AnimationItem {
        Object target;
        int duration;
        String propertyName;
        TypeEvaluator evaluator;
        Object[] values;

        @Override
        public Animator createAnimator() {
            ObjectAnimator animator = ObjectAnimator.ofObject(target, propertyName, evaluator, values);
            // object() never sets this duration, so it stays 0 and the animator keeps its default
            // length unless the set-level duration overrides it.
            if (duration > 0) {
                animator.setDuration(duration);
            }
            return animator;
        }
    }

    /**
     * Items are kept in the order they were added, and that order is the run order in sequential
     * play. The list is never cleared, so a second play call replays every item added so far.
     */
    private List<AnimationItem> mItemList = new ArrayList<>();

    /**
     * Stays null until a play call finds at least one item, and the control methods check for that
     * null.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * These set-level settings are applied only when they are positive or non-null, so 0 or null
     * keeps the AnimatorSet defaults.
     */
    private long mDuration;
    private Animator.AnimatorListener mAnimatorListener;
    private long mStartDelay;
    private TimeInterpolator mTimeInterpolator;


    /**
     * Instances are created only through get().
     */
    private Animation() {
    }


    /**
     * Shared by every view-property helper. It stores the values array reference as given and
     * returns this so calls can be chained.
     */
    private Animation createDefinedAnimationItem(View view, String name, int duration, float[] values) {
        DefinedAnimationItem item = new DefinedAnimationItem();
        item.view = view;
        item.name = name;
        item.duration = duration;
        item.values = values;
        mItemList.add(item);
        return this;
    }


    public static Animation get() {
        return new Animation();
    }


    private void play(String playMode) {
        // With no items it returns without replacing mAnimatorSet, so isRunning and the control
        // methods still see any earlier set.
        if (mItemList.size() == 0) {
            return;
        }

        int size = mItemList.size();
        Animator[] animators = new Animator[size];
        for (int i = 0; i < size; i++) {
            animators[i] = mItemList.get(i).createAnimator();
        }
        // Replaces the reference to any earlier set, so the control methods afterwards reach only
        // this new one.
        mAnimatorSet = new AnimatorSet();
        if (mDuration > 0) {
            // AnimatorSet.setDuration applies to every child. With alpha(v, 300, 0f, 1f) and
            // setDuration(500), the fade runs 500 ms.
            mAnimatorSet.setDuration(mDuration);
        }
        if (mStartDelay > 0) {
            mAnimatorSet.setStartDelay(mStartDelay);
        }
        if (mAnimatorListener != null) {
            mAnimatorSet.addListener(mAnimatorListener);
        }
        if (mTimeInterpolator != null) {
            mAnimatorSet.setInterpolator(mTimeInterpolator);
        }

        if (PLAY_TOGETHER.equals(playMode)) {
            mAnimatorSet.playTogether(animators);
        } else if (PLAY_SEQUENTIALLY.equals(playMode)) {
            // Each child starts when the previous one ends, so two 500 ms items finish after 1000
            // ms plus any start delay.
            mAnimatorSet.playSequentially(animators);
        }

        mAnimatorSet.start();
    }


    public Animation setDuration(long duration) {
        mDuration = duration;
        return this;
    }


    public Animation setStartDelay(long startDelay) {
        mStartDelay = startDelay;
        return this;
    }


    public Animation setListener(Animator.AnimatorListener listener) {
        mAnimatorListener = listener;
        return this;
    }


    /**
     * Sets the interpolator for the whole set, not a listener, despite sharing its name with the
     * listener overload.
     */
    public Animation setListener(TimeInterpolator interpolator) {
        mTimeInterpolator = interpolator;
        return this;
    }


    /**
     * False before the first successful play call.
     */
    public boolean isRunning() {
        return mAnimatorSet != null && mAnimatorSet.isRunning();
    }


    public void pause() {
        if (mAnimatorSet != null) {
            mAnimatorSet.pause();
        }
    }


    public void resume() {
        if (mAnimatorSet != null) {
            mAnimatorSet.resume();
        }
    }


    public void cancel() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    public void end() {
        if (mAnimatorSet != null) {
            mAnimatorSet.end();
        }
    }


    /**
     * Holds the varargs array as given. The item's duration stays 0.
     */
    public Animation object(Object target, String propertyName, TypeEvaluator evaluator, Object... values) {
        ObjectAnimationItem item = new ObjectAnimationItem();
        item.target = target;
        item.propertyName = propertyName;
        item.evaluator = evaluator;
        item.values = values;
        mItemList.add(item);
        return this;
    }


    public void playTogether() {
        play(PLAY_TOGETHER);
    }


    public void playSequentially() {
        play(PLAY_SEQUENTIALLY);
    }


    public Animation alpha(View view, float... values) {
        // Passes duration 0 so the animator keeps its default length.
        return alpha(view, 0, values);
    }


    public Animation alpha(View view, int duration, float... values) {
        return createDefinedAnimationItem(view, ALPHA, duration, values);
    }


    public Animation scaleX(View view, float... values) {
        return createDefinedAnimationItem(view, SCALE_X, 0, values);
    }


    public Animation scaleY(View view, float... values) {
        return createDefinedAnimationItem(view, SCALE_Y, 0, values);
    }


    public Animation translationX(View view, float... values) {
        return createDefinedAnimationItem(view, TRANSLATION_X, 0, values);
    }


    public Animation translationY(View view, float... values) {
        return createDefinedAnimationItem(view, TRANSLATION_Y, 0, values);
    }


    public Animation translationZ(View view, float... values) {
        return createDefinedAnimationItem(view, TRANSLATION_Z, 0, values);
    }


    public Animation rotation(View view, float... values) {
        return createDefinedAnimationItem(view, ROTATION, 0, values);
    }


    public Animation rotationX(View view, float... values) {
        return createDefinedAnimationItem(view, ROTATION_X, 0, values);
    }


    public Animation rotationY(View view, float... values) {
        return createDefinedAnimationItem(view, ROTATION_Y, 0, values);
    }
}
