/*
 * Variant of AppBaseActivity with the layout_baseactivity_nofitsystem parent layout; when a
 * subclass returns true from shouldInitSystemBar, initSystemBar reapplies status bar setup after
 * the base onCreate, including the subclass onCreate, has finished.
 */
package com.belvaza.ui.common;

import android.os.Bundle;

import com.belvaza.enterprise.standard.R;

public abstract class AppBaseWithNoFitSystem extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldInitSystemBar()) {
            initSystemBar(this);
        }
    }

    protected boolean shouldInitSystemBar() {
        return false;
    }

    @Override
    protected int getParentContainerLayoutId() {
        return R.layout.layout_baseactivity_nofitsystem;
    }
}
