/*
 * Splash screen that reads the user record from its launching intent and routes on its type. Type
 * 1 merges it with the cached record and asks the presenter for the virtual card status; type 2
 * queries a version and then a second card service; type 3 decides from the local cache alone. The
 * presenter answers through the View callbacks below, and these pick the next screen: new guide
 * page, face recognition, password/guide path, card home or the second service's card screen. The
 * static mOpenStatus must be set by startVitualCard first, because face recognition goes through
 * it. A face success then calls openVirtualS06002, whose answer enables the card, starts the HCE
 * service and opens the home screen.
 */
package com.drarara.mobile.virtualcard.acivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.R;
import cn.drarara.hce.bean.EcardCodeEnum;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.DrararaVirtualCardHelper;
import cn.drarara.hce.util.StringUtils;
import cn.drarara.hce.util.ToastUtil;
import cn.drarara.hce.widget.MyDialogBuilder;

import com.drarara.mobile.Constant;
import com.drarara.mobile.openapi.VirtualCardOpenApi;
import com.drarara.mobile.supwisdomcard.activity.SupwisdowActivity;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomHCEVersion;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQueryStatus;
import com.drarara.mobile.supwisdomcard.utils.PreferUtilSW;
import com.drarara.mobile.v8.entity.UserInfoV8;
import com.drarara.mobile.v8.presenter.SplashPresenterV8;
import com.drarara.mobile.virtualcard.bean.ResS06001;
import com.drarara.mobile.virtualcard.bean.ResS06002;
import com.drarara.mobile.virtualcard.contract.SplashContract;
import com.drarara.mobile.virtualcard.interfaceView.FromGuideCallback;
import com.drarara.mobile.virtualcard.interfaceView.OpenFaceRecognition;
import com.drarara.mobile.virtualcard.interfaceView.QueryOpenStatus;
import com.drarara.mobile.virtualcard.presenter.SplashPresenter;
import com.drarara.mobile.virtualcard.utils.BelvazaUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Routing state lives in newUserInfo and vcUserInfo, which the initData branch and the later
 * presenter callbacks read and replace in turn.
 */
public class VitualCardSplashAcivity extends BaseVirtualActivity<SplashPresenter> implements SplashContract.View {

    private static final String TAG = VitualCardSplashAcivity.class.getSimpleName();

    /**
     * Static so the value set by the static starter reaches the instance; startSupisdomCard does
     * not touch it, so it keeps whatever an earlier startVitualCard stored.
     */
    private static QueryOpenStatus mOpenStatus;

    /**
     * Working record merged from cache and intent; it is what gets saved to the cache and
     * forwarded, and toPwdActivity replaces it with whatever record it is given.
     */
    private UserInfoVo newUserInfo;

    /**
     * The record exactly as received in the "userInfo" extra; the face recognition choice is read
     * from here, not from newUserInfo.
     */
    private UserInfoVo vcUserInfo;

    /**
     * Code types of the cached record as it was before this launch's merge; isShowGuidePage
     * compares only its size against newCodeTypes.
     */
    private List<String> cacheCodeTypes = new ArrayList<>();


    /**
     * Code types sent in the intent, taken before any merge so they can be compared with the
     * cached list.
     */
    private List<String> newCodeTypes = new ArrayList<>();


    @Override
    protected boolean isChangeStatusBasr() {
        return false;
    }

