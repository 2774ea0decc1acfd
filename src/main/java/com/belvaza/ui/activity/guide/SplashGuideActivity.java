/*
 * Shows a three-page swipeable splash guide. When the enter button on the last page is tapped, it
 * opens the screen named by the ARG_GOTO extra and finishes. On creation it logs the view, builds
 * the pager with its indicator and hides the header title. It also saves a GuideInfo that marks
 * the guide as shown for the current app version code.
 */
package com.belvaza.ui.activity.guide;

import android.content.Intent;
import android.view.View;

import com.beldatix.common.utils.AppUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.LandPageActivity;
import com.belvaza.ui.activity.LoginActivityNew;
import com.belvaza.ui.common.AppBaseWithNoFitSystem;
import com.belvaza.ui.widget.ViewFlow;
import com.belvaza.ui.widget.ViewFlowIndicator;
import com.belvaza.utils.BehaviorAnalytics;

public class SplashGuideActivity extends AppBaseWithNoFitSystem {

    private ViewFlow viewFlow;
    private GuidePagerAdapter pagerAdapter;

    /**
     * Intent extra that picks the screen opened after the guide; the expected values are
     * GOTO_LOGIN, GOTO_LAND_PAGE and GOTO_INDEX.
     */
    public static final String ARG_GOTO = "arg_goto";
    public static final int GOTO_LOGIN = 0;
    public static final int GOTO_LAND_PAGE = 1;
    public static final int GOTO_INDEX = 2;

    private void initView() {
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        pagerAdapter = new GuidePagerAdapter(this);
        pagerAdapter.setEnterClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                navigateAfterGuide();
            }
        });

        // The page order follows the addItem calls below: guide 1, 2, then 3, so the third
        // drawable carries the enter button.
        viewFlow.setAdapter(pagerAdapter,0);

        pagerAdapter.addItem(R.drawable.splash_guide1);
        pagerAdapter.addItem(R.drawable.splash_guide2);
        pagerAdapter.addItem(R.drawable.splash_guide3);

        ViewFlowIndicator viewFlowIndicator = (ViewFlowIndicator) findViewById(R.id.viewflowindic);

        viewFlow.setFlowIndicator(viewFlowIndicator);
    }

    private void navigateAfterGuide() {
        // A missing extra gives -1, which falls to the default branch.
        int target = getIntent().getIntExtra(ARG_GOTO, -1);
        Intent intent = null;
        switch (target) {
            case GOTO_LOGIN:
                intent = new Intent(getApplicationContext(), LoginActivityNew.class);
                break;
            case GOTO_LAND_PAGE:
                intent = new Intent(getApplicationContext(), LandPageActivity.class);
                break;
            case GOTO_INDEX:
                intent = new Intent(getApplicationContext(), IndexActivity.class);
                break;
            // Any missing or unknown target opens the landing page, the same as GOTO_LAND_PAGE.
            default:
                intent = new Intent(getApplicationContext(), LandPageActivity.class);
                break;
        }
        startActivity(intent);
        // Finishing takes the guide off the back stack, so Back from the next screen does not
        // return to it.
        finish();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.splash_guide;
    }

    @Override
    protected void onCreate() {
        BehaviorAnalytics.onSplashGuideShow(this);
        initView();
        toggleHeadTitle(false);

        // Saved as soon as the guide is created, not when enter is tapped, so leaving before the
        // last page still records it as shown.
        GuideInfo info = new GuideInfo();
        info.setShowed(true);
        info.setVersionCode(AppUtils.getVersionCode(this));
        this.getApplicationPreference().setUserGuide(info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
