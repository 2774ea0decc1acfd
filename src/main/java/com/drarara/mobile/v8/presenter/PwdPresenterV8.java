/*
 * Opens the virtual card service by sending an S01006 request with the user's password. For users
 * whose card types include "drararaCode", it also opens offline codes: it generates an SM2 key
 * pair, encrypts the password one character at a time with TripleDESUtils keyed by the session id,
 * and asks V8Service to open the offline code. On success the key pair and the returned
 * authorization info and date are saved in UserConfigV8, and the open status is set true. Every
 * outcome reaches the view through getVirtualS06006, and each callback checks isViewAttached
 * first; the offline step runs on a new thread and posts back through a Handler.
 */
package com.drarara.mobile.v8.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.net.OkHttpUtils;
import cn.drarara.conmon.net.callback.JosnCallback;
import cn.drarara.conmon.net.err.ThrowableErr;
import cn.drarara.conmon.response.BaseResp;
import cn.drarara.conmon.response.CommonDataResp;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.DataTransferUtils;
import cn.drarara.hce.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.v8.business.ErrorCode;
import com.drarara.mobile.v8.business.V8Service;
import com.drarara.mobile.v8.config.UserConfigV8;
import com.drarara.mobile.v8.entity.ECardResData;
import com.drarara.mobile.v8.entity.OpenOfflineCodeResult;
import com.drarara.mobile.v8.utils.TripleDESUtils;
import com.drarara.mobile.virtualcard.bean.BaseBelvaZaReq;
import com.drarara.mobile.virtualcard.bean.ResS01006;
import com.drarara.mobile.virtualcard.bean.S01006Req;
import com.drarara.mobile.virtualcard.business.QRUtils;
import com.drarara.mobile.virtualcard.presenter.PwdPresenter;

import okhttp3.Call;

public class PwdPresenterV8 extends PwdPresenter {

    /**
     * V8离线本地支付，申请离线码
     */
    private String openV8Offline(String[] password) throws Exception {
        // openV8Offline returns an empty string on success and otherwise an error text starting
        // with an ErrorCode constant; exceptions from key generation, the service call or JSON
        // parsing go to the caller. genSM2Key fills this two-element array, and only the public
        // key in keys[0] is sent to the server.
        String[] keys = new String[2];//0:pubkey 1:pridata
        int ret = QRUtils.genSM2Key(keys);
        // Any code other than 8000 counts as failure, e.g. ret 5 yields ErrorCode.open_gen_key
        // followed by "，生成密钥失败(5)".
        if (ret != 8000) {//生成密钥失败
            return ErrorCode.open_gen_key+String.format("，生成密钥失败(%s)", String.valueOf(ret));
        } else {
            V8Service service = new V8Service();
            ECardResData result = service.openOfflineCode(password, keys[0]);
            // A null response and an unsuccessful response get different ErrorCode prefixes, so
            // the caller's message shows which case happened.
            if (result == null){
                return ErrorCode.open_fail_null+"，开通失败";
            }
            if (!result.isSuccess()) {
                return ErrorCode.open_fail+result.getMessage();
            } else {
                // resultData is cast to String before parsing, so the service must return the open
                // result as a JSON string.
                OpenOfflineCodeResult openOfflineCodeResult = JSON.parseObject((String) result.getResultData(), OpenOfflineCodeResult.class);
                UserConfigV8.get().setUserPubKey(keys[0]);
                UserConfigV8.get().setUserPriKey(keys[1]);
                UserConfigV8.get().setAuthInfo(openOfflineCodeResult.getAuthorinfo());
                UserConfigV8.get().setAuthDate(openOfflineCodeResult.getAuthordate());
                // The open flag is written last, after the keys and authorization data are stored.
                UserConfigV8.get().setOpenStatus(true);
                // An empty string is the success signal that the caller tests with
                // TextUtils.isEmpty.
                return "";
            }
        }

    }

    /**
     * Delegates unchanged to the parent.
     */
    @Override
    public void openVirtualS06002(UserInfoVo userInfoVo, int i) {
        super.openVirtualS06002(userInfoVo, i);
    }