    @Override
    protected boolean isTransparentStatus() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtal_card_activity_splash;
    }

    /**
     * 中断出现异常需要提示去校园卡助手的链接地址
     *
     * @param sessionId
     */
    @Override
    protected void showErrorToHelperDialog(final String message, final String sessionId) {
        // One builder is reused: if a previous dialog is still visible it is dismissed before
        // being reconfigured, so repeated errors do not stack dialogs.
        if (null == mErrorToHelperDialogBuilder) {
            mErrorToHelperDialogBuilder = MyDialogBuilder.getInstance(this);
        } else {
            if (mErrorToHelperDialogBuilder.isShowing()) {
                mErrorToHelperDialogBuilder.dismiss();
            }
        }
        mErrorToHelperDialogBuilder.setCancelable(true);
        mErrorToHelperDialogBuilder.withDividerLineShow(true);
        mErrorToHelperDialogBuilder.withContent(message);
        mErrorToHelperDialogBuilder.showAtCenter(true);
        // The help button formats the configured helper URL template with the session id, using a
        // fixed locale so the formatting does not change with the device language.
        mErrorToHelperDialogBuilder.withNegativetion("查看帮助", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorToHelperDialogBuilder.dismiss();
                BelvazaUtil.openBelvaZaWebView(VitualCardSplashAcivity.this, String.format(Locale.CHINA, VirtualCardConfig
                                .getVirtualCardHelper(),
                        sessionId));

            }
        });
        mErrorToHelperDialogBuilder.withOppotion("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorToHelperDialogBuilder.dismiss();
            }
        });
        mErrorToHelperDialogBuilder.show();
    }


    @Override
    protected void initData() {
        super.initData();
        // Requires the "userInfo" extra that both static starters put in; without it vcUserInfo is
        // null and the next line throws.
        vcUserInfo = (UserInfoVo) getIntent().getSerializableExtra("userInfo");
        newCodeTypes = vcUserInfo.getVirtualCardTypes();
        if (vcUserInfo.getType() == 1) {
            // The cache must be read before createUserInfoVo overwrites it, otherwise
            // cacheCodeTypes would already equal the new list and the guide check could never see
            // added types.
            newUserInfo = getPreferUtil().getCapUserInfoCache4Hce(vcUserInfo.getCustomerCode(), vcUserInfo.getOutId());
            if (newUserInfo != null) {
                cacheCodeTypes = newUserInfo.getVirtualCardTypes();
            }
            // A positive cached ASN replaces the incoming one before merging, because
            // createUserInfoVo copies asn from its argument; e.g. cached 12345 and incoming 0
            // gives a merged asn of 12345.
            if (newUserInfo != null && newUserInfo.getAsn() > 0) {
                vcUserInfo.setAsn(newUserInfo.getAsn());
            }

            // createUserInfoVo saves the merged result, so from here the cache and newUserInfo
            // hold the same values.
            newUserInfo = createUserInfoVo(vcUserInfo);
            // The V8 presenter is chosen in createPresenter; its service reads the current user
            // from the static set here, so this must happen before the status request.
            if (presenter instanceof SplashPresenterV8) {
                // datalook版本：V8Service 从这里取当前用户
                UserInfoV8 userInfoV8 = new UserInfoV8();
                userInfoV8.setCustomerCode(newUserInfo.getCustomerCode());
                userInfoV8.setIdSerial(newUserInfo.getOutId());
                userInfoV8.setSessionId(newUserInfo.getSessionId());
                userInfoV8.setUserName(newUserInfo.getUserName());
                VirtualCardOpenApi.setUserInfoV8(userInfoV8);
            }
            // The answer arrives in getVirtualCardStatus.
            presenter.getVirtualCardStatus(newUserInfo);
        } else if (vcUserInfo.getType() == 2) {
            // Chain for type 2: getVersion answers in getVersionData, which then asks for the
            // status answered in getSupwisdomStatusData.
            presenter.getVersion(vcUserInfo);
        } else if (vcUserInfo.getType() == 3) {
            // Type 3 makes no request: a cached ASN above zero opens the home screen directly,
            // otherwise the card is marked disabled and the older guide screen opens with no
            // callback.
            newUserInfo = getPreferUtil().getCapUserInfoCache4Hce(vcUserInfo.getCustomerCode(), vcUserInfo.getOutId());
            if (newUserInfo != null && newUserInfo.getAsn() > 0) {
                vcUserInfo.setAsn(newUserInfo.getAsn());
                newUserInfo = createUserInfoVo(vcUserInfo);
                openVirtualCard(newUserInfo, false);
            } else {
                vcUserInfo.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
                toVitualCardGuideActivity(vcUserInfo, null);
            }
        }
    }


    /**
     * Starts from the cached record so fields not copied here, such as card status and the
     * first-using flag, survive; with no cache a new record starts as first-using with status 0.
     * The listed fields are then overwritten from the argument, the e-card code and HCE status are
     * forced to fixed values, and the record is saved before being returned.
     */
    private UserInfoVo createUserInfoVo(UserInfoVo userInfo) {
        UserInfoVo vo = getPreferUtil().getCapUserInfoCache4Hce(userInfo.getCustomerCode(), userInfo.getOutId());
        if (vo == null) {
            vo = new UserInfoVo();
            vo.setFirstUsing(true);
            vo.setCardStatus((byte) 0);
        }
        vo.setType(userInfo.getType());
        vo.setCustomerCode(userInfo.getCustomerCode());
        vo.setAsn(userInfo.getAsn());
        vo.setEcardH5url(userInfo.getEcardH5url());
        vo.setCustomerid(userInfo.getCustomerid());
        vo.setCustomerLogo(userInfo.getCustomerLogo());
        vo.setCustomerName(userInfo.getCustomerName());
        vo.setEcardCode(EcardCodeEnum.ECODE_CAP_T.toString());
        vo.setHceStatus(UserInfoVo.HCE_STATUS_SUCCESS);
        vo.setMobile(userInfo.getMobile());
        vo.setOutId(userInfo.getOutId());
        vo.setSessionId(userInfo.getSessionId());
        vo.setUnitCode(userInfo.getUnitCode());
        vo.setUserName(userInfo.getUserName());
        vo.setVoiceContent(userInfo.getVoiceContent());
        vo.setAilipayUrl(userInfo.getAilipayUrl());
        vo.setIsUseFaceRecognition(userInfo.isUseFaceRecognition());
        vo.setVirtualCard(userInfo.isVirtualCard());
        vo.setVirtualCardTypes(userInfo.getVirtualCardTypes());
        vo.setRepaymentUrl(userInfo.getRepaymentUrl());
        vo.setIsShowAlipaycode(userInfo.isShowAlipaycode());
        vo.setIsFirstShowAlipaycode(userInfo.isFirstShowAlipaycode());
        getPreferUtil().saveHceCapUserInfoCache(vo.getCustomerCode(), vo.getOutId(), vo);
        return vo;
    }


    @Override
    protected SplashPresenter createPresenter() {
        // Comparing from the literal side avoids a NullPointerException when the version string is
        // null; any other value gets the plain presenter.
        if ("datalook".equals(VirtualCardOpenApi.getBaseInfoInterface().getECardVersion())) {
            return new SplashPresenterV8();
        }
        return new SplashPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading is shown on every resume and hidden by the callbacks, by back and by onDestroy.
        showLoading();
    }

    @Override
    public void onBackPressed() {
        // Back closes the splash directly after hiding the loader instead of calling super.
        hideLoading();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK also closes the splash, so the user does not come back
        // to it.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void showToastUI(String msg) {
        // Posted to the UI thread so it can be called from any thread the presenter answers on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(VitualCardSplashAcivity.this, msg);
            }
        });
    }

    @Override
    public void getVirtualCardStatus(ResS06001 resS06001) {
        // Result codes 0 and -200 go through routing. -300, -400, -500, -501 and -30 mark the card
        // disabled in the cache, show a message and finish. Any other code falls back to the
        // cached card status. Example: code 0, card status 1, not first using, guide flag stored,
        // cached status enabled: the status is set to enabled, saved, and the home screen opens.
        hideLoading();
        LogUtil.d(TAG, resS06001.toString());

        if (resS06001.getResultCode() == 0 || resS06001.getResultCode() == -200) {
            int virtualCardStatus = resS06001.getVirtualcardstatus();
            // A -200 in either the result code or the card status field is handled like card
            // status 0: guide page, else face recognition, else password path.
            if (resS06001.getResultCode() == -200 || virtualCardStatus == -200) {
                if (isShowGuidePage()) {
                    toGuideNewActivity(mfromGui, newUserInfo);
                    return;
                } else {
                    if (vcUserInfo.isUseFaceRecognition()) {
                        // Face recognition runs outside this class; it reports back through
                        // mOpendata (getFaceRecognition, usePwd, cancle).
                        mOpenStatus.setface(mOpendata);
                    } else {
                        // Without face recognition the disabled status is saved first, so the next
                        // launch also goes through verification.
                        newUserInfo.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
                        getPreferUtil().saveHceCapUserInfoCache(newUserInfo.getCustomerCode(), newUserInfo.getOutId(), newUserInfo);
                        toPwdActivity(newUserInfo, false);
                    }
                }
            } else {
                if (virtualCardStatus == 0) {
                    if (isShowGuidePage()) {
                        toGuideNewActivity(mfromGui, newUserInfo);
                    } else {
                        if (vcUserInfo.isUseFaceRecognition()) {
                            mOpenStatus.setface(mOpendata);
                        } else {
                            newUserInfo.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
                            getPreferUtil().saveHceCapUserInfoCache(newUserInfo.getCustomerCode(), newUserInfo.getOutId(), newUserInfo);
                            toPwdActivity(newUserInfo, false);
                        }
                    }
                } else {
                    if (isShowGuidePage()) {
                        toGuideNewActivity(mfromGui, newUserInfo);
                    } else {
                        // A cached disabled status keeps the user on the verification path even
                        // though the server reports a non-zero card status.
                        if (newUserInfo.getCardStatus() == UserInfoVo.CARDSTATUS_DISABLE) {
                            if (vcUserInfo.isUseFaceRecognition()) {

                                mOpenStatus.setface(mOpendata);
                            } else {
                                toPwdActivity(newUserInfo, false);
                            }
                        } else {
                            newUserInfo.setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
                            getPreferUtil().saveHceCapUserInfoCache(newUserInfo.getCustomerCode(), newUserInfo.getOutId(), newUserInfo);
                            openVirtualCard(newUserInfo, false);
                        }
                    }
                }
            }
        } else if (resS06001.getResultCode() == -300) {
            // Each of these codes does the same three steps, persist disabled, toast, finish, and
            // differs only in the message shown.
            newUserInfo.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
            getPreferUtil().saveHceCapUserInfoCache(newUserInfo.getCustomerCode(), newUserInfo.getOutId(), newUserInfo);
            showToastUI("该校园卡不存在或已注销！[06001]");
            finish();
        } else if (resS06001.getResultCode() == -400) {
            newUserInfo.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
            getPreferUtil().saveHceCapUserInfoCache(newUserInfo.getCustomerCode(), newUserInfo.getOutId(), newUserInfo);
            showToastUI("系统暂停该卡类型虚拟卡支付[06001]");
            finish();
        } else if (resS06001.getResultCode() == -500) {
            newUserInfo.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
            getPreferUtil().saveHceCapUserInfoCache(newUserInfo.getCustomerCode(), newUserInfo.getOutId(), newUserInfo);
            showToastUI("系统设置只允许绑定副卡");
            finish();
        } else if (resS06001.getResultCode() == -501) {
            newUserInfo.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
            getPreferUtil().saveHceCapUserInfoCache(newUserInfo.getCustomerCode(), newUserInfo.getOutId(), newUserInfo);
            showToastUI("系统设置只允许绑定主卡");
            finish();
        } else if (resS06001.getResultCode() == -30) {
            newUserInfo.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
            getPreferUtil().saveHceCapUserInfoCache(newUserInfo.getCustomerCode(), newUserInfo.getOutId(), newUserInfo);
            showToastUI(Constant.getErrMessage(resS06001.getResultCode()));
            finish();
        } else {
            // Unknown code: the decision uses only the locally cached status; here the enabled
            // status is set in memory only before opening home.
            if (newUserInfo.getCardStatus() == UserInfoVo.CARDSTATUS_DISABLE) {
                if (vcUserInfo.isUseFaceRecognition()) {

                    mOpenStatus.setface(mOpendata);
                } else {
                    toPwdActivity(newUserInfo, false);
                }
            } else {
                if (isShowGuidePage()) {
                    toGuideNewActivity(mfromGui, newUserInfo);
                } else {
                    newUserInfo.setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
                    openVirtualCard(newUserInfo, false);
                }
            }
        }
    }

    @Override
    public void getVirtualS06002(ResS06002 resS06002) {
        hideLoading();
        // 0 and 101 both count as success; only 101 carries a new ASN string, e.g. "987654"
        // becomes 987654L. If it does not parse, the old ASN is kept and the flow continues.
        if (resS06002.getResultCode() == 0 || resS06002.getResultCode() == 101) {
            if (resS06002.getResultCode() == 101) {
                LogUtil.i(TAG, "####S06002请求成功 newAsn：" + resS06002.getAsn());
                try {
                    long newAsn = Long.valueOf(resS06002.getAsn());
                    newUserInfo.setAsn(newAsn);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Status is enabled, first-using is cleared and the record saved before the HCE
            // service starts, so the service and the home screen see the same cached record.
            newUserInfo.setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
            newUserInfo.setFirstUsing(false);
            getPreferUtil().saveHceCapUserInfoCache(newUserInfo.getCustomerCode(), newUserInfo.getOutId(), newUserInfo);
            openHceService(newUserInfo);
            // true marks the home screen as reached after activation; every other caller passes
            // false.
            openVirtualCard(newUserInfo, true);
        } else {
            showToast(resS06002.getResultMessage());
            finish();
        }
    }

    /**
     * Passes the merged record's identity fields, session id and code types to the HCE service
     * starter.
     */
    private void openHceService(UserInfoVo userInfo) {
        //启动HCE服务
        long asn = userInfo.getAsn();
        String userName = userInfo.getUserName();
        String outId = userInfo.getOutId();
        String customerCode = userInfo.getCustomerCode();
        String customerName = userInfo.getCustomerName();
        String customerId = userInfo.getCustomerid();
        String mobile = userInfo.getMobile();
        DrararaVirtualCardHelper.startHCEService(this, userInfo.getSessionId(), asn, mobile, userName, outId, customerId, customerCode, customerName, userInfo.getVirtualCardTypes());
    }

    /**
     * First use always shows the guide; otherwise a stored guide flag suppresses it; otherwise it
     * shows only when the intent lists more code types than the cache did. E.g. cached [A], new
     * [A, B]: 2 > 1 gives true. A null list on either side gives false, and a swapped type with
     * the same count gives false.
     */
    private boolean isShowGuidePage() {
        boolean isShowGuidePage = false;
        if (newUserInfo.isFirstUsing()) {
            isShowGuidePage = true;
        } else {
            if (getPreferUtil().getTowCodeGuide(newUserInfo.getCustomerCode(), newUserInfo.getOutId())) {
                isShowGuidePage = false;
            } else {
                if (newCodeTypes != null && cacheCodeTypes != null) {
                    if (newCodeTypes.size() > cacheCodeTypes.size()) {
                        isShowGuidePage = true;
                    } else {
                        isShowGuidePage = false;
                    }
                } else {
                    isShowGuidePage = false;
                }

            }
        }
        return isShowGuidePage;
    }

    /**
     * Finishes after starting the home screen so back does not return to the splash.
     */
    private void openVirtualCard(UserInfoVo userInfoVo, boolean b) {
        //跳转到虚拟卡主页
        Intent intent = new Intent(VitualCardSplashAcivity.this, VirtualCardHomeActivity.class);
        intent.putExtra(VirtualCardHomeActivity.KEY_PARAM_FROM, b);
        intent.putExtra(KEY_PARAM_USERINFO, userInfoVo);
        startActivity(intent);
        finish();
    }

    /**
     * Handed to the new guide page; when the guide reports success, face recognition starts
     * through the static mOpenStatus with mOpendata.
     */
    FromGuideCallback mfromGui = new FromGuideCallback() {
        @Override
        public void Sucess() {
            hideLoading();
            LogUtil.d(TAG, "点开引导页跳转过来");
            mOpenStatus.setface(mOpendata);

        }
    };

    /**
     * Receives the outcome of the face recognition started with mOpenStatus.setface.
     */
    private OpenFaceRecognition mOpendata = new OpenFaceRecognition() {
        @Override
        public void err(String errmsg) {

        }

        @Override
        public void getFaceRecognition() {
            LogUtil.i(TAG, "人脸识别 成功");
            if (presenter != null) {
                LogUtil.i(TAG, "人脸识别 成功==" + newUserInfo.toString());
                // Activation request for the current newUserInfo; the loader stays up until
                // getVirtualS06002 hides it.
                presenter.openVirtualS06002(newUserInfo, 1);
                showLoading();
            } else {
                LogUtil.i(TAG, "人脸识别 成功==presenter=null");
            }
        }

        @Override
        public void usePwd() {
            hideLoading();
            // The cached copy is re-read and marked disabled so a later launch still requires
            // verification; the in-memory newUserInfo is the one passed on.
            UserInfoVo userInfo1 = newUserInfo == null ? null : getPreferUtil().getCapUserInfoCache4Hce(newUserInfo.getCustomerCode(), newUserInfo.getOutId());
            LogUtil.d(TAG, "人脸识别使用密码数据1==" + userInfo1);
            if (userInfo1 != null) {
                userInfo1.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
                getPreferUtil().saveHceCapUserInfoCache(userInfo1.getCustomerCode(), userInfo1.getOutId(), userInfo1);
            }
            LogUtil.d(TAG, "人脸识别使用密码数据2==" + newUserInfo);
            if (newUserInfo != null) {
                toPwdActivity(newUserInfo, true);
            } else {
                LogUtil.d(TAG, "人脸识别使用密码数据3==" + newUserInfo);
                return;
            }

        }

        @Override
        public void cancle() {
            // Cancelling face recognition closes the splash.
            hideLoading();
            finish();
        }

        @Override
        public void usePwdHalf() {

        }
    };


    /**
     * The loader is hidden only after the guide screen has been started.
     */
    private void toVitualCardGuideActivity(UserInfoVo userInfo, FromGuideCallback fromGuideCallback) {
        VitualCardGuideActivity.goTo(this, fromGuideCallback, userInfo);
        hideLoading();
    }

    private void toGuideNewActivity(FromGuideCallback fromGuideCallback, UserInfoVo userInfo) {
        VirtualCardGuideNewActivity.open(this, fromGuideCallback, userInfo);
    }

    /**
     * Stores the record as newUserInfo first, so a later face success sends this record to
     * openVirtualS06002, then closes the splash and opens the new guide page wired to mfromGui.
     */
    private void toPwdActivity(UserInfoVo userInfo, boolean isSus) {
        newUserInfo = userInfo;
        finish();
        VirtualCardGuideNewActivity.open(this, mfromGui, userInfo);
    }


    @Override
    public void getVersionData(ResSupwisdomHCEVersion resSupwisdomHCEVersion) {
        LogUtil.d("获取虚拟卡版本号", "数据为" + resSupwisdomHCEVersion.toString());
        if (resSupwisdomHCEVersion.getResultCode() == 0) {
            vcUserInfo.setVersion(resSupwisdomHCEVersion.getVersion());
            presenter.getSupwisdomStatus(vcUserInfo);

        } else {
            hideLoading();
            boolean isHce2 = false;
            PreferUtilSW sw = new PreferUtilSW(this);
            UserInfoVo userInfoVo = sw.getSupwisdomUserInfoCache4Hce(vcUserInfo.getCustomerCode(), vcUserInfo.getOutId());
            if (userInfoVo != null && !TextUtils.isEmpty(userInfoVo.getVersion()) && userInfoVo.getVersion().equals("2.0")) {
                if (userInfoVo.getHceStatus() == UserInfoVo.HCE_STATUS_SUCCESS) {
                    isHce2 = true;
                } else {
                    isHce2 = false;
                }
                // Time and money come from the intent and are saved before the card screen opens;
                // the splash is not finished on this branch.
                userInfoVo.setTime(vcUserInfo.getTime());
                userInfoVo.setMoney(vcUserInfo.getMoney());
                sw.saveHceSupwisdomUserInfoCache(vcUserInfo.getCustomerCode(), vcUserInfo.getOutId(), userInfoVo);
                Intent intent = new Intent(this, SupwisdowActivity.class);
                intent.putExtra(KEY_PARAM_USERINFO, userInfoVo);
                intent.putExtra("KEY_PARAM_HCE_SUPPORT", isHce2);
                startActivity(intent);

            } else {
                showToast(resSupwisdomHCEVersion.getResultMessage() + "==获取版本错误");
                finish();
            }
        }
    }

    @Override
    public void getSupwisdomStatusData(ResSupwisdomQueryStatus resSupwisdomQueryStatus) {
        hideLoading();
        if (resSupwisdomQueryStatus == null) {
            finish();
        } else {
            LogUtil.d("树维虚拟卡", "查询状态数据" + resSupwisdomQueryStatus.toString());
            PreferUtilSW sw = new PreferUtilSW(this);
            UserInfoVo userInfoVo = sw.getSupwisdomUserInfoCache4Hce(vcUserInfo.getCustomerCode(), vcUserInfo.getOutId());
            // 0 and -11112 are handled together; -11112, or a status of "disable", is treated as a
            // disabled card.
            if (resSupwisdomQueryStatus.getRetcode() == 0 || resSupwisdomQueryStatus.getRetcode() == -11112) {
                // The cached record is reused only when both its customer code and out id are
                // non-blank and equal the incoming ones; its display and session fields are then
                // refreshed from the intent.
                if (userInfoVo != null && !StringUtils.isBlank(userInfoVo.getCustomerCode()) && !StringUtils.isBlank(userInfoVo.getOutId()) && userInfoVo.getCustomerCode().equals(vcUserInfo.getCustomerCode()) && userInfoVo.getOutId().equals(vcUserInfo.getOutId())) {
                    userInfoVo.setType(2);
                    userInfoVo.setSessionId(vcUserInfo.getSessionId());
                    userInfoVo.setMobile(vcUserInfo.getMobile());
                    userInfoVo.setUserName(vcUserInfo.getUserName());
                    userInfoVo.setCustomerName(vcUserInfo.getCustomerName());
                    userInfoVo.setCustomerLogo(vcUserInfo.getCustomerLogo());
                    userInfoVo.setEcardCode(vcUserInfo.getEcardCode());
                    userInfoVo.setHceStatus(UserInfoVo.HCE_STATUS_SUCCESS);
                    userInfoVo.setAilipayUrl(vcUserInfo.getAilipayUrl());
                    // Disabled card with a matching cache: the record is set to enabled in memory
                    // and the password/guide path opens, without saving to the cache.
                    if (resSupwisdomQueryStatus.getRetcode() == -11112 || (!TextUtils.isEmpty(resSupwisdomQueryStatus.getStatus()) && resSupwisdomQueryStatus.getStatus().equals("disable"))) {
                        if (!TextUtils.isEmpty(vcUserInfo.getVersion())) {
                            userInfoVo.setVersion(vcUserInfo.getVersion());
                            userInfoVo.setTime(vcUserInfo.getTime());
                            userInfoVo.setMoney(vcUserInfo.getMoney());
                        }
                        userInfoVo.setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
                        toPwdActivity(userInfoVo, false);
                    } else if (!TextUtils.isEmpty(userInfoVo.getVersion()) && userInfoVo.getVersion().equals(vcUserInfo.getVersion())) {
                        if (!TextUtils.isEmpty(vcUserInfo.getVersion())) {
                            userInfoVo.setVersion(vcUserInfo.getVersion());
                            userInfoVo.setTime(vcUserInfo.getTime());
                            userInfoVo.setMoney(vcUserInfo.getMoney());
                        }
                        sw.saveHceSupwisdomUserInfoCache(vcUserInfo.getCustomerCode(), vcUserInfo.getOutId(), userInfoVo);
                        Intent intent = new Intent(this, SupwisdowActivity.class);
                        intent.putExtra(KEY_PARAM_USERINFO, userInfoVo);
                        intent.putExtra("KEY_PARAM_HCE_SUPPORT", resSupwisdomQueryStatus.isB());
                        startActivity(intent);
                        finish();
                    } else {
                        if (!TextUtils.isEmpty(vcUserInfo.getVersion())) {
                            userInfoVo.setVersion(vcUserInfo.getVersion());
                            userInfoVo.setTime(vcUserInfo.getTime());
                            userInfoVo.setMoney(vcUserInfo.getMoney());
                        }
                        toPwdActivity(userInfoVo, false);
                    }
                } else {
                    // No matching cache: a fresh record is built from the intent; version, time
                    // and money are copied only when a version was fetched.
                    UserInfoVo vo = new UserInfoVo();
                    if (!TextUtils.isEmpty(vcUserInfo.getVersion())) {
                        vo.setVersion(vcUserInfo.getVersion());
                        vo.setTime(vcUserInfo.getTime());
                        vo.setMoney(vcUserInfo.getMoney());
                    }
                    vo.setType(2);
                    vo.setSessionId(vcUserInfo.getSessionId());
                    vo.setMobile(vcUserInfo.getMobile());
                    vo.setUserName(vcUserInfo.getUserName());
                    vo.setOutId(vcUserInfo.getOutId());
                    vo.setCustomerCode(vcUserInfo.getCustomerCode());
                    vo.setCustomerName(vcUserInfo.getCustomerName());
                    vo.setCustomerLogo(vcUserInfo.getCustomerLogo());
                    vo.setEcardCode(vcUserInfo.getEcardCode());
                    vo.setHceStatus(UserInfoVo.HCE_STATUS_SUCCESS);
                    vo.setAilipayUrl(vcUserInfo.getAilipayUrl());
                    // A disabled card goes to the older guide screen with disabled status;
                    // otherwise it goes to the password/guide path marked enabled.
                    if (resSupwisdomQueryStatus.getRetcode() == -11112 || (!TextUtils.isEmpty(resSupwisdomQueryStatus.getStatus()) && resSupwisdomQueryStatus.getStatus().equals("disable"))) {
                        vo.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
                        toVitualCardGuideActivity(vo, null);
                    } else {
                        vo.setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
                        toPwdActivity(vo, false);
                    }
                }
            } else if (resSupwisdomQueryStatus.getRetcode() == 10001 || resSupwisdomQueryStatus.getRetcode() == 10007 || resSupwisdomQueryStatus.getRetcode() == 10003 || resSupwisdomQueryStatus.getRetcode() == 10004) {
                // Codes 10001, 10003, 10004 and 10007 still reach the card screen when a cached
                // record at version "2.0" exists; HCE support follows the cached HCE status.
                if (userInfoVo != null && !TextUtils.isEmpty(userInfoVo.getVersion()) && userInfoVo.getVersion().equals("2.0")) {
                    if (userInfoVo.getHceStatus() == UserInfoVo.HCE_STATUS_SUCCESS) {
                        resSupwisdomQueryStatus.setB(true);
                    } else {
                        resSupwisdomQueryStatus.setB(false);
                    }
                    userInfoVo.setType(2);
                    userInfoVo.setAilipayUrl(vcUserInfo.getAilipayUrl());
                    userInfoVo.setTime(vcUserInfo.getTime());
                    userInfoVo.setMoney(vcUserInfo.getMoney());
                    sw.saveHceSupwisdomUserInfoCache(vcUserInfo.getCustomerCode(), vcUserInfo.getOutId(), userInfoVo);
                    // 10001 opens the card screen without closing the splash; the other three open
                    // it only when the cached version equals the fetched one, otherwise they take
                    // the password path.
                    if (resSupwisdomQueryStatus.getRetcode() == 10001) {
                        if (userInfoVo.getVersion().equals("2.0")) {
                            Intent intent = new Intent(this, SupwisdowActivity.class);
                            intent.putExtra(KEY_PARAM_USERINFO, userInfoVo);
                            intent.putExtra("KEY_PARAM_HCE_SUPPORT", resSupwisdomQueryStatus.isB());
                            startActivity(intent);
                        }

                    } else {
                        if (userInfoVo.getVersion().equals(vcUserInfo.getVersion())) {
                            Intent intent = new Intent(this, SupwisdowActivity.class);
                            intent.putExtra(KEY_PARAM_USERINFO, userInfoVo);
                            intent.putExtra("KEY_PARAM_HCE_SUPPORT", resSupwisdomQueryStatus.isB());
                            startActivity(intent);
                            finish();
                        } else {
                            toPwdActivity(userInfoVo, false);
                        }
                    }

                } else {
                    // no cached user info when nothing was stored before
                    if (userInfoVo != null) {
                        // Without a "2.0" record any cached record is still updated and saved,
                        // then the server message is shown and the splash closes.
                        if (userInfoVo.getHceStatus() == UserInfoVo.HCE_STATUS_SUCCESS) {
                            resSupwisdomQueryStatus.setB(true);
                        } else {
                            resSupwisdomQueryStatus.setB(false);
                        }
                        userInfoVo.setType(2);
                        userInfoVo.setTime(vcUserInfo.getTime());
                        userInfoVo.setMoney(vcUserInfo.getMoney());
                        sw.saveHceSupwisdomUserInfoCache(vcUserInfo.getCustomerCode(), vcUserInfo.getOutId(), userInfoVo);
                    }
                    showToast(resSupwisdomQueryStatus.getRetmsg());
                    finish();
                }


            } else if (userInfoVo != null && !TextUtils.isEmpty(userInfoVo.getVersion()) && userInfoVo.getVersion().equals("2.0") && resSupwisdomQueryStatus.getRetcode() != 800122006) {
                // Any other code except 800122006 with a cached "2.0" record behaves like a
                // success: the record is enabled, then opened directly when the versions match.
                if (userInfoVo.getHceStatus() == UserInfoVo.HCE_STATUS_SUCCESS) {
                    resSupwisdomQueryStatus.setB(true);
                } else {
                    resSupwisdomQueryStatus.setB(false);
                }
                userInfoVo.setType(2);
                userInfoVo.setAilipayUrl(vcUserInfo.getAilipayUrl());
                userInfoVo.setTime(vcUserInfo.getTime());
                userInfoVo.setMoney(vcUserInfo.getMoney());
                userInfoVo.setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
                if (userInfoVo.getVersion().equals(vcUserInfo.getVersion())) {
                    sw.saveHceSupwisdomUserInfoCache(vcUserInfo.getCustomerCode(), vcUserInfo.getOutId(), userInfoVo);
                    Intent intent = new Intent(this, SupwisdowActivity.class);
                    intent.putExtra(KEY_PARAM_USERINFO, userInfoVo);
                    intent.putExtra("KEY_PARAM_HCE_SUPPORT", resSupwisdomQueryStatus.isB());
                    startActivity(intent);
                    finish();
                } else {
                    // Versions differ: the fetched version is stored and saved before the
                    // password/guide path.
                    userInfoVo.setType(2);
                    userInfoVo.setVersion(vcUserInfo.getVersion());
                    userInfoVo.setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
                    sw.saveHceSupwisdomUserInfoCache(vcUserInfo.getCustomerCode(), vcUserInfo.getOutId(), userInfoVo);
                    toPwdActivity(userInfoVo, false);
                }
            } else {
                showToast(resSupwisdomQueryStatus.getRetmsg());
                finish();

            }
        }

    }

    /**
     * 启动虚拟卡页面
     *
     * @param context     上下文
     * @param userInfoVo  用户信息
     */
    public static void startVitualCard(Context context, UserInfoVo userInfoVo,QueryOpenStatus openStatus) {
        // The callback is stored statically before launching because the new instance reads
        // mOpenStatus in its face recognition branches.
        mOpenStatus = openStatus;
        Intent intent = new Intent(context, VitualCardSplashAcivity.class);
        intent.putExtra("userInfo", userInfoVo);

        context.startActivity(intent);
    }

    /**
     * Same launch as startVitualCard, but mOpenStatus is left as it was.
     */
    public static void startSupisdomCard(Context context, UserInfoVo userInfoVo) {
        Intent intent = new Intent(context, VitualCardSplashAcivity.class);
        intent.putExtra("userInfo", userInfoVo);
        context.startActivity(intent);
    }


}
