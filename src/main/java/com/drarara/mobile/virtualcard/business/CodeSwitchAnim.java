/*
 * Flips a view like a turning card: it rotates the view around the Y axis from 0 to 90 degrees
 * until it is edge-on, then in the end callback lets the listener swap the content and rotates
 * from 270 to 360 degrees so the new face turns back into view.
 */
package com.drarara.mobile.virtualcard.business;

import android.animation.Animator;
import android.view.View;

import com.drarara.mobile.virtualcard.utils.Animation;

public class CodeSwitchAnim {

    public void start(View view, OnUpdateDataListener listener) {
        Animation.get()
                .rotationY(view, 0f, 90f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The listener is optional; with null the view only flips and its content
                        // stays the same.
                        if (listener != null) {
                            listener.updateData();
                        }
                        // Rotating from 270 to 360 is the same visual span as -90 to 0, so the
                        // view comes back from edge-on without showing a mirrored face.
                        Animation.get().rotationY(view, 270f, 360f)//两个动画同时运行
                                .playTogether();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .playTogether();//两个动画同时运行
    }

    public interface OnUpdateDataListener {
        void updateData();
    }

}
