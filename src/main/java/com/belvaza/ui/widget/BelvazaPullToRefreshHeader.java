/*
 * Header view for the pull-to-refresh container that inflates its own layout, shows a random
 * loading word and drives a frame animation from the container's callbacks. PtrFrameLayout reports
 * each refresh phase through the PtrUIHandler methods. Each of those maps to a state constant, and
 * setStatus turns that constant into starting or stopping the animation.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pulltorefresh.PtrFrameLayout;
import com.pulltorefresh.PtrUIHandler;
import com.pulltorefresh.indicator.PtrIndicator;
import com.belvaza.enterprise.standard.R;
import com.belvaza.support.SystemApplication;

public class BelvazaPullToRefreshHeader extends LinearLayout implements
        PtrUIHandler {

    private TextView loadingText;
    private ImageView progressImage;
    private AnimationDrawable animation;
    /**
     * Codes the callbacks below pass to setStatus.
     */
    public final static int STATE_RESET = 0;
    public final static int STATE_PULLING = 1;
    public final static int STATE_REFRESHING = 2;
    public final static int STATE_COMPLETE = 3;

    public BelvazaPullToRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public BelvazaPullToRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The layout must give img_progress an AnimationDrawable, or the cast fails; the loading word
     * is picked once here, not on each refresh.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_pull_to_refresh_header, this);

        progressImage = (ImageView) findViewById(R.id.img_progress);
        animation = (AnimationDrawable) progressImage.getDrawable();
        loadingText = (TextView) findViewById(R.id.tv_loading);
        loadingText.setText(SystemApplication.getRandomWord());
    }

    /**
     * Refreshing and complete both start the animation and reset stops it; pulling matches no
     * case, so the animation keeps whatever state it had.
     */
    private void setStatus(int status) {
        switch (status) {
            case STATE_REFRESHING:
                animation.start();
                break;
            case STATE_COMPLETE:
                animation.start();
                break;
            case STATE_RESET:
                animation.stop();
                break;
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setStatus(STATE_RESET);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        setStatus(STATE_COMPLETE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        setStatus(STATE_PULLING);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        setStatus(STATE_REFRESHING);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrame, boolean isInTouchEvent,
            byte previousStatus, PtrIndicator ptrIndicator) {
        ptrFrame.getOffsetToRefresh();
        ptrIndicator.getCurrentPosY();
        ptrIndicator.getLastPosY();
    }
}
