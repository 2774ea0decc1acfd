/*
 * Lets the user pick a school during registration, third-party sign-in or a profile edit. A
 * location permission check leads to the last known device position, which is sent to the server.
 * The non-null schools in the reply become allSchools, while text typed in the search box is
 * matched through SchoolRegisterDbHelper into filteredSchools. refreshSchoolList decides which of
 * the two lists the adapter shows. onSchoolSelected acts on the tapped row according to thirdLogin
 * and entryFlag, both read from the launching intent in onCreate, which also starts a
 * SchoolSyncThread on each creation.
 */
package com.belvaza.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.AbstractActivity;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.remote.support.AbstractTaskCallback;
import com.beldatix.remote.support.TextProgressTaskCallback;
import com.belvaza.common.lib.permissions.utils.PermissionDialog;
import com.belvaza.common.lib.permissions.utils.PermissionGroups;
import com.belvaza.common.lib.permissions.utils.PermissionResultListener;
import com.belvaza.common.lib.permissions.utils.PermissionsUtil;
import com.belvaza.enterprise.standard.R;
import com.belvaza.push.PushUtils;
import com.belvaza.rest.entities.login.LoginResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.login.RegistThirdAccountRequest;
import com.belvaza.rest.entities.regist.RegistGetSchoolListByPositionReqData;
import com.belvaza.rest.entities.regist.RegistGetSchoolListByPositionResData;
import com.belvaza.rest.entities.regist.SchoolResult;
import com.belvaza.ui.activity.circleadapter.SchoolListAdapter;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.TraceLog;

import app.bbs.SchoolRegisterDbHelper;
import app.chat.task.SchoolSyncThread;
import app.chat.task.SplashDownloader;
import app.chat.task.ToastTaskCallback;

import java.util.ArrayList;
import java.util.List;

public class Register_SelectSchool1Activity extends AppBaseActivity {

    /**
     * Intent extra keys filled by createThirdLoginIntent and read back by onCreate and
     * loginWithThirdAccount.
     */
    public static final String KEY_THIRD_NICKNAME = "BUNDLE_KEY_THIRD_NICKNAME";
    public static final String KEY_THIRD_TYPE = "BUNDLE_KEY_THIRD_TYPE";
    public static final String KEY_THIRD_UNIONID = "BUNDLE_KEY_THIRD_UNIONID";
    public static final String KEY_THIRD_LOGIN = "BUNDLE_KEY_THIRD_LOGIN";
    public static final String KEY_THIRD_IMAGEURL = "BUNDLE_KEY_THIRD_IMAGEURL";

    protected static final int NO_ERROR_CODE = 0;

    protected static final int RESULT_OK_CODE = -1;
    protected static final int RESULT_FAILED_CODE = -2;

    private EditText schoolNameEdit;
    private ImageView clearInputButton;
    private TextView cancelButton;
    private LinearLayout locationLayout;
    private ListView schoolListView;
    private View emptyDataView;
    private ProgressBar progressBar;

    private SchoolRegisterDbHelper schoolSearcher;

    private SchoolListAdapter schoolAdapter;

    /**
     * Every non-null school from the latest position-based response; it stays null until that
     * response arrives, so an empty search box before then passes null to the adapter.
     */
    private List<SchoolResult> allSchools;

    /**
     * Local search results for the current non-empty search text; replaced on every keystroke and
     * shown only while the box has text.
     */
    private List<SchoolResult> filteredSchools;

    /**
     * True only when the launching intent carries KEY_THIRD_LOGIN set to true; selecting a school
     * then logs in instead of following entryFlag.
     */
    private boolean thirdLogin;

    /**
     * Entry screen taken from the optional int extra "flag"; R.id.my_profile_custom returns the
     * choice as a result, and any other value, including this default, continues to phone-number
     * registration.
     */
    private int entryFlag = R.id.btn_regist;

    private String[] locationPermissions = PermissionGroups.LOCATION_PERMISSIONS;