    @Override
    public void openVirtualS06006(final UserInfoVo userInfo, final String password) {
        BaseBelvaZaReq s01006Req = new S01006Req(userInfo.getUnitCode(), userInfo.getCustomerid(), password, 1);

        // The view is cast to Context here, so it must be a Context; the S01006 body is wrapped by
        // DataTransferUtils together with the user info.
        String reqData = DataTransferUtils.createSupwisdomDataTransferReq((Context) getView(), "S01006", s01006Req.toString(), userInfo);
        // JosnCallback parses the response body into CommonDataResp before onResponse runs.
        OkHttpUtils.postString().url(VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA).content(reqData).build().execute(new JosnCallback<CommonDataResp>(CommonDataResp.class) {
            @Override
            public void onError(Call call, Exception e) {
                if (isViewAttached()) {
                    // Network failures are turned into a BaseResp by ThrowableErr, and its code
                    // and message are reported.
                    BaseResp baseResp = ThrowableErr.onError(e);
                    getView().getVirtualS06006(new ResS01006(baseResp.getResultCode(), baseResp.getResultMessage()));
                }
            }

            @Override
            public void onResponse(CommonDataResp resCommonData) {
                if (isViewAttached()) {

                    // A nonzero outer result code goes straight to the view, without parsing data.
                    if (resCommonData.getResultCode() != 0) {
                        getView().getVirtualS06006(new ResS01006(resCommonData.getResultCode(), resCommonData.getResultMessage()));
                        return;
                    }

                    String data = resCommonData.getData();

                    // Blank data and data that parses to null both report code 10000 with the same
                    // retry message.
                    if (StringUtils.isBlank(data)) {
                        getView().getVirtualS06006(new ResS01006(10000, "抱歉，请求无应答，请稍后重试！"));
                        return;
                    }
                    final ResS01006 resS01006 = DataTransferUtils.json4ObjGson(data, ResS01006.class);

                    if (resS01006 == null) {
                        getView().getVirtualS06006(new ResS01006(10000, "抱歉，请求无应答，请稍后重试！"));
                    } else {
                        //开通业务服务解析
                        if (resS01006.is_result()) {
                            // Codes 1 and 0 both count as success; any other code with is_result
                            // true is reported with getMessage.
                            if (resS01006.getResultCode() == 1 || resS01006.getResultCode() == 0) {// 成功、已开通
                                // ---------------------------------------v8接入begin-------------------------------------------
                                if (userInfo.getVirtualCardTypes() == null || !userInfo.getVirtualCardTypes().contains("drararaCode")) {
                                    // Users with no card type list, or without "drararaCode",
                                    // finish here; the code is set to 0, so an already-open result
                                    // (1) is also reported as plain success.
                                    resS01006.setResultCode(0);
                                    resS01006.setResultMessage(resS01006.get_message());

                                    getView().getVirtualS06006(resS01006);
                                    return;
                                }

                                // The Handler is bound to the thread running onResponse, so the
                                // posted Runnables run there; that thread must have a Looper.
                                final Handler handler = new Handler();
                                new Thread() {
                                    public void run() {
                                        try {
                                            // Each character is encrypted on its own with the
                                            // session id as key, e.g. "123456" becomes a
                                            // six-element array with one ciphertext per digit.
                                            String[] password_str = new String[password.length()];
                                            for (int i = 0; i < password.length(); i++) {
                                                password_str[i] = TripleDESUtils.encrypt(userInfo.getSessionId(), String.valueOf(password.charAt(i)));
                                            }
                                            final String result = openV8Offline(password_str);
                                            if (TextUtils.isEmpty(result)) {
                                                // On success the same resS01006 object is reused,
                                                // with its code set to 0 and its message taken from
                                                // get_message.
                                                resS01006.setResultCode(0);
                                                resS01006.setResultMessage(resS01006.get_message());

                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The view is checked again when the Runnable runs,
                                                        // because it may have been detached during the
                                                        // background work.
                                                        if (isViewAttached()) {
                                                            getView().getVirtualS06006(resS01006);
                                                        }
                                                    }
                                                });
                                            } else {
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (isViewAttached()) {
                                                            // An offline-open failure is reported with code -1
                                                            // and the error text returned by openV8Offline.
                                                            getView().getVirtualS06006(new ResS01006(-1, result));
                                                        }
                                                    }
                                                });
                                            }
                                        } catch (final Exception e) {
                                            e.printStackTrace();
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isViewAttached()) {
                                                        // An exception is also reported with -1, using
                                                        // ErrorCode.open_error and the exception message.
                                                        getView().getVirtualS06006(new ResS01006(-1, ErrorCode.open_error+"，"+e.getMessage()));
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }.start();


                                // ---------------------------------------v8接入end-------------------------------------------
                            } else {
                                getView().getVirtualS06006(new ResS01006(resS01006.getResultCode(), resS01006.getMessage()));
                            }
                        } else {
                            // When is_result is false, a code of 0 is replaced by 2102, so the
                            // failure is not reported as 0; any other code passes through
                            // unchanged.
                            getView().getVirtualS06006(new ResS01006(resS01006.getResultCode() == 0 ? 2102 : resS01006.getResultCode(), resS01006.get_message()));
                        }
                    }
                }
            }
        });
    }
}
