/*
 * Drives the password step's three network requests and routes each outcome to PwdContract.View,
 * dropping results that arrive after the view has detached. getView() is cast to Context, so the
 * attached view must also be a Context. SupwisdomActivate chains two calls: it first asks whether
 * the device supports HCE, then requests activation and stamps that support flag onto the
 * activation result. openVirtualS06002 forwards to NetHceDataUtils, while openVirtualS06006 builds
 * and posts its own S01006 request and turns every outcome into a ResS01006 holding a code and a
 * message.
 */
package com.drarara.mobile.virtualcard.presenter;

import android.content.Context;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.mvp.BasePresenter;
import cn.drarara.conmon.net.OkHttpUtils;
import cn.drarara.conmon.net.callback.JosnCallback;
import cn.drarara.conmon.net.err.ThrowableErr;
import cn.drarara.conmon.response.BaseResp;
import cn.drarara.conmon.response.CommonDataResp;
import cn.drarara.hce.bean.ResHceSupport;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.DataTransferUtils;
import cn.drarara.hce.util.HceSupportUtils;
import cn.drarara.hce.util.StringUtils;

import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomActivate;
import com.drarara.mobile.supwisdomcard.utils.SWCommomUtils;
import com.drarara.mobile.virtualcard.bean.BaseBelvaZaReq;
import com.drarara.mobile.virtualcard.bean.ResS01006;
import com.drarara.mobile.virtualcard.bean.ResS06002;
import com.drarara.mobile.virtualcard.bean.S01006Req;
import com.drarara.mobile.virtualcard.contract.PwdContract;
import com.drarara.mobile.virtualcard.utils.NetHceDataUtils;

import okhttp3.Call;

public class PwdPresenter extends BasePresenter<PwdContract.View> implements PwdContract.Presenter {
    private static final String TAG = "PwdPresenter";
    @Override
    public void SupwisdomActivate(final UserInfoVo infoVo,final String devicecode) {
        HceSupportUtils.getSupportHce((Context) getView(), infoVo, new HceSupportUtils.getSupportHceCabackll() {
            @Override
            public void getSupportHceData(final ResHceSupport support) {
                // The activation request runs whatever the support answer is, since support only
                // decides the flag set below.
                SWCommomUtils.getResSupwisdomActivate((Context) getView(), infoVo, devicecode, true, new SWCommomUtils.GetSupwisdomActivateCallbalck() {
                    @Override
                    public void getResSupwisdomActivateData(ResSupwisdomActivate activate) {
                        if (isViewAttached()) {
                            // The flag is true only when getSupport() returns 1, so any other
                            // value, such as 0, gives false.
                            activate.setB(support.getSupport() == 1);
                            getView().supwisdomActivateData(activate);
                        }
                    }
                });
            }
        });
    }
    @Override
    public void openVirtualS06002(final UserInfoVo vo, int isGotoAli) {
        // isGotoAli is passed through unchanged, and the view receives the ResS06002 as delivered.
        NetHceDataUtils.openVirtual((Context) getView(), vo, isGotoAli,new NetHceDataUtils.openVirtualCallbalck() {
            @Override
            public void getOpenVirtualData(ResS06002 s) {
                if (isViewAttached()) {
                    getView().getVirtualS06002(s);
                }
            }
        });
    }
    @Override
    public void openVirtualS06006(UserInfoVo vo, String devicecode) {
        // The request is built from the user's unit code and customer id plus the device code
        // passed in.
        BaseBelvaZaReq req = new S01006Req(vo.getUnitCode(), vo.getCustomerid(),devicecode,1);
        // The request is wrapped under code "S01006" and posted to the TSM host joined with
        // VirtualCardConfig.DRARARA.
        String params = DataTransferUtils.createSupwisdomDataTransferReq((Context) getView(), "S01006", req.toString(), vo);
        String url = VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA;
        OkHttpUtils.postString().url(url).content(params).build().execute(new JosnCallback<CommonDataResp>(CommonDataResp.class) {
            @Override
            public void onError(Call call, Exception e) {
                if (isViewAttached()) {
                    // ThrowableErr turns a transport failure into a code and message, so the view
                    // sees the same ResS01006 shape it gets for server errors.
                    BaseResp resp = ThrowableErr.onError(e);
                    getView().getVirtualS06006(new ResS01006(resp.getResultCode(), resp.getResultMessage()));
                }
            }

            @Override
            public void onResponse(CommonDataResp resp) {
                if (isViewAttached()) {
                    // A nonzero outer code means the call as a whole failed, and that code and
                    // message are passed on unchanged.
                    if (resp.getResultCode() != 0) {
                        getView().getVirtualS06006(new ResS01006(resp.getResultCode(), resp.getResultMessage()));
                        return;
                    }
                    String data = resp.getData();
                    // A blank data payload gets code 10000 with a retry message, and a null parse
                    // result below gets the same.
                    if (StringUtils.isBlank(data)) {
                        getView().getVirtualS06006(new ResS01006(10000, "抱歉，请求无应答，请稍后重试！"));
                        return;
                    }
                    ResS01006 result = DataTransferUtils.json4ObjGson(data, ResS01006.class);
                    if (result == null) {
                        getView().getVirtualS06006(new ResS01006(10000, "抱歉，请求无应答，请稍后重试！"));
                    } else if (!result.is_result()) {
                        int code = result.getResultCode();
                        if (code == 0) {
                            code = 2102;
                        }
                        getView().getVirtualS06006(new ResS01006(code, result.get_message()));
                    } else {
                        // Codes 0 and 1 both count as success and are normalized to 0, with the
                        // inner message copied into resultMessage; for example, a successful
                        // response with code 1 reaches the view with code 0.
                        if (result.getResultCode() == 0 || result.getResultCode() == 1) {
                            result.setResultCode(0);
                            result.setResultMessage(result.get_message());
                            getView().getVirtualS06006(result);
                        } else {
                            // A successful flag with any other code, such as 5, is still passed on
                            // as a failure with that code.
                            getView().getVirtualS06006(new ResS01006(result.getResultCode(), result.getMessage()));
                        }
                    }
                }
            }
        });
    }
}
