/*
 * Pager adapter that makes one ImageFragment per URL in the array, passing the URL and its
 * position as fragment arguments. The page count is the array length.
 */
package com.belvaza.ui.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private String[] urls;
    private ArrayList<PhotoView> photoViews;

    public ViewPagerAdapter(FragmentManager fm, String[] urls) {
        super(fm);
        this.urls = urls;
    }

    public ViewPagerAdapter(FragmentManager fm, String[] urls,ArrayList<PhotoView> photoViews) {
        super(fm);
        this.urls = urls;
        this.photoViews = photoViews;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Fragment getItem(int position) {
        // This builds a new fragment each time the pager needs a page it has not created yet; the
        // index key lets the fragment know its position.
        Fragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ImageFragment.pathKey, urls[position]);
        bundle.putInt(ImageFragment.indexKey, position);
        fragment.setArguments(bundle);
        return fragment;
    }

}