    /**
     * Builds the third-party registration request from the extras set by createThirdLoginIntent
     * plus the chosen school id, sent as its decimal string in customId; a missing extra arrives
     * as null.
     */
    private void loginWithThirdAccount(long schoolId) {
        String nickname = getIntent().getStringExtra(KEY_THIRD_NICKNAME);
        String thirdType = getIntent().getStringExtra(KEY_THIRD_TYPE);
        String unionId = getIntent().getStringExtra(KEY_THIRD_UNIONID);
        String imageUrl = getIntent().getStringExtra(KEY_THIRD_IMAGEURL);

        RegistThirdAccountRequest request = new RegistThirdAccountRequest();
        request.setUnionid(unionId);
        request.setCustomId(String.valueOf(schoolId));
        request.setNickname(nickname);
        request.setThirdImgUrl(imageUrl);
        request.setType(thirdType);

        requestRemoteText(request, this, new TextProgressTaskCallback<LoginUserResult>() {
            @Override
            protected ResponseData createResponseData(String requestData) {
                return new LoginResponseData();
            }

            @Override
            protected void success(LoginUserResult response) {
                // User info is stored and the login bean registered before the activity stack is
                // cleared and the index screen opened, then this screen finishes.
                Register_SelectSchool1Activity.this.getApplicationPreference().setUserInfo(response);
                SplashDownloader splashDownloader = new SplashDownloader();
                splashDownloader.downloadSplashAsync(response.getSchoolFlashPicPath(), Register_SelectSchool1Activity.this.getApplicationContext());
                Register_SelectSchool1Activity.this.addLoginUserBeanToFactory(response);
                TraceLog.debug(response.toString());
                AbstractActivity.clearActivitiesFromStack(Register_SelectSchool1Activity.this);
                Register_SelectSchool1Activity.this.openActivity(IndexActivity.class);
                Register_SelectSchool1Activity.this.finish();
            }
        });
    }

    /**
     * 根据位置信息获取学校列表
     */
    private void loadSchoolsByPosition(String latitude, String longitude) {
        // Coordinates arrive as strings made by double concatenation, e.g. 31.2 becomes "31.2".
        RegistGetSchoolListByPositionReqData requestData = new RegistGetSchoolListByPositionReqData();
        requestData.setLat(latitude);
        requestData.setLng(longitude);

        Log.i(TAG, "开始根据位置请求学校列表：" + requestData.toJsonString());

        requestRemoteText(requestData, this, new ToastTaskCallback<List<SchoolResult>>() {

            @Override
            protected ResponseData<List<SchoolResult>> createResponseData(String responseData) {
                return new RegistGetSchoolListByPositionResData();
            }

            @Override
            public boolean isServerFailed() {
                // Server failure and message paths hide both the progress bar and the dialog so
                // the screen does not stay in the loading state.
                hideLoading();
                return super.isServerFailed();
            }

            @Override
            public void responseEmpty() {
                // An empty response is routed through showMessage with empty text, which also
                // hides the loading indicators.
                showMessage("");
            }

            @Override
            protected void showMessage(String message) {
                super.showMessage(message);
                hideLoading();
            }

            @Override
            protected void success(List<SchoolResult> response) {
                // Loading views are only touched while the activity is not finishing; the list
                // below is rebuilt either way.
                if (!Register_SelectSchool1Activity.this.isFinishing()) {
                    hideLoading();
                    progressBar.setVisibility(View.GONE);
                }

                // A null or empty reply leaves the current list untouched and only shows a toast.
                if (response == null || response.size() == 0) {
                    showToastMessage("未获得企业信息");
                } else {
                    Log.i(AbstractTaskCallback.TAG, response.toString());

                    // A fresh list replaces allSchools and null entries are skipped, so [A, null,
                    // B] becomes [A, B]; refreshSchoolList shows it only if the search box is
                    // empty.
                    allSchools = new ArrayList<SchoolResult>();
                    for (SchoolResult result : response) {
                        if (result == null)
                            continue;

                        allSchools.add(result);
                    }

                    refreshSchoolList();
                }
            }
        });
    }

