/*
 * Guide page that only supplies its layout. Its initData and initView are empty, so the page shows
 * static content with no data or listeners.
 */
package cn.drarara.hce.common.fragment;

import android.view.View;

import cn.drarara.conmon.base.BaseFragment;
import cn.drarara.hce.R;

public class Fragment_Guide1 extends BaseFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtal_card_guide1;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {

    }
}
