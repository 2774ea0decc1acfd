/*
 * AppCompatActivity that adds a swipe-back gesture through SwipeBackActivityHelper. The helper is
 * created in onCreate, gets its post-create step in onPostCreate, and serves view lookups the
 * activity's own tree cannot answer. A swipe listener tracks whether a swipe is under way so that
 * finish can skip the normal exit transition after a swipe.
 */
package com.belvaza.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belvaza.utils.TraceLog;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * 该Activity继承于AppCompatActivity,支持侧滑返回
 */
public class WXSwipeBackActivity extends AppCompatActivity implements SwipeBackActivityBase
{
    private SwipeBackActivityHelper swipeBackHelper;



    // 是否支持手势回退
    private boolean swipeEnabled = true;

    /**
     * True while a swipe is active or has crossed the threshold; finish reads it.
     */
    private boolean scrollOverThreshold;

    @Override
    public View findViewById(int id)
    {
        // Falls back to the helper's lookup when the activity's own tree has no view with this id.
        // The null check covers calls made before onCreate creates the helper.
        View v = super.findViewById(id);
        if (v == null && swipeBackHelper != null)
        {
            return swipeBackHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public void finish()
    {
        super.finish();
        // After a swipe the page has already slid away, so the exit transition is replaced with
        // none.
        if (swipeEnabled && scrollOverThreshold)
        {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout()
    {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
        // A transparent scrim means nothing darkens the previous screen while this one slides.
        swipeBackHelper.getSwipeBackLayout().setScrimColor(Color.TRANSPARENT);
        swipeBackHelper.getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onEdgeTouch(int edgeFlag) {
                TraceLog.debug("--滑动返回--onEdgeTouch "+edgeFlag);
            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                // Any state other than idle counts as a swipe in progress; returning to idle
                // clears the flag.
                TraceLog.debug("--滑动返回--onScrollStateChange "+state+"___"+scrollPercent);
                // state 为 0（SwipeBackLayout.STATE_IDLE）时表示空闲
                scrollOverThreshold = (state != SwipeBackLayout.STATE_IDLE);
            }

            @Override
            public void onScrollOverThreshold() {
                TraceLog.debug("--滑动返回--onScrollOverThreshold ");
                scrollOverThreshold = true;
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // The helper's own post-create step runs after the base class has finished its own.
        swipeBackHelper.onPostCreate();
    }

    @Override
    public void scrollToFinishActivity()
    {
        TraceLog.debug("---滑动返回关闭activity----");
        // The window is made translucent before scrolling, so the previous activity can show
        // beneath the sliding page.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void setSwipeBackEnable(boolean enable)
    {
        // Stored as well as passed on, because finish checks this flag before suppressing the exit
        // transition.
        this.swipeEnabled = enable;
        getSwipeBackLayout().setEnableGesture(enable);
    }


}
