/*
 * Pager adapter over a fixed list of prebuilt views. A page is added to the container when
 * instantiated and removed when destroyed. The view itself serves as the page key, which
 * isViewFromObject checks by identity.
 */
package com.belvaza.emoji;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    /** 界面列表 */
    private List<View> views;

    public ViewPagerAdapter (List<View> views){
        this.views = views;
    }
    /**
     * 销毁position位置的界面
     */
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    public int getCount() {
        return views.size();
    }

    /**
     * 获得界面对象的位置
     */
    public int getItemPosition(Object object) {
        // PagerAdapter's default is POSITION_UNCHANGED, so existing pages stay in place after
        // notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    /**
     * 初始化position位置的界面
     */
    public Object instantiateItem(View container, int position) {

        ((ViewPager) container).addView(views.get(position));

        return views.get(position);

    }

    /**
     * 判断是否由对象生成界面
     */
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

}
