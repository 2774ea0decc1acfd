/*
 * Handles a scanned payment QR code and hands off to the next screen. An unsupported code is
 * rejected. Users without cached activation data go to PwdActivity. Otherwise an RSA-signed
 * request is posted to the URL carried in the code, and a successful reply goes to
 * PayConfirmActivity with a UserInfoVo built from the arguments. When context is an Activity, it
 * is finished on rejection, on a network error and after any reply, but not on the PwdActivity
 * branch.
 */
package com.drarara.mobile.supwisdomcard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.drarara.conmon.net.OkHttpUtils;
import cn.drarara.conmon.net.callback.JosnCallback;
import cn.drarara.conmon.net.err.ThrowableErr;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.conmon.response.BaseResp;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.DateUtil;
import cn.drarara.hce.util.HceCoreUtil;
import cn.drarara.hce.util.DrararaVirtualCardHelper;
import cn.drarara.hce.util.PreferUtil;
import cn.drarara.hce.util.ToastUtil;

import com.drarara.mobile.supwisdomcard.activity.PayConfirmActivity;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomActivate;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQrScan;
import com.drarara.mobile.virtualcard.acivity.BaseVirtualActivity;
import com.drarara.mobile.virtualcard.acivity.PwdActivity;
import com.drarara.mobile.virtualcard.utils.RSAUtil;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SupwisdomVirtualCardHelper {

    /**
     * 消费虚拟卡：根据二维码扫描结果跳转到对应页面
     *   （1）首先判断是否支持该应用的二维码，如果不支持，则提示并结束
     *   （2）判断是否需要设置支付密码，是则跳到一个支付密码设置页面（参见PwdActivity）
     *   （3）提交服务器进行二维码扫描，返回扫描结果，成功则跳转到PayConfirmActivity
     */
    public static void scanResultPay(final Context context, final String token, final String mobile, final String userName,
                                     final String outid, final String customerCode, final String customerName, final String customerLogo, final String ecardCode, final String qrCode) {
        // （1）首先判断是否支持该应用的二维码
        if (!HceCoreUtil.checkQrCodeSupportSupwisdom(qrCode)) {
            ToastUtil.showToast(context, "不支持此二维码！");
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return;
        }

        // （2）判断是否需要设置支付密码，是则跳到一个支付密码设置页面（参见PwdActivity）
        ResSupwisdomActivate resSupwisdomActivate = new PreferUtil(context).getSupwisdomKeyCache4Hce(customerCode, outid);
        // This activation record, read through PreferUtil rather than PreferUtilSW, supplies the
        // gid and the client private key used for signing. Without it no signed request can be
        // built, so the user is sent to set a payment password first.
        if (resSupwisdomActivate == null) {
            // 跳转到设置支付密码的界面
            final UserInfoVo vo = new UserInfoVo();
            vo.setSessionId(token);
            vo.setMobile(mobile);
            vo.setUserName(userName);
            vo.setOutId(outid);
            vo.setCustomerCode(customerCode);
            vo.setCustomerName(customerName);
            vo.setCustomerLogo(customerLogo);
            vo.setEcardCode(ecardCode);
            vo.setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
            vo.setType(2);
            Intent intent = new Intent(context, PwdActivity.class);
            intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, vo);
            context.startActivity(intent);
            return;
        }

        // （3）提交服务器进行二维码扫描
        final String url=qrCode.substring(HceCoreUtil.BELVAZA_QRCODE_PREFIX.length());
        String signData = "";
        String p_sign = "";
        String g_id =  resSupwisdomActivate.getGid();
        String op_code = outid;
        String t = DateUtil.getCurrDateTime();

        //签名值
        Map<String, String> prams = new HashMap<>();
        prams.put("s","wmxy");//系统标识
        prams.put("gid",g_id);
        prams.put("outid",op_code);

        prams.put("sign_method","RSA");
        prams.put("t",t);//设备时间
        // The string to sign is built before "sign" is added. The signature therefore covers s,
        // gid, outid, sign_method and t, and any parameter put into prams after this line would be
        // sent unsigned.
        signData = RSAUtil.formatUrlMapString(prams, false, false);
        try{
            // The UTF-8 bytes are signed with the cached client private key. Any failure is
            // rethrown as an unchecked RuntimeException, so scanResultPay throws to its caller and
            // no request is sent.
            p_sign =   RSAUtil.sign(signData.getBytes(Charset.forName("utf-8")), resSupwisdomActivate.getClientprikey());
            LogUtil.d("mtcle","需要签名数据："+ signData +"\n"+"签后base64："+p_sign);
            prams.put("sign",p_sign);
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException("数据转换异常！");
        }

        LogUtil.d("mtcle","请求URL："+url+"\n"+"请求参数："+prams);
        // Navigation after this point happens only inside the callback below.
        OkHttpUtils.post()
                .url(url)
                .params(prams)
                .build()
                .execute(new JosnCallback<ResSupwisdomQrScan>(ResSupwisdomQrScan.class) {

                    @Override
                    public void onError(Call call, Exception e) {
                        // The exception is mapped to a BaseResp only so that its message can be
                        // shown.
                        BaseResp errResp = ThrowableErr.onError(e);
                        ToastUtil.showToast(context,errResp.getResultMessage());
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }

                    @Override
                    public void onResponse(ResSupwisdomQrScan response) {
                        // Only retcode 0 counts as success. A null response or any other code
                        // takes the else branch.
                        if(response!=null && response.getRetcode()==0){
                            UserInfoVo vo = new UserInfoVo();
                            vo.setSessionId(token);
                            vo.setMobile(mobile);
                            vo.setUserName(userName);
                            vo.setOutId(outid);
                            vo.setCustomerCode(customerCode);
                            vo.setCustomerName(customerName);
                            vo.setCustomerLogo(customerLogo);
                            vo.setEcardCode(ecardCode);
                            vo.setHceStatus(UserInfoVo.HCE_STATUS_SUCCESS);

                            String server = url.substring(0, url.indexOf("/services/") + 10 - 1);
                            response.setServer(server);

                            Intent intent = new Intent(context, PayConfirmActivity.class);
                            intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, vo);
                            intent.putExtra("key_extra_qrscan", response);
                            context.startActivity(intent);
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }else{
                            // A null response shows no toast and only closes the screen.
                            if (response != null) {
                                ToastUtil.showToast(context, response.getRetmsg());
                            }
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    }
                });
    }

    /**
     * 停止HCE服务
     */
    public static void stopHCEService(Context context,int serviceType) {
        // Passes both arguments through to DrararaVirtualCardHelper unchanged.
        DrararaVirtualCardHelper.stopHCEService(context,serviceType);
    }
}
