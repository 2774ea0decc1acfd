package cn.drarara.conmon.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * 得到当前界面的布局文件id(由子类实现)
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化界面控件
     */
    protected abstract void initView(View view);

    /**
     * 初始化界面显示数据
     */
    protected void initData() {

    }
}
