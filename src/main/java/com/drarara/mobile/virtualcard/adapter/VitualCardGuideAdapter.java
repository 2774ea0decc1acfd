/*
 * Supplies a fixed three-page guide pager: positions 0 and 1 get argument-free guide fragments,
 * and every other position, in practice 2, gets Fragment_Guide3 with the user info passed in.
 */
package com.drarara.mobile.virtualcard.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.common.fragment.Fragment_Guide1;
import cn.drarara.hce.common.fragment.Fragment_Guide2;
import cn.drarara.hce.common.fragment.Fragment_Guide3;

public class VitualCardGuideAdapter extends FragmentPagerAdapter {

    private UserInfoVo vCardUserInfo;

    public VitualCardGuideAdapter(FragmentManager fm, UserInfoVo vCardUserInfo) {
        super(fm);
        this.vCardUserInfo = vCardUserInfo;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new Fragment_Guide1();
        } else if (position == 1) {
            return new Fragment_Guide2();
        } else {
            // The user info travels in the arguments Bundle under key vCardUserInfo, which the
            // fragment system keeps when the fragment is recreated, unlike a constructor
            // parameter.
            Bundle bundle =new Bundle();
            bundle.putSerializable("vCardUserInfo",vCardUserInfo);
            Fragment fragment_Guide3 = new Fragment_Guide3();
            fragment_Guide3.setArguments(bundle);
            return fragment_Guide3;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

}
