/*
 * Runs the client side of a card payment feature, with each call reporting its outcome to a
 * single-method callback interface rather than returning a value. An activation call creates an
 * RSA key pair, sends the public half to the server and caches the returned record by customer
 * code and out id. Every other card call reads that record first and answers a not-activated code
 * without any network call when it is missing; only the version query skips it. Most calls turn a
 * request bean into a map, sign it with the cached client private key, and then either wrap it in
 * a command envelope posted to the TSM host or post it as a form to the server named in a scanned
 * QR result. Gateway replies are checked in the same order each time: transport result code, blank
 * data, an error object recognised by its key names, and finally the typed response.
 */
package com.drarara.mobile.supwisdomcard.utils;

import android.content.Context;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.net.OkHttpUtils;
import cn.drarara.conmon.net.builder.PostFormBuilder;
import cn.drarara.conmon.net.callback.JosnCallback;
import cn.drarara.conmon.net.err.ThrowableErr;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.conmon.response.BaseResp;
import cn.drarara.conmon.response.CommonDataResp;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.CapecHceCoreUtil;
import cn.drarara.hce.util.DataTransferUtils;
import cn.drarara.hce.util.DateUtil;
import cn.drarara.hce.util.PreferUtil;
import cn.drarara.hce.util.StringUtils;

