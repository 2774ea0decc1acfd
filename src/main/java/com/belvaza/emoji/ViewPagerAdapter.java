package com.belvaza.emoji;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages are the views themselves, so isViewFromObject compares identity. The list is the one
 * FaceRelativeLayout built, blank edge pages included. Changes to it need notifyDataSetChanged.
 */
public class ViewPagerAdapter extends PagerAdapter {

    /** 界面列表 */
    private List<View> views;

    public ViewPagerAdapter (List<View> views){
        this.views = views;
    }
    /**
     * 销毁arg1位置的界面
     */
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView(views.get(arg1));
    }

    public int getCount() {
        return views.size();
    }

    /**
     * 获得界面对象的位置
     */
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * 初始化arg1位置的界面
     */
    public Object instantiateItem(View arg0, int arg1) {

        ((ViewPager) arg0).addView(views.get(arg1));

        return views.get(arg1);

    }

    /**
     * 判断是否由对象生成界面
     */
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == arg1);
    }

}
