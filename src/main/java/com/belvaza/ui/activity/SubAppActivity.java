/*
 * Shows a searchable grid of sub-apps grouped by category and launches one when it is tapped.
 * onCreate sets up the views, then loadSubApps fetches the group list asynchronously and keeps the
 * raw JSON in responseJson. Each display pass parses that JSON again through
 * getTypesWithFavorites, which drops type "1" apps and puts first a group of apps whose ids the
 * AppUsageRecorder reports. showSections then flattens the groups into header and item rows for
 * the adapter. Every edit in the search box runs searchSubApps, which narrows each group by app
 * name before the same showSections step.
 */
package com.belvaza.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarara.mobile.ncp.im.httpentity.DefaultGroupResponseData;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.im.tencent.R;
import com.belvaza.rest.entities.BaseLoginServiceRequest;
import com.belvaza.rest.entities.index.FuncAppGroupReqData;
import com.belvaza.rest.entities.index.FuncAppGroupResponseData;
import com.belvaza.rest.entities.index.HomeSubAppSection;
import com.belvaza.rest.entities.index.SubApp;
import com.belvaza.ui.activity.circleadapter.SubAppSectionAdapter;
import com.belvaza.ui.fragment.AppLauncher;
import com.belvaza.ui.widget.TitleView;
import com.belvaza.utils.AppUsageRecorder;
import com.belvaza.utils.TraceLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubAppActivity extends BaseActivity {
    EditText searchInput;
    private ImageView     clearButton;
    private TextView      cancelButton;
    private RecyclerView  recyclerView;
    private LinearLayout  contentLayout, titleLayout;
    /**
     * Raw body of the last successful group request. It stays empty until then, so every list
     * builder returns an empty list before the first response arrives.
     */
    private String responseJson;
    private AppLauncher clickHandler;
    private SubAppSectionAdapter adapter;
    /**
     * Length in milliseconds of both the enter and the exit slide animations.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * Flat header and item rows bound to the adapter. showSections replaces this with a new list
     * on each pass.
     */
    List<HomeSubAppSection> sections;
    private RemoteAccessor remoteAccessor;
    private AppUsageRecorder favoriteStore;

    /**
     * Must run after setContentView, because every findView resolves against that layout. Title
     * and content start hidden, and the clear and cancel buttons stay hidden until the search box
     * holds text.
     */
    private void initViews() {
        titleLayout = (LinearLayout) findView(R.id.layout_title);
        titleLayout.setVisibility(View.GONE);
        searchInput = (EditText) findView(com.belvaza.enterprise.standard.R.id.edit_schoolname);
        clearButton = (ImageView) findView(com.belvaza.enterprise.standard.R.id.btn_register_deleteinputedschoolname);
        clearButton.setVisibility(View.GONE);
        cancelButton = (TextView) findView(com.belvaza.enterprise.standard.R.id.btn_cancle);
        cancelButton.setVisibility(View.GONE);
        View statusView = findView(com.belvaza.enterprise.standard.R.id.status);
        // On Lollipop and later, onCreate lets content draw under the status bar, so this spacer
        // is sized to the bar's height to push the page below it. Older versions get no such
        // layout flags, so the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
            layoutParams.height = getStatusBarHeight();
        } else {
            statusView.setVisibility(View.GONE);
        }
        TitleView titleView = (TitleView) findView(com.belvaza.enterprise.standard.R.id.titleView);
        titleView.setTitle("全部服务");
        titleView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentLayout = (LinearLayout) findView(com.belvaza.enterprise.standard.R.id.layout_content);
        contentLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findView(com.belvaza.enterprise.standard.R.id.gv_sub_app);
        // Three columns per row; the rows themselves come from showSections.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        sections = new ArrayList();
        adapter = new SubAppSectionAdapter(this, sections);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows only carry a group title, so taps on them are ignored. Item rows
                // hand their SubApp to clickHandler, which onCreate creates right after initViews
                // returns.
                HomeSubAppSection section = (HomeSubAppSection) adapter.getItem(position);
                if (!section.isHeader) {
                    SubApp subApp = section.t;
                    clickHandler.launchApp(subApp);
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear and cancel buttons are shown only while there is text to remove.
                if (TextUtils.isEmpty(s)) {
                    cancelButton.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-filters on every edit. An empty string restores the full list, including the
                // favorites group. While responseJson is empty the search returns null, which
                // showSections renders as an empty grid.
                List<FuncAppGroupResponseData.SubappTypes> subapps = searchSubApps(s.toString());
                showSections(subapps);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher again, which restores the unfiltered list.
                searchInput.setText("");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as the clear button: it empties the box and lets the watcher
                // redraw.
                searchInput.setText("");
            }
        });
        // Fetched here so that loadSubApps, called later through refresh, has an accessor to send
        // with.
        remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SubAppActivity.class);
        context.startActivity(intent);
    }

    private void loadSubApps() {
        // Sends the group request asynchronously with its method name and JSON body. The callbacks
        // below only log failures and pass them to the base class; on success they store the body
        // and redraw.
        BaseLoginServiceRequest request = new FuncAppGroupReqData();
        remoteAccessor.sendAsync(request.getRequestMethod(), null, request.toJsonString(), new TextTaskCallback<String>() {

            @Override
            protected ResponseData<String> createResponseData(String entity) {
                TraceLog.info("--首页数据调用结果：" + entity);
                return new DefaultGroupResponseData();
            }

            @Override
            public void error(RemoteAccessorException ex) {
                TraceLog.info("--获取首页数据出错：" + ex.getMessage());
                super.error(ex);
            }

            @Override
            protected void failed(String errorMessage) {
                TraceLog.info("--获取首页数据失败：" + errorMessage);
                super.failed("获取首页数据失败：" + errorMessage);
            }

            @Override
            protected void success(String result) {
                // The body is stored first because getTypesWithFavorites reads the JSON from this
                // field, not from the argument. The full list is shown even if text was already
                // typed into the search box before the response came.
                responseJson = result;
                List<FuncAppGroupResponseData.SubappTypes> types = getTypesWithFavorites();
                showSections(types);
            }
        });
    }

    private void showEnterAnimation() {
        // Slides the title down from one own height above its place and the content up from one
        // own height below. Both run over ANIMATION_DURATION, then the views are made visible.
        TranslateAnimation titleAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        titleAction.setDuration(ANIMATION_DURATION);
        titleLayout.startAnimation(titleAction);
        TranslateAnimation contentAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        contentAction.setDuration(ANIMATION_DURATION);
        contentLayout.startAnimation(contentAction);
        titleLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void refresh() {
        loadSubApps();
    }


    public void showSections(List<FuncAppGroupResponseData.SubappTypes> data) {
        // A new list is built each pass, so the adapter never shares rows with an earlier result.
        sections = new ArrayList();
        if (data != null && data.size() > 0) {
            for (int index = 0; index < data.size(); index++) {
                FuncAppGroupResponseData.SubappTypes typedApps = data.get(index);
                List<SubApp> apps = typedApps.getSubapps();
                // A group with no apps is skipped entirely, header included, so a group emptied by
                // a search disappears from the grid. Example: [A:{x,y}, B:{}] becomes [header A,
                // x, y].
                if (apps != null && apps.size() > 0) {
                    String title = typedApps.getName();
                    HomeSubAppSection headerSection = new HomeSubAppSection(true, title);
                    sections.add(headerSection);
                    for (int innerIndex = 0; innerIndex < apps.size(); innerIndex++) {
                        SubApp app = apps.get(innerIndex);
                        HomeSubAppSection appSection = new HomeSubAppSection(app);
                        sections.add(appSection);
                    }
                }
            }
        }
        adapter.setNewData(sections);
        adapter.notifyDataSetChanged();
    }

    /**
     * Parses the stored JSON and removes every app whose type is "1" from each group. Unlike
     * getTypesWithFavorites, it adds no favorites group. Returns an empty list when responseJson
     * is empty or parses to null.
     */
    public List<FuncAppGroupResponseData.SubappTypes> getFilteredTypes() {
        List<FuncAppGroupResponseData.SubappTypes> target = new ArrayList<FuncAppGroupResponseData.SubappTypes>();
        if (TextUtils.isEmpty(responseJson)) {
            return target;
        }
        FuncAppGroupResponseData responseData = JSON.parseObject(responseJson, FuncAppGroupResponseData.class);
        if (responseData != null && responseData.getSubappTypes() != null) {
            target = responseData.getSubappTypes();
        }
        if (target != null && target.size() > 0) {
            for (int index = 0; index < target.size(); index++) {
                FuncAppGroupResponseData.SubappTypes types = target.get(index);
                List<SubApp> apps = types.getSubapps();
                if (apps != null && !apps.isEmpty()) {
                    Iterator<SubApp> iterator = apps.iterator();
                    while (iterator.hasNext()) {
                        SubApp app = iterator.next();
                        if ("1".equals(app.getType())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return target;
    }

    /**
     * Parses a fresh copy of the stored JSON on each call, so changes made to the returned groups,
     * such as those by searchSubApps, never reach the next call. Returns an empty list while
     * responseJson is empty. Otherwise the favorites group comes first, even when it is empty,
     * followed by the server groups.
     */
    public List<FuncAppGroupResponseData.SubappTypes> getTypesWithFavorites() {
        List<FuncAppGroupResponseData.SubappTypes> target = new ArrayList<FuncAppGroupResponseData.SubappTypes>();
        if (TextUtils.isEmpty(responseJson)) {
            return target;
        }
        FuncAppGroupResponseData responseData = JSON.parseObject(responseJson, FuncAppGroupResponseData.class);
        if (responseData != null && responseData.getSubappTypes() != null) {
            target = responseData.getSubappTypes();
        }
        List<FuncAppGroupResponseData.SubappTypes> newTypes = new ArrayList();
        List<String> favoriteIds = favoriteStore.getFrequentAppIds();
        FuncAppGroupResponseData.SubappTypes favoriteType = new FuncAppGroupResponseData.SubappTypes();
        favoriteType.setName("常用功能");
        List<SubApp> favoriteApps = new ArrayList<>();
        if (target != null && target.size() > 0) {
            for (int index = 0; index < target.size(); index++) {
                FuncAppGroupResponseData.SubappTypes types = target.get(index);
                List<SubApp> apps = types.getSubapps();
                if (apps != null && !apps.isEmpty()) {
                    Iterator<SubApp> iterator = apps.iterator();
                    while (iterator.hasNext()) {
                        SubApp app = iterator.next();
                        // Type "1" apps are dropped before the favorite check, so they can never
                        // appear in the favorites group.
                        if ("1".equals(app.getType())) {
                            iterator.remove();
                            continue;
                        }
                        // Favorites keep the order in which apps appear in the groups, not the
                        // order of the id list. For example, ids [b, a] with a group [a, b] give
                        // favorites [a, b]. An id found in two groups adds the app twice. Each
                        // matched SubApp also stays in its own group.
                        if (favoriteIds != null && favoriteIds.size() > 0) {
                            for (int i = 0; i < favoriteIds.size(); i++) {
                                String favorite = favoriteIds.get(i);
                                if (favorite != null && favorite.equals(app.getId())) {
                                    favoriteApps.add(app);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        favoriteType.setSubapps(favoriteApps);
        newTypes.add(favoriteType);
        newTypes.addAll(target);
        return newTypes;
    }

    /**
     * Looks up the platform's status bar height dimension and returns 0 when that identifier is
     * not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Reverse of showEnterAnimation: the title slides up out of place and the content slides down.
     * setFillAfter keeps them at their end positions, and the activity finishes only when the
     * content slide ends.
     */
    public void exitWithAnimation() {

        TranslateAnimation titleAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        titleAction.setDuration(ANIMATION_DURATION);
        titleAction.setFillAfter(true);
        titleLayout.startAnimation(titleAction);
        TranslateAnimation contentAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        contentAction.setDuration(ANIMATION_DURATION);
        contentAction.setFillAfter(true);
        contentLayout.startAnimation(contentAction);
        contentAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titleLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Matches by case-sensitive substring of the app name, so "pay" finds "payroll" but not "Pay".
     * Returns null while responseJson is empty and the full list for empty input. Otherwise it
     * returns every group with its apps narrowed to the matches, which can list an app twice when
     * it is also a favorite.
     */
    public List<FuncAppGroupResponseData.SubappTypes> searchSubApps(String searchString) {
        List<FuncAppGroupResponseData.SubappTypes> originTypes = getTypesWithFavorites();
        List<FuncAppGroupResponseData.SubappTypes> searchTypes = null;
        if (originTypes == null || originTypes.size() == 0) {
            return searchTypes;
        }
        if (TextUtils.isEmpty(searchString) || "".equals(searchString)) {
            return originTypes;
        }

        searchTypes = new ArrayList<>();
        // Only the list is copied. setSubapps below changes the group objects themselves, which
        // getTypesWithFavorites built just for this call.
        searchTypes.addAll(originTypes);
        for (int index = 0; index < searchTypes.size(); index++) {
            FuncAppGroupResponseData.SubappTypes types = searchTypes.get(index);
            List<SubApp> apps = types.getSubapps();
            List<SubApp> searchApps = new ArrayList<>();
            if (apps != null && apps.size() > 0) {
                for (int innerIndex = 0; innerIndex < apps.size(); innerIndex++) {
                    SubApp subApp = apps.get(innerIndex);
                    if (subApp != null) {
                        String name = subApp.getName();
                        if (!TextUtils.isEmpty(name) && name.indexOf(searchString) > -1) {
                            searchApps.add(subApp);
                        }
                    }
                }
            }
            types.setSubapps(searchApps);
        }
        return searchTypes;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later, translucency is cleared, the status bar is made transparent and
        // content is laid out beneath it, which is why initViews sizes the status spacer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        }
        setContentView(com.belvaza.enterprise.standard.R.layout.activity_sub_app);
        initViews();
        // Both are created before refresh starts the request whose success callback reads
        // favoriteStore.
        clickHandler = new AppLauncher(this);
        favoriteStore =  new AppUsageRecorder(this);
        refresh();
        // The views are shown directly rather than through showEnterAnimation, so the page appears
        // without a slide.
        titleLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
    }
}