import com.drarara.mobile.supwisdomcard.bean.HceVersionReq;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomActivate;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomCardPay;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomCardPayCheck;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomCardPayPwdConfirm;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomCardPwdPayStatus;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomCardPwdPaySwitch;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomHCEVersion;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQrScan;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQueryStatus;
import com.drarara.mobile.supwisdomcard.bean.SupwisdomActivate;
import com.drarara.mobile.supwisdomcard.bean.SupwisdomCardPay;
import com.drarara.mobile.supwisdomcard.bean.SupwisdomCardPayCheck;
import com.drarara.mobile.supwisdomcard.bean.SupwisdomCardPayPwdConfirm;
import com.drarara.mobile.supwisdomcard.bean.SupwisdomCardPwdPayStatus;
import com.drarara.mobile.supwisdomcard.bean.SupwisdomCardPwdPaySwitch;
import com.drarara.mobile.supwisdomcard.bean.SupwisdomQueryStatus;
import com.drarara.mobile.virtualcard.bean.ResBelvaZa;
import com.drarara.mobile.virtualcard.utils.RSAUtil;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class SWCommomUtils {

    /**
     * Log tag used only by the pay-status parse failure log; the other methods pass their own
     * literal tags.
     */
    private static String TAG = "SWCommomUtils";

    /**
     * Produces the activation record for one customer. Unless isForceActivate is set, a cached
     * record for the customer code and out id is returned at once, and a missing cache with blank
     * activateInput yields code -11112 without any network call. Otherwise activateInput is
     * converted and parsed into a bean whose pwd and uuid are reused, a fresh RSA key pair is
     * made, and the public key goes to the gateway under the sw_activate command. A reply with
     * retcode 0 is the only case that is cached, after the private key and clock offset have been
     * added to it.
     */
    public static void getResSupwisdomActivate(Context mContext, final UserInfoVo userInfoVo, String activateInput, boolean isForceActivate, final GetSupwisdomActivateCallbalck getSupwisdomActivateCallbalck) {
        final PreferUtil preferUtil = new PreferUtil(mContext);
        // A forced activation skips both the cache lookup and the blank-input check, so it goes on
        // to parse the input and contact the server even when a cached record exists.
        if (!isForceActivate) {
            //查询上一次缓存的初始化结果，如果有，就直接返回之前的key，不需要再进行激活
            ResSupwisdomActivate resSupwisdomActivate = preferUtil.getSupwisdomKeyCache4Hce(userInfoVo.getCustomerCode(), userInfoVo.getOutId());
            if (resSupwisdomActivate != null) {
                getSupwisdomActivateCallbalck.getResSupwisdomActivateData(resSupwisdomActivate);
                return;
            } else {
                if (StringUtils.isBlank(activateInput)) {
                    getSupwisdomActivateCallbalck.getResSupwisdomActivateData(new ResSupwisdomActivate(-11112, "功能未激活，请激活后使用！"));
                    return;
                }
            }
        }

        SupwisdomActivate activate = null;
        try {
            // The input is passed through doRequsetDataConvert and then parsed as JSON. A null
            // result and any exception both end in the same 10004 reply, so callers cannot tell
            // the two apart.
            activate = DataTransferUtils.json4Obj(CapecHceCoreUtil.doRequsetDataConvert(mContext, activateInput), SupwisdomActivate.class);
            if (activate == null) {
                getSupwisdomActivateCallbalck.getResSupwisdomActivateData(new ResSupwisdomActivate(10004, "数据异常，请稍后重试！"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            getSupwisdomActivateCallbalck.getResSupwisdomActivateData(new ResSupwisdomActivate(10004, "数据异常，请稍后重试！"));
            return;
        }

        String publickey = null, prikey = null;
        try {
            //随机生成客户端密钥
            Map<String, Object> keyMap = RSAUtil.genKeyPair();
            publickey = RSAUtil.getPublicKey(keyMap);
            prikey = RSAUtil.getPrivateKey(keyMap);
        } catch (Exception e) {
            e.printStackTrace();
            getSupwisdomActivateCallbalck.getResSupwisdomActivateData(new ResSupwisdomActivate(10004, "数据异常，请稍后重试！"));
            return;
        }

        // Only pwd and uuid are taken from the parsed input; customer code, out id and mobile come
        // from userInfoVo, and the public key is the one just generated.
        SupwisdomActivate swActivate = new SupwisdomActivate(userInfoVo.getCustomerCode(), userInfoVo.getOutId(),
                activate.getPwd(), activate.getUuid(), userInfoVo.getMobile(), publickey);
        // Wraps the bean's string form in a gateway envelope tagged with the command name. The
        // other gateway calls in this class differ from this one only in that tag and in the bean
        // they send.
        String doRequestDataStr = DataTransferUtils.createSupwisdomDataTransferReq(mContext, "sw_activate", swActivate.toString(), userInfoVo);

        // Copied into a final local so the anonymous callback below can read it once the reply
        // arrives.
        final String finalPrikey = prikey;
        OkHttpUtils.postString()
                .url(VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA)
                .content(doRequestDataStr)
                .build()
                .execute(new JosnCallback<CommonDataResp>(CommonDataResp.class) {
                     @Override
                     public void onError(Call call, Exception e) {
                         // Any transport failure maps to 10004 with a fixed message; the exception
                         // itself is dropped.
                         getSupwisdomActivateCallbalck.getResSupwisdomActivateData(new ResSupwisdomActivate(10004, "抱歉，服务开小差了~"));
                     }

                     @Override
                     public void onResponse(CommonDataResp response) {
                         // A non-zero gateway result code is passed on with the gateway's own
                         // message before the data payload is looked at.
                         if (response.getResultCode() != 0) {
                             getSupwisdomActivateCallbalck.getResSupwisdomActivateData(new ResSupwisdomActivate(response.getResultCode(), response.getResultMessage()));
                             return;
                         }
                         String data = response.getData();
                         if (StringUtils.isBlank(data)) {
                             getSupwisdomActivateCallbalck.getResSupwisdomActivateData(new ResSupwisdomActivate(10000, "抱歉，请求无应答，请稍后重试！"));
                         } else {
                             // An error object is recognised by substring checks for all three key
                             // names, not by parsing first. A matching error whose _code is 0 is
                             // still reported as a failure, with 10004 used in place of 0; for
                             // example _code 0 with message x becomes code 10004, message x, while
                             // _code 7 stays 7.
                             if (data.contains("_code") && data.contains("_result") && data.contains("_message")) {
                                 ResBelvaZa resBelvaZa = DataTransferUtils.json4Obj(data, ResBelvaZa.class);
                                 if (resBelvaZa != null) {
                                     getSupwisdomActivateCallbalck.getResSupwisdomActivateData(new ResSupwisdomActivate(resBelvaZa.get_code() != 0 ? resBelvaZa.get_code() : 10004, resBelvaZa.get_message()));
                                 } else {
                                     getSupwisdomActivateCallbalck.getResSupwisdomActivateData(new ResSupwisdomActivate(10004, "抱歉，服务开小差了~"));
                                 }
                             } else {
                                 ResSupwisdomActivate resSupwisdomActivate = DataTransferUtils.json4Obj(data, ResSupwisdomActivate.class);
                                 if (resSupwisdomActivate == null) {
                                     LogUtil.e("swActivate", "json4Obj is null");
                                     getSupwisdomActivateCallbalck.getResSupwisdomActivateData(new ResSupwisdomActivate(10004, "抱歉，服务开小差了~"));
                                 } else {
                                     // A non-zero retcode is handed back as the server sent it,
                                     // with a generic message filled in only when retmsg is blank;
                                     // such a record is never cached, so the next non-forced call
                                     // still finds no cache.
                                     if (resSupwisdomActivate.getRetcode() != 0) {
                                         if (StringUtils.isBlank(resSupwisdomActivate.getRetmsg()))
                                             resSupwisdomActivate.setRetmsg("抱歉，服务开小差了~");
                                         getSupwisdomActivateCallbalck.getResSupwisdomActivateData(resSupwisdomActivate);
                                     } else {
                                         //手动设置私钥
                                         resSupwisdomActivate.setClientprikey(finalPrikey);
                                         //计算本地与服务器时间差(补回程时间误差)
                                         resSupwisdomActivate.setTimeDiff(DateUtil.compareTimesDiff(resSupwisdomActivate.getServerutc() * 1000L) - 3000L);

                                         //保存该客户当前的激活码
                                         preferUtil.saveHceSupwisdomKeyCache(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), resSupwisdomActivate);

                                         // The callback fires after the record, now holding the
                                         // private key and the time offset, has been saved, so a
                                         // follow-up call made from the callback finds the cache
                                         // filled. The offset is compareTimesDiff of serverutc
                                         // scaled from seconds to milliseconds, minus 3000; for
                                         // example a result of 5000 is stored as 2000.
                                         getSupwisdomActivateCallbalck.getResSupwisdomActivateData(resSupwisdomActivate);
                                     }
                                 }
                             }
                         }

                     }
                 }

                );
    }

    /**
     * Queries the card status for the activated customer. Without a cached activation record it
     * answers -11112 and sends nothing. The request uses the cached record's outid and gid, is
     * signed with the cached client private key and goes to the gateway as sw_querystatus; any
     * exception thrown while building or sending it is answered with 10004.
     */
    public static void SupwisdomQueryStatus(final Context mContext, UserInfoVo userInfoVo, final GetSupwisdomStatusCallbalck getSupwisdomStatusCallbalck) {
        try {
            PreferUtil preferUtil = new PreferUtil(mContext);
            ResSupwisdomActivate resSupwisdomActivate = preferUtil.getSupwisdomKeyCache4Hce(userInfoVo.getCustomerCode(), userInfoVo.getOutId());
            if (resSupwisdomActivate == null) {
                getSupwisdomStatusCallbalck.getStatus(new ResSupwisdomQueryStatus(-11112, "功能未激活，请激活后使用！"));
                return;
            }
            // Takes the out id from the cached record, whereas the pay-switch and pay-status calls
            // take it from userInfoVo.
            SupwisdomQueryStatus sw = new SupwisdomQueryStatus(userInfoVo.getCustomerCode(), resSupwisdomActivate.getOutid(), resSupwisdomActivate.getGid(), DateUtil.getCurrDateTime());
            // The bean is serialised and parsed back into a map so formatUrlMap can build the text
            // that is signed. Signing happens before setSign, so the signature covers the fields
            // without the sign itself, and setSign must come before the toString call that builds
            // the envelope or the sign would not be sent.
            Map<String, Object> transMap = DataTransferUtils.json4Obj(sw.toString(), Map.class);
            // Gateway calls sign the output of formatUrlMap, while the form posts to the QR server
            // sign formatUrlMapString; swapping either changes the signed bytes. The text is
            // encoded as UTF-8 before signing.
            String sign = RSAUtil.sign(RSAUtil.formatUrlMap(transMap, false, false).getBytes(Charset.forName("utf-8")), resSupwisdomActivate.getClientprikey());
            sw.setSign(sign);

            String doRequestDataStr = DataTransferUtils.createSupwisdomDataTransferReq(mContext, "sw_querystatus", sw.toString(), userInfoVo);
            OkHttpUtils.postString()
                    .url(VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA)
                    .content(doRequestDataStr)
                    .build()
                    .execute(new JosnCallback<CommonDataResp>(CommonDataResp.class) {
                                 @Override
                                 public void onError(Call call, Exception e) {
                                     getSupwisdomStatusCallbalck.getStatus(new ResSupwisdomQueryStatus(10004, "抱歉，服务开小差了~"));
                                 }

                                 @Override
                                 public void onResponse(CommonDataResp response) {
                                     // Same order of checks as activation: gateway code, blank
                                     // data, error object with 0 replaced by 10004, then the typed
                                     // status. A typed reply is passed on whether or not its
                                     // retcode is 0; only a blank retmsg on a failed reply is
                                     // replaced.
                                     if (response.getResultCode() != 0) {
                                         getSupwisdomStatusCallbalck.getStatus(new ResSupwisdomQueryStatus(response.getResultCode(), response.getResultMessage()));
                                     } else {
                                         String data = response.getData();
                                         if (StringUtils.isBlank(data)) {
                                             getSupwisdomStatusCallbalck.getStatus(new ResSupwisdomQueryStatus(10000, "抱歉，请求无应答，请稍后重试！"));
                                         } else {
                                             if (data.contains("_code") && data.contains("_result") && data.contains("_message")) {
                                                 ResBelvaZa resBelvaZa = DataTransferUtils.json4Obj(data, ResBelvaZa.class);
                                                 if (resBelvaZa != null) {
                                                     getSupwisdomStatusCallbalck.getStatus(new ResSupwisdomQueryStatus(resBelvaZa.get_code() != 0 ? resBelvaZa.get_code() : 10004, resBelvaZa.get_message()));
                                                 } else {
                                                     getSupwisdomStatusCallbalck.getStatus(new ResSupwisdomQueryStatus(10004, "抱歉，服务开小差了~"));
                                                 }
                                             } else {

                                                 ResSupwisdomQueryStatus resSW = DataTransferUtils.json4Obj(data, ResSupwisdomQueryStatus.class);

                                                 if (resSW == null) {
                                                     LogUtil.e("swQueryStatus", "json4Obj is null");
                                                     getSupwisdomStatusCallbalck.getStatus(new ResSupwisdomQueryStatus(10004, "抱歉，服务开小差了~"));
                                                 } else if (resSW.getRetcode() != 0) {
                                                     if (StringUtils.isBlank(resSW.getRetmsg()))
                                                         resSW.setRetmsg("抱歉，服务开小差了~");
                                                     getSupwisdomStatusCallbalck.getStatus(resSW);
                                                 } else {
                                                     getSupwisdomStatusCallbalck.getStatus(resSW);
                                                 }
                                             }

                                         }

                                     }
                                 }
                             }
                    );
        } catch (Exception e) {
            // Catches failures from the cache read, JSON conversion, signing or request building,
            // logs the message and reports 10004.
            e.printStackTrace();
            LogUtil.e("swQueryStatus", e.getMessage());
            getSupwisdomStatusCallbalck.getStatus(new ResSupwisdomQueryStatus(10004, "抱歉，服务开小差了~"));
        }

    }

    /**
     * Sets the switch named switchName to switchValue for the activated customer; neither argument
     * is checked here. The signed request, built from userInfoVo's out id, the cached gid and the
     * current time, goes to the gateway as sw_cardpwdpayswitch. A typed reply is passed on as is,
     * without the blank-message fill done by the status query.
     */
    public static void SupwisdomCardPaySwitch(final Context mContext, final UserInfoVo userInfoVo, String switchName, int switchValue, final GetSupwisdomPaySwitchCallbalck getSupwisdomPaySwitchCallbalck) {
        try {

            PreferUtil preferUtil = new PreferUtil(mContext);
            ResSupwisdomActivate resSupwisdomActivate = preferUtil.getSupwisdomKeyCache4Hce(userInfoVo.getCustomerCode(), userInfoVo.getOutId());
            if (resSupwisdomActivate == null) {
                getSupwisdomPaySwitchCallbalck.supwisdomCardPwdPaySwitch(new ResSupwisdomCardPwdPaySwitch(-11112, "功能未激活，请激活后使用！"));
                return;
            }

            SupwisdomCardPwdPaySwitch swcpp = new SupwisdomCardPwdPaySwitch(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), resSupwisdomActivate.getGid(), switchName, switchValue, DateUtil.getCurrDateTime());
            Map<String, Object> transMap = DataTransferUtils.json4Obj(swcpp.toString(), Map.class);
            String sign = RSAUtil.sign(RSAUtil.formatUrlMap(transMap, false, false).getBytes(Charset.forName("utf-8")), resSupwisdomActivate.getClientprikey());
            swcpp.setSign(sign);

            String doRequestDataStr = DataTransferUtils.createSupwisdomDataTransferReq(mContext, "sw_cardpwdpayswitch", swcpp.toString(), userInfoVo);
            OkHttpUtils.postString()
                    .url(VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA)
                    .content(doRequestDataStr)
                    .build()
                    .execute(new JosnCallback<CommonDataResp>(CommonDataResp.class) {
                                 @Override
                                 public void onError(Call call, Exception e) {
                                     // Calls the base callback's onError before reporting 10004;
                                     // the other gateway callbacks here do not.
                                     super.onError(call, e);
                                     getSupwisdomPaySwitchCallbalck.supwisdomCardPwdPaySwitch(new ResSupwisdomCardPwdPaySwitch(10004, "抱歉，服务开小差了~"));
                                 }

                                 @Override
                                 public void onResponse(CommonDataResp response) {
                                     if (response.getResultCode() != 0) {
                                         getSupwisdomPaySwitchCallbalck.supwisdomCardPwdPaySwitch(new ResSupwisdomCardPwdPaySwitch(response.getResultCode(), response.getResultMessage()));
                                     } else {
                                         String data = response.getData();
                                         if (StringUtils.isBlank(data)) {
                                             getSupwisdomPaySwitchCallbalck.supwisdomCardPwdPaySwitch(new ResSupwisdomCardPwdPaySwitch(10000, "抱歉，请求无应答，请稍后重试！"));
                                         } else {
                                             // As in the other handlers, an error object whose
                                             // _code is 0 is reported with 10004.
                                             if (data.contains("_code") && data.contains("_result") && data.contains("_message")) {
                                                 ResBelvaZa resBelvaZa = DataTransferUtils.json4Obj(data, ResBelvaZa.class);
                                                 if (resBelvaZa != null) {
                                                     getSupwisdomPaySwitchCallbalck.supwisdomCardPwdPaySwitch(new ResSupwisdomCardPwdPaySwitch(resBelvaZa.get_code() != 0 ? resBelvaZa.get_code() : 10004, resBelvaZa.get_message()));
                                                 }
                                             } else {
                                                 ResSupwisdomCardPwdPaySwitch rswcpp = DataTransferUtils.json4Obj(data, ResSupwisdomCardPwdPaySwitch.class);
                                                 if (rswcpp == null) {
                                                     LogUtil.e("swCardPwdPayStatus", "json4Obj is null");
                                                     getSupwisdomPaySwitchCallbalck.supwisdomCardPwdPaySwitch(new ResSupwisdomCardPwdPaySwitch(10004, "抱歉，服务开小差了~"));

                                                 } else {
                                                     getSupwisdomPaySwitchCallbalck.supwisdomCardPwdPaySwitch(rswcpp);
                                                 }

                                             }
                                         }
                                     }
                                 }
                             }
                    );
        } catch (Exception e) {
            // Reports 10004 to the callback first and only then logs the exception message.
            e.printStackTrace();
            getSupwisdomPaySwitchCallbalck.supwisdomCardPwdPaySwitch(new ResSupwisdomCardPwdPaySwitch(10004, "抱歉，服务开小差了~"));
            LogUtil.e("swCardPwdPaySwitch", e.getMessage());
        }
    }

    /**
     * Confirms a pending QR payment with the user's password. The plain pwd1 is given to the bean,
     * then replaced by its encryption under the server public key from the cached record, encoded
     * with RSAUtil.encode. The request is signed with formatUrlMapString and posted as a form
     * straight to the server named in the scan result at /hce/cardpaypwdconfirm, not through the
     * gateway, and the typed reply is passed on unchanged.
     */
    public static void SupwisdomCardPayPwdConfirm(final Context mContext, final UserInfoVo userInfoVo, final ResSupwisdomQrScan resSupwisdomQrScan, final String pwd1, final GetSupwisdomCardPayPwdCallbalck getSupwisdomCardPayPwdCallbalck) {
        PreferUtil preferUtil = new PreferUtil(mContext);
        // The cache lookup sits outside the try block, so only the steps after it are turned into
        // 10004 replies.
        ResSupwisdomActivate resSupwisdomActivate = preferUtil.getSupwisdomKeyCache4Hce(userInfoVo.getCustomerCode(), userInfoVo.getOutId());
        if (resSupwisdomActivate == null) {
            getSupwisdomCardPayPwdCallbalck.getQrScanData(new ResSupwisdomCardPayPwdConfirm(-11112, "功能未激活，请激活后使用！"));
            return;
        }
        SupwisdomCardPayPwdConfirm swcp = new SupwisdomCardPayPwdConfirm(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), resSupwisdomActivate.getGid(), resSupwisdomQrScan.getRefno(), pwd1);
        try {
            //敏感数据用服务器公钥加密
            String pwd = RSAUtil.encode(RSAUtil.encryptByPublicKey(pwd1.getBytes("utf-8"), resSupwisdomActivate.getServerpubkey()));
            //设置密码
            swcp.setPwd(pwd);

            // The map is built after setPwd, so the signature and the form carry the encrypted
            // password rather than pwd1.
            Map<String, Object> transMap = DataTransferUtils.json4Obj(swcp.toString(), Map.class);
            String sign = RSAUtil.sign(RSAUtil.formatUrlMapString(transMap, false, false).getBytes(Charset.forName("utf-8")), resSupwisdomActivate.getClientprikey());
            // For form posts the sign is added to the map after signing, so it travels as one more
            // form field and is not part of the signed text.
            transMap.put("sign", sign);
            // The host comes from the scan result and the path is simply appended to it, so each
            // form post goes to the server that the QR data named.
            String url = String.format(Locale.CHINA, "%s%s", resSupwisdomQrScan.getServer(), "/hce/cardpaypwdconfirm");
            PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
            postFormBuilder.params(transMap).build().execute(new JosnCallback<ResSupwisdomCardPayPwdConfirm>(ResSupwisdomCardPayPwdConfirm.class) {
                @Override
                public void onError(Call call, Exception e) {
                    getSupwisdomCardPayPwdCallbalck.getQrScanData(new ResSupwisdomCardPayPwdConfirm(10004, "抱歉，服务开小差了~"));
                }

                @Override
                public void onResponse(ResSupwisdomCardPayPwdConfirm response) {
                    // Unlike the gateway calls, the reply is parsed straight into the typed object
                    // and passed on with no code checks here.
                    getSupwisdomCardPayPwdCallbalck.getQrScanData(response);
                }
            });
        } catch (Exception e) {
            // Catches failures from UTF-8 encoding, encryption, signing or request building; the
            // exception is neither printed nor logged.
            getSupwisdomCardPayPwdCallbalck.getQrScanData(new ResSupwisdomCardPayPwdConfirm(10004, "抱歉，服务开小差了~"));
        }
    }

    /**
     * Reads the pay-password status for the activated customer through the gateway as
     * sw_cardpwdpaystatus, signed over customer code, out id, cached gid and the current time.
     * Transport failures are turned into a code and message by ThrowableErr instead of the fixed
     * 10004 the other gateway callbacks use.
     */
    public static void SupwisdomCardPaySetStatus(final Context mContext, final UserInfoVo userInfoVo, final GetSupwisdomPaySetStatusCallbalck getSupwisdomPaySetStatusCallbalck) {
        PreferUtil preferUtil = new PreferUtil(mContext);
        ResSupwisdomActivate resSupwisdomActivate = preferUtil.getSupwisdomKeyCache4Hce(userInfoVo.getCustomerCode(), userInfoVo.getOutId());
        if (resSupwisdomActivate == null) {
            getSupwisdomPaySetStatusCallbalck.supwisdomCardPwdPayStatus(new ResSupwisdomCardPwdPayStatus(-11112, "功能未激活，请激活后使用！"));
            return;
        }

        try {
            // The current time is part of the signed content, so requests made at different times
            // carry different signatures for the same customer.
            String currDateTime = DateUtil.getCurrDateTime();
            SupwisdomCardPwdPayStatus swcpp = new SupwisdomCardPwdPayStatus(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), resSupwisdomActivate.getGid(), currDateTime);
            Map<String, Object> transMap = DataTransferUtils.json4Obj(swcpp.toString(), Map.class);
            String sign = RSAUtil.sign(RSAUtil.formatUrlMap(transMap, false, false).getBytes(Charset.forName("utf-8")), resSupwisdomActivate.getClientprikey());

            swcpp.setSign(sign);

            String doRequestDataStr = DataTransferUtils.createSupwisdomDataTransferReq(mContext, "sw_cardpwdpaystatus", swcpp.toString(), userInfoVo);
            OkHttpUtils.postString()
                    .url(VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA)
                    .content(doRequestDataStr)
                    .build()
                    .execute(new JosnCallback<CommonDataResp>(CommonDataResp.class) {
                                 @Override
                                 public void onError(Call call, Exception e) {
                                     BaseResp baseResp = ThrowableErr.onError(e);
                                     getSupwisdomPaySetStatusCallbalck.supwisdomCardPwdPayStatus(new ResSupwisdomCardPwdPayStatus(baseResp.getResultCode(), baseResp.getResultMessage()));
                                 }

                                 @Override
                                 public void onResponse(CommonDataResp response) {
                                     // Same order of checks as the other gateway handlers, written
                                     // here as one else-if chain.
                                     if (response.getResultCode() != 0) {
                                         getSupwisdomPaySetStatusCallbalck.supwisdomCardPwdPayStatus(new ResSupwisdomCardPwdPayStatus(response.getResultCode(), response.getResultMessage()));
                                     } else {
                                         String data = response.getData();
                                         if (StringUtils.isBlank(data)) {
                                             getSupwisdomPaySetStatusCallbalck.supwisdomCardPwdPayStatus(new ResSupwisdomCardPwdPayStatus(10000, "抱歉，请求无应答，请稍后重试！"));
                                         } else if (data.contains("_code") && data.contains("_result") && data.contains("_message")) {
                                             ResBelvaZa resBelvaZa = DataTransferUtils.json4Obj(data, ResBelvaZa.class);
                                             if (resBelvaZa != null) {
                                                 getSupwisdomPaySetStatusCallbalck.supwisdomCardPwdPayStatus(new ResSupwisdomCardPwdPayStatus(resBelvaZa.get_code() != 0 ? resBelvaZa.get_code() : 10004, resBelvaZa.get_message()));
                                             }
                                         } else {
                                             ResSupwisdomCardPwdPayStatus rswcp = DataTransferUtils.json4Obj(data, ResSupwisdomCardPwdPayStatus.class);
                                             if (rswcp == null) {
                                                 LogUtil.e(TAG, "wCardPwdPayStatus json4Obj is null");
                                                 getSupwisdomPaySetStatusCallbalck.supwisdomCardPwdPayStatus(new ResSupwisdomCardPwdPayStatus(10004, "抱歉，服务开小差了~"));
                                             } else {
                                                 // A typed reply is passed on whatever its retcode,
                                                 // with no message fill.
                                                 getSupwisdomPaySetStatusCallbalck.supwisdomCardPwdPayStatus(rswcp);
                                             }
                                         }
                                     }
                                 }
                             }
                    );
        } catch (Exception e) {
            e.printStackTrace();
            getSupwisdomPaySetStatusCallbalck.supwisdomCardPwdPayStatus(new ResSupwisdomCardPwdPayStatus(10004, "抱歉，服务开小差了~"));
        }
    }

    /**
     * Checks a QR payment identified by the scan's refno, posting a signed form to the scan's
     * server at /hce/cardpaycheck. Both the transport failure and the caught exception report
     * 10003, not the 10004 used elsewhere in this class.
     */
    public static void SupwisdomCardPayCheck(final Context mContext, final UserInfoVo userInfoVo, final ResSupwisdomQrScan resSupwisdomQrScan, final GetSupwisdomPayCheckCallbalck getSupwisdomPayCheckCallbalck) {
        try {
            PreferUtil preferUtil = new PreferUtil(mContext);
            ResSupwisdomActivate resSupwisdomActivate = preferUtil.getSupwisdomKeyCache4Hce(userInfoVo.getCustomerCode(), userInfoVo.getOutId());
            if (resSupwisdomActivate == null) {
                getSupwisdomPayCheckCallbalck.getPayCheckData(new ResSupwisdomCardPayCheck(-11112, "功能未激活，请激活后使用！"));
                return;
            }
            // The request carries customer code, out id, the cached gid and refno; no time value
            // is passed in, unlike the gateway requests.
            SupwisdomCardPayCheck swcpc = new SupwisdomCardPayCheck(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), resSupwisdomActivate.getGid(), resSupwisdomQrScan.getRefno());
            Map<String, Object> transMap = DataTransferUtils.json4Obj(swcpc.toString(), Map.class);
            String sign = RSAUtil.sign(RSAUtil.formatUrlMapString(transMap, false, false).getBytes(Charset.forName("utf-8")), resSupwisdomActivate.getClientprikey());

            transMap.put("sign", sign);

            String url = String.format(Locale.CHINA, "%s%s", resSupwisdomQrScan.getServer(), "/hce/cardpaycheck");
            // Logs the server and the full parameter map, including the signature just added.
            LogUtil.d("mtcle", "请求url：" + resSupwisdomQrScan.getServer() + "\n卡片支付请求参数：" + transMap);
            PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);

            postFormBuilder.params(transMap).build().execute(new JosnCallback<ResSupwisdomCardPayCheck>(ResSupwisdomCardPayCheck.class) {
                @Override
                public void onError(Call call, Exception e) {
                    getSupwisdomPayCheckCallbalck.getPayCheckData(new ResSupwisdomCardPayCheck(10003, "抱歉，服务开小差了~"));
                }

                @Override
                public void onResponse(ResSupwisdomCardPayCheck response) {
                    getSupwisdomPayCheckCallbalck.getPayCheckData(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getSupwisdomPayCheckCallbalck.getPayCheckData(new ResSupwisdomCardPayCheck(10003, "抱歉，服务开小差了~"));
        }

    }

    /**
     * Pays for the scanned order: refno and total_amount are taken from resSupwisdomQrScan, the
     * fourth constructor argument is passed as null, and the form is signed and posted to
     * /hce/cardpay on the scan's server. The amount sent is the one the scan result carried, not
     * one entered here.
     */
    public static void SupwisdomCardPay(final Context mContext, final UserInfoVo userInfoVo, final ResSupwisdomQrScan resSupwisdomQrScan, final GetSupwisdomCardPayCallbalck getSupwisdomCardPayCallbalck) {
        try {
            PreferUtil preferUtil = new PreferUtil(mContext);
            ResSupwisdomActivate resSupwisdomActivate = preferUtil.getSupwisdomKeyCache4Hce(userInfoVo.getCustomerCode(), userInfoVo.getOutId());
            if (resSupwisdomActivate == null) {
                getSupwisdomCardPayCallbalck.getQrScanReslut(new ResSupwisdomCardPay(-11112, "功能未激活，请激活后使用！"));
                return;
            }
            // String.valueOf sends total_amount as text without any unit change; for example 1250
            // is sent as 1250.
            SupwisdomCardPay swcp = new SupwisdomCardPay(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), resSupwisdomActivate.getGid(), null, resSupwisdomQrScan.getRefno(), String.valueOf(resSupwisdomQrScan.getTotal_amount()));
            Map<String, Object> transMap = DataTransferUtils.json4Obj(swcp.toString(), Map.class);

            // Kept in a variable so the exact signed text can be logged before signing.
            String formatUrlMapString = RSAUtil.formatUrlMapString(transMap, false, false);
            LogUtil.d("mtcle", "需要签名内容：" + formatUrlMapString);
            String sign = RSAUtil.sign(formatUrlMapString.getBytes(Charset.forName("utf-8")), resSupwisdomActivate.getClientprikey());

            // Added after signing, as in the other form posts, so it is sent but not signed.
            transMap.put("sign", sign);

            LogUtil.d("mtcle", "请求url：" + resSupwisdomQrScan.getServer() + "\n卡片支付请求参数：" + transMap);
            String url = String.format(Locale.CHINA, "%s%s", resSupwisdomQrScan.getServer(), "/hce/cardpay");
            PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);

            postFormBuilder.params(transMap).build().execute(new JosnCallback<ResSupwisdomCardPay>(ResSupwisdomCardPay.class) {
                @Override
                public void onError(Call call, Exception e) {
                    getSupwisdomCardPayCallbalck.getQrScanReslut(new ResSupwisdomCardPay(10004, "抱歉，服务开小差了~"));
                }

                @Override
                public void onResponse(ResSupwisdomCardPay response) {
                    getSupwisdomCardPayCallbalck.getQrScanReslut(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getSupwisdomCardPayCallbalck.getQrScanReslut(new ResSupwisdomCardPay(10004, "抱歉，服务开小差了~"));
        }
    }

    /**
     * Asks the gateway for version data using only session id and customer code. It needs no
     * Context and no activation cache, sends the bean's string form without a command envelope or
     * signature, and parses the reply straight into the typed version object.
     */
    public static void SupwisdomVerson(final UserInfoVo userInfoVo, final GetSupwisdomVersonCallbalck getSupwisdomVersonCallbalck) {
        HceVersionReq hceVersionReq = new HceVersionReq();
        hceVersionReq.setSessionId(userInfoVo.getSessionId());
        hceVersionReq.setCustomerCode(userInfoVo.getCustomerCode());
        OkHttpUtils.postString()
                .url(VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA)
                .content(hceVersionReq.toString())
                .build()
                .execute(new JosnCallback<ResSupwisdomHCEVersion>(ResSupwisdomHCEVersion.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        // ThrowableErr maps the exception to a code and message, as in the
                        // pay-status call.
                        BaseResp baseResp = ThrowableErr.onError(e);
                        getSupwisdomVersonCallbalck.getVerson(new ResSupwisdomHCEVersion(baseResp.getResultCode(), baseResp.getResultMessage()));
                    }

                    @Override
                    public void onResponse(ResSupwisdomHCEVersion response) {
                        getSupwisdomVersonCallbalck.getVerson(response);
                    }
                });
    }

    /**
     * Each interface below has one method that receives the outcome of the matching call; failures
     * arrive as response objects built with the two-argument code-and-message constructors.
     */
    public interface GetSupwisdomActivateCallbalck {
        void getResSupwisdomActivateData(ResSupwisdomActivate resSupwisdomActivate);
    }

    /**
     * Receives the reply of SupwisdomQueryStatus, including typed replies with a non-zero retcode.
     */
    public interface GetSupwisdomStatusCallbalck {
        void getStatus(ResSupwisdomQueryStatus resSW);
    }

    /**
     * Receives the reply of SupwisdomCardPaySwitch.
     */
    public interface GetSupwisdomPaySwitchCallbalck {
        void supwisdomCardPwdPaySwitch(ResSupwisdomCardPwdPaySwitch rswcpp);
    }

    /**
     * Receives the reply of SupwisdomCardPaySetStatus, whose transport errors carry ThrowableErr
     * codes.
     */
    public interface GetSupwisdomPaySetStatusCallbalck {
        void supwisdomCardPwdPayStatus(ResSupwisdomCardPwdPayStatus rswcp);
    }

    /**
     * Receives the reply of SupwisdomCardPayPwdConfirm.
     */
    public interface GetSupwisdomCardPayPwdCallbalck {
        void getQrScanData(ResSupwisdomCardPayPwdConfirm resSupwisdomCardPayPwdConfirm);
    }

    /**
     * Receives the reply of SupwisdomCardPay.
     */
    public interface GetSupwisdomCardPayCallbalck {
        void getQrScanReslut(ResSupwisdomCardPay resSupwisdomCardPay);
    }

    /**
     * Receives the reply of SupwisdomCardPayCheck, whose own failures use code 10003.
     */
    public interface GetSupwisdomPayCheckCallbalck {
        void getPayCheckData(ResSupwisdomCardPayCheck resSupwisdomCardPayCheck);
    }

    /**
     * Receives the reply of SupwisdomVerson.
     */
    public interface GetSupwisdomVersonCallbalck {
        void getVerson(ResSupwisdomHCEVersion version);
    }

}
