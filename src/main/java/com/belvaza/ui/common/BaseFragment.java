/*
 * Base fragment that inflates its layout once and reuses that root view when the view is
 * recreated, adding a status bar placeholder on API 21+ when the root is a LinearLayout. While
 * attached it registers itself with an AppBaseActivity host under toString(), so the host can
 * offer back presses to it, and removes itself on detach. Each resume reports to BehaviorAnalytics
 * when tracking is on, marks the fragment resumed and calls onLazyLoad. Remote text and download
 * requests are forwarded to the host activity.
 */
package com.belvaza.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.client.RequestData;
import com.beldatix.mobile.client.request.RequestDownload;
import com.beldatix.mobile.client.result.ResultDownload;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAsyncTask;
import com.beldatix.remote.TaskCallback;
import com.belvaza.common.lib.statusbar.StatusBarUtils2;
import com.belvaza.utils.BehaviorAnalytics;
import com.belvaza.utils.ImageLoader;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {
    static final String TAG = BaseFragment.class.getSimpleName();

    private View rootView;
    protected View headerView;
    protected View contentView;
    protected View footerView;
    protected View emptyView;

    /**
     * Set on the first onResume and never cleared in this class, so loadIfResumed keeps calling
     * onLazyLoad even after a later pause.
     */
    private boolean resumed;

    /**
     * Defaults to true and is read and written only through isCanLoad and setCanLoad.
     */
    private boolean canLoad = true;

    /**
     * Subclasses can set this to false to stop the analytics pause and resume reports.
     */
    protected boolean trackPageEnabled = true;

    @Override
    public Context getContext() {
        // Returns the host activity, which is null before attach and after detach;
        // addStatusBarPlaceholder checks for that.
        return getActivity();
    }

    public void loadIfResumed() {
        // Before the first onResume this does nothing; afterwards it runs onLazyLoad on demand.
        if (resumed) {
            onLazyLoad();
        }
    }

    protected View findChildView(int viewId) {
        // Null-safe variant: returns null before onCreateView has inflated the root, unlike
        // getViewById.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(viewId);
    }

    protected ApplicationPreference getPreference() {
        return BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
    }

    protected View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int viewId) {
        // Unchecked cast; rootView must already exist, otherwise this throws NullPointerException.
        return (T) rootView.findViewById(viewId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The key is toString(), and onDetach removes by the same string, so it must not change
        // between attach and detach.
        if (activity instanceof AppBaseActivity) {
            ((AppBaseActivity) activity).addFragment(toString(), this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // A reused root may still sit in its previous container; it is removed first because a
        // view can have only one parent and adding it again would throw IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else if (getLayoutId() > 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            // The placeholder is inserted before the root's layout params are replaced, so it ends
            // up as the first child.
            addStatusBarPlaceholder(rootView);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            onLayoutInflated(inflater, savedInstanceState);
            initView();
        }
        return rootView;
    }

    /**
     * 添加状态栏高度占位
     *
     * @param view
     */
    private void addStatusBarPlaceholder(View view) {
        if (getContext() == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Other root types get no placeholder; for a LinearLayout it becomes child 0, sized to the
        // status bar height and filled with the default status bar color.
        if (view instanceof LinearLayout) {
            View placeholder = new View(getContext());
            placeholder.setBackgroundColor(StatusBarUtils2.getDefaultStatusBarColor());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils2.getStatusBarHeight(getContext()));
            ((LinearLayout) view).addView(placeholder, 0, lp);
        }
    }


    @Override
    public void onDestroy() {
        try {
            // An exception from either call is caught and dropped; one thrown by clearMemoryCache
            // also skips super.onDestroy.
            ImageLoader.clearMemoryCache(getActivity());
            super.onDestroy();
        } catch (final Exception e) {
            // 忽略销毁时的异常
        }

    }

    /**
     * 清空子 FragmentManager 的引用
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters with the same toString() key used in onAttach.
        if (getActivity() != null && getActivity() instanceof AppBaseActivity) {
            ((AppBaseActivity) getActivity()).removeFragment(toString());
        }
        try {
            // The field is looked up by name on Fragment.class; if it is absent, the
            // NoSuchFieldException is rethrown as a RuntimeException and detach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    public void onViewClick(View view) {
    }

    protected void onLazyLoad() {
    }

    protected abstract int getLayoutId();

    protected void onLayoutInflated(LayoutInflater inflater, Bundle savedInstanceState) {
    }

    protected abstract void initView();

    @Override
    public void onPause() {
        super.onPause();

        if (trackPageEnabled) {
            BehaviorAnalytics.onFragmentPause(this.getClass());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (trackPageEnabled) {
            BehaviorAnalytics.onFragmentResume(this.getClass());
        }
        // Every resume, not just the first, calls onLazyLoad, so subclasses must tolerate repeated
        // loads.
        resumed = true;
        onLazyLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public boolean isCanLoad() {
        return canLoad;
    }

    /**
     * 子类不需要使用
     *
     * @return
     */
    public boolean isBackHandled() {
        // Delegates to the overridable onBackPressed.
        return onBackPressed();
    }

    protected void bindClick(View view) {
        if (view == null) {
            return;
        }
        // All views bound here share clickListener, which routes every click to onViewClick(v), so
        // a single override handles them.
        view.setOnClickListener(clickListener);
    }

    protected RemoteAsyncTask<ResultDownload> requestDownload(RequestDownload requestData, long id, String taskValue, TaskCallback callback) {
        // Assumes the host is an AppBaseActivity, also used as the request context; another host
        // type throws ClassCastException, and a detached fragment gets null and fails with
        // NullPointerException.
        AppBaseActivity context = (AppBaseActivity) getActivity();
        RemoteAsyncTask<ResultDownload> downloadTask = context.requestRemoteDownload(requestData, id, taskValue, context, callback);
        return downloadTask;
    }

    protected void requestText(RequestData vo, TaskCallback callback) {
        AppBaseActivity context = (AppBaseActivity) getActivity();
        context.requestRemoteText(vo, context, callback);
    }

    /**
     * 设置是否可加载数据
     *
     * @param canLoad
     */
    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onViewClick(v);
        }
    };

    protected void setViewVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    protected void setViewVisible(View v, boolean visible) {
        // Unlike setViewVisibility, v must be non-null here.
        if (visible) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    protected boolean onBackPressed() {
        // Default false lets AppBaseActivity.onBackClick try the next registered fragment or
        // finish the activity.
        return false;
    }

}