    /**
     * 选择企业回调函数
     */
    private void onSchoolSelected(int position) {
        // position indexes the adapter's current items, which are filteredSchools while the search
        // box has text and allSchools otherwise.
        SchoolResult selectedSchool = schoolAdapter.getItems().get(position);

        // 第三方登录时直接以所选企业登录
        if (thirdLogin) {
            loginWithThirdAccount(selectedSchool.getId());
            return;
        }

        // Profile-edit entry: the school name and the whole SchoolResult go back to the caller
        // with RESULT_OK and push state is reset; nothing is sent to the server here.
        if (entryFlag == R.id.my_profile_custom) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            bundle.putString("itemInfo", selectedSchool.getSchoolname());
            bundle.putSerializable("schoolInfo", selectedSchool);
            intent.putExtras(bundle);
            PushUtils.getPushInstance().reset();
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Any other entry continues registration, passing the school id as a string and the
            // school name to the phone-number screen; this screen is not finished.
            Intent intent = new Intent(this, Register_InputPhoneNumActivity.class);
            intent.putExtra("BUNDLE_KEY_SCHOOL_ID", "" + selectedSchool.getId());
            intent.putExtra("BUNDLE_KEY_SCHOOL_NAME", selectedSchool.getSchoolname());
            startActivity(intent);
        }
    }

    /**
     * 更新列表
     */
    private void refreshSchoolList() {
        // The search text, not which list is filled, picks the source: empty text shows allSchools
        // and never the empty view; otherwise filteredSchools is shown and the empty view appears
        // when it is null or has no rows.
        if (TextUtils.isEmpty(schoolNameEdit.getText().toString())) {
            schoolAdapter.setItems(allSchools);
            emptyDataView.setVisibility(View.GONE);
        } else {
            schoolAdapter.clearItems();
            schoolAdapter.setItems(filteredSchools);

            if (filteredSchools != null && filteredSchools.size() > 0) {
                emptyDataView.setVisibility(View.GONE);
            } else {
                emptyDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_register_selectschool;
    }

    private void checkLocationPermission() {
        // Location is requested only once every permission in the location group is granted,
        // either already or through the dialog; a denial sends no location request.
        if (PermissionsUtil.hasPermissions(this, locationPermissions)) {
            requestLocation();
        } else {
            PermissionsUtil.requestPermissions(this, com.belvaza.common.lib.R.string.permission_location_tip, PermissionDialog.TYPE_LOCATION, new PermissionResultListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    requestLocation();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {

                }
            }, locationPermissions);
        }
    }

    private void requestLocation() {

        // Both the inline progress bar and a dialog are shown; hideLoading clears them from the
        // failure branches here or from the school-list callbacks.
        progressBar.setVisibility(View.VISIBLE);

        showProgressDialog("正在获取位置信息");
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);

        String provider = "";
        // Only enabled providers are considered, and the network provider is chosen over GPS when
        // both are enabled.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            CustomToast.showText(this, "定位失败");
            hideLoading();
        }
        // Either the fine or the coarse grant is enough to read the last known location.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Only a cached fix is read and no updates are requested; a null result means no
            // school request is sent.
            Location loca = locationManager.getLastKnownLocation(provider);

            if (loca != null) {
                double longitude = loca.getLongitude();
                double latitude = loca.getLatitude();
                TraceLog.debug(TAG, "longitude = " + longitude);
                TraceLog.debug(TAG, "latitude = " + latitude);
                // Latitude goes first, matching loadSchoolsByPosition's parameter order.
                loadSchoolsByPosition(latitude + "", longitude + "");
            }
        } else {
            CustomToast.showText(this, "权限未授权，请先授权定位权限");
            hideLoading();
        }
    }

    /**
     * Looks up the views and starts the clear button, cancel button, location row, empty view and
     * progress bar hidden; their visibility later follows the search text and loading state.
     */
    private void initView() {
        setTitleMessage(getString(R.string.regist_selectenterprise));

        schoolNameEdit = (EditText) getViewById(R.id.edit_schoolname);

        clearInputButton = (ImageView) getViewById(R.id.btn_register_deleteinputedschoolname);
        clearInputButton.setVisibility(View.GONE);

        cancelButton = (TextView) getViewById(R.id.btn_cancle);
        cancelButton.setVisibility(View.GONE);

        locationLayout = (LinearLayout) getViewById(R.id.layout_location);
        locationLayout.setVisibility(View.GONE);

        schoolListView = (ListView) getViewById(R.id.listView_schoollist);
        schoolAdapter = new SchoolListAdapter(this);
        schoolListView.setAdapter(schoolAdapter);

        emptyDataView = getViewById(R.id.layout_empty_data);
        emptyDataView.setVisibility(View.GONE);

        progressBar = (ProgressBar) getViewById(com.belvaza.common.lib.R.id.progressBar1);
        progressBar.setVisibility(View.GONE);

        // 编辑框监听
        schoolNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change re-runs the refresh: empty text hides both buttons and falls back
                // to allSchools, while non-empty text shows them and queries the local database
                // through schoolSearcher, which onCreate creates before any user input arrives.
                if (TextUtils.isEmpty(s)) {
                    cancelButton.setVisibility(View.GONE);
                    clearInputButton.setVisibility(View.GONE);
                    refreshSchoolList();
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                    clearInputButton.setVisibility(View.VISIBLE);
                    filteredSchools = schoolSearcher.searchSchools(s.toString());
                    refreshSchoolList();
                }
            }
        });

        // 清空编辑框
        clearInputButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty value, which hides both
                // buttons and restores the full list; the cancel button below does the same.
                schoolNameEdit.setText("");
            }
        });

        // 取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                schoolNameEdit.setText("");
            }
        });

        // 定位按钮
        locationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 列表项选择监听
        schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSchoolSelected(position);
            }
        });
    }

    /**
     * Builds the launch intent for third-party sign-in; the type is stored as the next integer, so
     * "0" is sent as "1", and a non-numeric thirdType makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static Intent createThirdLoginIntent(Activity activity, String thirdType, String unionId, String nickName,
                                                String imageUrl) {
        Intent intent = new Intent();
        intent.setClass(activity, Register_SelectSchool1Activity.class);
        intent.putExtra(KEY_THIRD_IMAGEURL, imageUrl);
        intent.putExtra(KEY_THIRD_LOGIN, true);
        intent.putExtra(KEY_THIRD_NICKNAME, nickName);
        intent.putExtra(KEY_THIRD_UNIONID, unionId);
        int thirdTypeNum = Integer.parseInt(thirdType) + 1;
        intent.putExtra(KEY_THIRD_TYPE, String.valueOf(thirdTypeNum));
        return intent;
    }

    /**
     * Hides both loading indicators shown by requestLocation; used by the location failure
     * branches and the school-list callbacks.
     */
    protected void hideLoading() {
        progressBar.setVisibility(View.GONE);
        closeProgressDialog();
    }

    @Override
    protected void onCreate() {
        // initView runs first so the views and the adapter exist before any listener or callback
        // touches them.
        initView();

        // thirdLogin keeps its default false unless the extra is present.
        if (getIntent() != null && getIntent().hasExtra(KEY_THIRD_LOGIN)) {
            thirdLogin = getIntent().getBooleanExtra(KEY_THIRD_LOGIN, false);
        }
        SchoolSyncThread sync = new SchoolSyncThread(this);
        sync.start();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // An optional int extra "flag" overrides the default entry, and the profile entry also
            // retitles the screen.
            if (bundle.containsKey("flag")) {
                entryFlag = getIntent().getExtras().getInt("flag");
            }
        }
        if (entryFlag == R.id.my_profile_custom) {
            setTitleMessage("修改公司");
        }

        // Created after the text listener is registered; it is only used from onTextChanged, which
        // fires on user input after onCreate.
        schoolSearcher = new SchoolRegisterDbHelper(this);
    }
}
